/*
 * Event that exposes its action string as a public final field, not through a getter.
 */
package event;

public class IntentEvent extends RecordEvent {
    public final String action;

    public IntentEvent(RecordEventType type, String action) {
        super(type);
        this.action = action;
    }
}
