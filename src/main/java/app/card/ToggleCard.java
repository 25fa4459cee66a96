/*
 * A card that holds one CardPayload and renders it as JSON, with the payload's type and package
 * name lifted to the top level.
 */
package app.card;

public class ToggleCard implements CardContent {
    private CardPayload payload;


    /**
     * Reads the payload directly, so setPayload must be called before this, getPackageName or
     * toString; otherwise they throw NullPointerException.
     */
    public String getCardType() {
        return payload.type;
    }

    public String getPackageName() {
        return payload.packageName;
    }

    public CardPayload getPayload() {
        return payload;
    }

    public void setPayload(CardPayload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Output looks like {"cardType":"Toggle", "packageName":"p","payload":{...}}, where the
        // nested object is the payload's own toString.
        return String.format("{" +
                        "\"cardType\":\"%s\", \"packageName\":\"%s\"," +
                        "\"payload\":%s" +
                        "}",
                getCardType(), getPackageName(), getPayload().toString());
    }
}
