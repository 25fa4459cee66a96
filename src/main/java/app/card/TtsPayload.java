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
        // A null text is written as the quoted string "null".
        return String.format("{\"ttsText\":\"%s\"}", text);
    }
}
