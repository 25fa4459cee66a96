/*
 * Control operations and state queries for one recording session.
 */
package recorder4;

public interface Recorder {
    boolean isPaused();

    boolean isRecording();

    void quickFinish();

    void release();

    void setPaused(boolean paused);

    void start();

    void stop();
}
