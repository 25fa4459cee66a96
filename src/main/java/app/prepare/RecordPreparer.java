package app.prepare;

import com.oplus.screenrecorder.RecorderService;

import app.recording.notify.RecordingNotifier;

/**
 * Readies the session's tips before recording: the notification channels that the recording and
 * completion notices are posted on.
 */
public class RecordPreparer {
    private final RecorderService service;

    public RecordPreparer(RecorderService service) {
        this.service = service;
    }

    public void prepare() {
        RecordingNotifier.createChannels(service.getApplicationContext());
    }
}
