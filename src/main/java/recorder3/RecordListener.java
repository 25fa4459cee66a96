package recorder3;

import android.app.Notification;
import android.net.Uri;

import record.RecordException;

/**
 * A record view: the float window or the game view. The session reports to it, the service asks
 * it for the foreground notification.
 */
public interface RecordListener {
    void attachRecordControl(RecordManager manager);

    void detach();

    Notification getNotification();

    void onRecordStarted();

    void onRecordPaused();

    void onRecordResumed();

    void onLanguageChanged();

    /**
     * Elapsed recording time, bytes written, whether the file passed the large-file size.
     */
    void onRecordProgress(int elapsedSeconds, long fileSize, boolean sizeExceeded);

    void onCaptureError(RecordErrorType errorType);

    void onRecordError(RecordException e);

    /**
     * True once the session has ended without a completion tip being kept on screen.
     */
    void removeFloatView(boolean forceRemove);

    void addFloatView(boolean autoStart);

    void onVideoCompleted(Uri uri, String path);

    void onDelayedStop();

    void resetFloatViewPos();

    void onBeforeStop();

    /**
     * The service is going.
     */
    void onServiceFinished();

    void setRotation(int rotation);

    void onConfigurationChanged();

    void updateFloatViewPos();

    void onCameraOpened();
}
