/*
 * Events a recording session reports to its client: start, pause, resume, progress with elapsed
 * seconds and file size, file saved, state change, errors and finish.
 */
package recorder4;

import android.net.Uri;

import recorder3.RecordErrorType;

import record.RecordException;

public interface RecordCallback {
    void onError(RecordException recordException);

    void onFileSaved(String path, Uri uri, boolean saved);

    void onFinish();

    void onPause();

    void onProgress(int elapsedSeconds, long fileSize, boolean sizeExceeded);

    void onResume();

    void onStart();

    void onStateChanged(RecordErrorType recordErrorType);
}
