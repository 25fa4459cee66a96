/*
 * Base of every posted event; EventBus delivers each one by its type.
 */
package event;

public class RecordEvent {
    private final RecordEventType type;

    public RecordEvent(RecordEventType type) {
        this.type = type;
    }

    public RecordEventType getType() {
        return type;
    }
}
