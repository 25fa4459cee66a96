package recorder3;

/**
 * The session as a view is attached to it.
 */
public interface RecordManager extends RecordControl {
    boolean isGameSecretary();

    void markStopOnScreenOn();
}
