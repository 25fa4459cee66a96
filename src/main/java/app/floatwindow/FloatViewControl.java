package app.floatwindow;

/**
 * Float-window operations used during recording. FloatViewManager implements them with a record
 * control view and an optional camera view.
 */
public interface FloatViewControl {
    void addCameraView(int i);

    void dockFloatView();

    void hideFloatView();

    void onBeforeStop();

    void onConfigChanged();

    void refreshFloatView();

    void releaseFloatView();

    void restoreFloatView();

    void resetFloatView();

    void setFloatExpanded(boolean z);

    void setFloatHidden(boolean z);

    void setFloatLocked(boolean z);

    void setFloatMinimized(boolean z);

    void setFloatRotation(int i);

    void showRecordingState();

    void showFloatView();

    void stopCameraView();

    void updateRecordingTime(int elapsedSeconds, long fileSize, boolean sizeExceeded);
}
