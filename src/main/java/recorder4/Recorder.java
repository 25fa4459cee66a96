package recorder4;

/**
 * Controls one recording; isPaused and isRecording report its current state.
 */
public interface Recorder {
    boolean isPaused();

    boolean isRecording();

    void pause();

    void release();

    void setSilent(boolean silent);

    void start();

    void stop();
}
