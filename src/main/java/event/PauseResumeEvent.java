/*
 * Event that tells its listeners whether recording is paused or resumed.
 */
package event;

public class PauseResumeEvent extends RecordEvent {
    private final boolean paused;

    public PauseResumeEvent(RecordEventType type, boolean paused) {
        super(type);
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
