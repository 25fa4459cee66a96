/*
 * Event that carries an occupied flag along with its type for its listeners.
 */
package event;

public class EventMessage extends RecordEvent {
    private final boolean occupied;

    public EventMessage(RecordEventType type, boolean occupied) {
        super(type);
        this.occupied = occupied;
    }

    public boolean isOccupied() {
        return occupied;
    }
}
