/*
 * Immutable input for a toggle card: name, label text, on/off state, display text and speech text.
 * CardFactory copies all five one to one into a TogglePayload.
 */
package app.card;

public class ToggleItem {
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

    /**
     * The parameter order differs from the field order: itemText comes second and displayText
     * fourth, so check positions when calling.
     */
    public ToggleItem(String itemName, String itemText, boolean itemValue, String displayText, String ttsText) {
        this.itemName = itemName;
        this.displayText = displayText;
        this.ttsText = ttsText;
        this.itemValue = itemValue;
        this.itemText = itemText;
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
}
