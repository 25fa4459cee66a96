package app.card;

/**
 * Mutable toggle data that CardFactory fills field by field from a ToggleItem. Unset fields stay
 * null, and itemValue stays false.
 */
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
        // itemValue is written as a bare JSON boolean via %b. String fields are quoted as given,
        // with null becoming "null".
        return String.format("{\"itemName\":\"%s\", \"itemText\":\"%s\"," +
                        "  \"itemValue\":%b," +
                        "\"ttsText\":\"%s\", \"displayText\":\"%s\""
                        + "}",
                getItemName(), getItemText(), isItemValue(),
                getTtsText(), getDisplayText());
    }
}
