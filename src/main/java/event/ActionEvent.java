/*
 * Event that carries an action string along with its type, which EventBus routes by.
 */
package event;

public class ActionEvent extends RecordEvent {
    private final String action;

    public ActionEvent(RecordEventType type, String action) {
        super(type);
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
