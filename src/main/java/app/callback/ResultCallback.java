package app.callback;

/**
 * Receives the outcome of an action or a dialog.
 */
public interface ResultCallback {
    void onResult(Object result);
}
