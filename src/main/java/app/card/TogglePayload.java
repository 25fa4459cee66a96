/*
 * Toggle payload, typed "Toggle", that carries the same five fields as ToggleItem and writes them
 * as a JSON object. toString runs each string through escape, which TtsPayload also calls, so both
 * payloads produce valid JSON string bodies. The package name and type from the base classes are
 * left out of this object. ToggleCard writes those around it instead.
 */
package app.card;

public class TogglePayload extends CardPayload {
    //itemName
    private String itemName;
    //显示文案
    private String displayText;
    //开关Text
    private String itemText;
    //开关状态
    private boolean itemValue;
    //ttsText
    private String ttsText;


    public TogglePayload(String packageName) {
        // Fixes the type to "Toggle", which ToggleCard reports as cardType.
        super(packageName,"Toggle");
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemText() {
        return itemText;
    }

    public boolean isItemValue() {
        return itemValue;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setItemValue(boolean itemValue) {
        this.itemValue = itemValue;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

    @Override
    public String toString() {
        // itemValue is written as a bare JSON boolean via %b. String fields are quoted with JSON
        // escaping, with null becoming "null".
        return String.format("{\"itemName\":\"%s\", \"itemText\":\"%s\"," +
                        "  \"itemValue\":%b," +
                        "\"ttsText\":\"%s\", \"displayText\":\"%s\""
                        + "}",
                escape(getItemName()), escape(getItemText()), isItemValue(),
                escape(getTtsText()), escape(getDisplayText()));
    }

    static String escape(String s) {
        if (s == null) {
            return "null";
        }
        // Sized to the input length, the smallest possible result, since escapes only add
        // characters.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        // Writes four lowercase hex digits, zero-padded, the form JSON accepts for
                        // any control character.
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
