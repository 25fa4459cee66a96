package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import com.oplus.app.OplusAppSwitchManager;
import com.oplus.screenrecorder.common.provider.ShareContentProvider;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

import app.display.RecorderSettings;
import event.EventBus;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

public class RecordingTest extends RecordingSession {
    @Test
    public void recordsPausesResumesAndSavesTheVideo() throws Exception {
        start();
        agree();
        runUntil(() -> status() == 2);
        EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, true));
        runUntil(() -> status() == 1);
        EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, false));
        runUntil(() -> status() == 2);
        // The screen goes off (screen-off pause is off): the recording stops and posts the completion notice.
        ScreenHost.screenOff(app);
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        ContentValues row = savedRow();
        assertTrue(new File(row.getAsString("_data")).length() > 0);
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2002);
        // Tapping it views the video through the share provider's wrapped URI.
        Intent view = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ShareContentProvider.wrapperUri(ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getAsLong("_id"))), view.getData());
    }

    @Test
    public void withoutMicrophonePermissionTheSessionEndsWithItsError() throws Exception {
        start();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        agree();
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        assertEquals(3, status());
        assertTrue(media.rows.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void runningOutOfStorageStopsAndSaves() throws Exception {
        start();
        agree();
        runUntil(() -> status() == 2);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1, 1);
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        savedRow();
    }

    @Test
    public void theAudioSourceSettingChoosesTheAudio() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "recording_settings_audio_source", 2);
        start();
        agree();
        runUntil(() -> status() == 2 && !ScreenHost.audioSources.isEmpty());
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        assertEquals(List.of(MediaRecorder.AudioSource.MIC), ScreenHost.audioSources);
        savedRow();
    }

    @Test
    public void aCallDuringAMicrophoneRecordingStopsAndSaves() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "recording_settings_audio_source", 2);
        start();
        agree();
        runUntil(() -> status() == 2);
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        savedRow();
    }

    @Test
    public void enteringTheCameraAppRemovesTheCameraBubble() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecorderSettings.getInstance(app).setCameraEnabled(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        start();
        agree();
        // the float panel and the camera bubble
        runUntil(() -> status() == 2 && windows.getViews().size() == 2);
        OplusAppSwitchManager.getInstance().switchApp(app.getPackageName(), "com.oplus.camera");
        runUntil(() -> windows.getViews().size() == 1);
        // the recording goes on, and ends as any other
        assertEquals(2, status());
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
