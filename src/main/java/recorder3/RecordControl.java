package recorder3;

/**
 * What a record view asks of the session.
 */
public interface RecordControl {
    void start();

    void stop();

    void pause();

    void resume();

    /**
     * With delay, the view is told to prepare and the service finishes a second after the save.
     */
    void stopWithDelay(boolean delay);

    /**
     * Stops, and starts a new recording once the service has gone.
     */
    void recordOneMore();
}
