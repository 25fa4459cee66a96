package app.card;

/**
 * A card that only speaks its text; it belongs to no package.
 */
public class TtsCard implements CardContent {
    private TtsPayload payload;

    public String getCardType() {
        return payload.type;
    }

    public String getPackageName() {
        return null;
    }

    public TtsPayload getPayload() {
        return payload;
    }

    public void setPayload(TtsPayload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return String.format("{\"cardType\":\"%s\", \"payload\":%s}", getCardType(), getPayload().toString());
    }
}
