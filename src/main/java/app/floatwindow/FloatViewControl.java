/*
 * Declares what callers use to drive the recording float view and the optional camera view: adding
 * and removing them, and reacting to rotation, configuration, language, call and pause changes,
 * and showing the elapsed time and file size.
 */
package app.floatwindow;

public interface FloatViewControl {
    void addCameraView(int rotation);

    void resetModifyAudioSettingByUser();

    void notifyAudioSourceChanged();

    void onBeforeStop();

    void onConfigChanged();

    void updateFloatViewPos();

    void banRotate();

    void onRecordStart();

    void onLanguageChanged();

    void onVoipCallStateChange(boolean inCall);

    void addFloatView(boolean autoStart);

    void onPauseResume(boolean paused);

    void removeFloatView(boolean forceRemove);

    void setFloatRotation(int rotation);

    void resetFloatViewPos();

    void exitIdle();

    void stopCameraView();

    void updateRecordingTime(int elapsedSeconds, long fileSize, boolean sizeExceeded);
}
