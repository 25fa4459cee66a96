/*
 * Payload base that adds a package name, which ToggleCard lifts next to the type in its JSON.
 */
package app.card;

public abstract class CardPayload extends Payload {
    /**
     * 卡片为何应用使用
     */
    protected String packageName;

    public CardPayload(String packageName, String type) {
        super(type);
        this.packageName = packageName;
    }
}
