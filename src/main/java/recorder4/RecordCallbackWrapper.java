/*
 * Forwards every RecordCallback event to a wrapped callback by posting it to a Handler. The
 * client's methods therefore run later on the thread whose Looper the wrapper was created on, not
 * on the calling thread. Events run in the order they were posted, with their arguments captured
 * when each event is raised.
 */
package recorder4;

import android.net.Uri;
import android.os.Handler;

import app.display.RecorderLog;

import recorder3.RecordErrorType;

import record.RecordException;

public class RecordCallbackWrapper implements RecordCallback {
    private RecordCallback callback;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the wrapper must be
     * built on a thread that has one, typically the main thread.
     */
    private Handler handler = new Handler();

    public RecordCallbackWrapper(RecordCallback recordCallback) {
        this.callback = recordCallback;
    }

    @Override
    public void onError(final RecordException recordException) {
        // Posting returns at once; the wrapped callback sees the error only when the Handler's
        // thread processes the message.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onError(recordException);
            }
        });
    }

    @Override
    public void onFileSaved(final String path, final Uri uri, final boolean saved) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onFileSaved(path, uri, saved);
            }
        });
    }

    @Override
    public void onFinish() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onFinish();
            }
        });
    }

    @Override
    public void onPause() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onPause();
            }
        });
    }

    @Override
    public void onProgress(final int elapsedSeconds, final long fileSize, final boolean sizeExceeded) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onProgress(elapsedSeconds, fileSize, sizeExceeded);
            }
        });
    }

    @Override
    public void onResume() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onResume();
            }
        });
    }

    @Override
    public void onStart() {
        // Logs the raising thread's name, showing which thread reported the start before the
        // hand-off.
        RecorderLog.debug("RecordCallbackWrapper: onStart: " + Thread.currentThread().getName());
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onStart();
            }
        });
    }

    @Override
    public void onStateChanged(final RecordErrorType recordErrorType) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RecordCallbackWrapper.this.callback.onStateChanged(recordErrorType);
            }
        });
    }
}
