/*
 * Root of all payloads: it holds the type string each subclass passes up, such as "Toggle" or
 * "TTS".
 */
package app.card;

public abstract class Payload {
    /**
     * 类型PlayLoad
     */
    protected String type;

    public Payload(String type) {
        this.type = type;
    }
}
