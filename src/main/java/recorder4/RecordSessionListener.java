/*
 * Receives a session's start, stop and failure notifications.
 */
package recorder4;

public interface RecordSessionListener {
    void onError(Throwable throwable);

    void onStart();

    void onStop();
}
