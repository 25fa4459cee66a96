/*
 * Static builders that turn inputs into card objects. A toggle card gets a payload that copies
 * every field of a ToggleItem plus the package name. A TTS card holds only the text to speak.
 */
package app.card;

public abstract class CardFactory {
    public static CardContent createToggleCard(String packageName, ToggleItem cardItem) {
        ToggleCard cardContent = new ToggleCard();
        TogglePayload payload = new TogglePayload(packageName);
        // The payload is attached before its fields are set. This works because the card keeps the
        // same object, so the later setters show through it.
        cardContent.setPayload(payload);
        payload.setItemName(cardItem.getItemName());
        payload.setItemValue(cardItem.isItemValue());
        payload.setTtsText(cardItem.getTtsText());
        payload.setDisplayText(cardItem.getDisplayText());
        payload.setItemText(cardItem.getItemText());
        return cardContent;
    }

    public static CardContent createTtsCard(String ttsText) {
        TtsCard cardContent = new TtsCard();
        TtsPayload payload = new TtsPayload();
        cardContent.setPayload(payload);
        payload.setText(ttsText);
        return cardContent;
    }
}
