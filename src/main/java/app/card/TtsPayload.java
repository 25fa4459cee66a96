package app.card;

public class TtsPayload extends Payload{
    private String text;

    public TtsPayload() {
        super("TTS");
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // The text is JSON-escaped, and a null text is written as the quoted string "null".
        return String.format("{\"ttsText\":\"%s\"}", TogglePayload.escape(text));
    }
}
