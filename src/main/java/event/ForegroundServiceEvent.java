package event;

public class ForegroundServiceEvent extends RecordEvent {
    private final boolean foreground;

    public ForegroundServiceEvent(boolean foreground, RecordEventType type) {
        super(type);
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
