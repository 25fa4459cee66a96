/*
 * Receives failures that the capture classes report instead of throwing.
 */
package audio.capture;

public interface  ErrorCallback {

    public void onError(Throwable cause);
}
