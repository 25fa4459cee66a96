package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.common.provider.ShareContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.display.PermissionPrefs;
import event.EventBus;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenHost.ShadowScreenEncoder.class, ScreenHost.ShadowAudioPolicyService.class})
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreHost media;
    private ServiceController<RecorderService> service;

    @Before
    public void setUp() {
        media = Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        ScreenHost.audioInRealTime();
        // A set-up phone: overlay and settings rights, microphone, the app platform, warnings agreed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.WRITE_SETTINGS);
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = platform.packageName;
        shadowOf(app.getPackageManager()).installPackage(platform);
        ShadowSystemProperties.override("ro.oplus.image.system_ext.area", "domestic");
        PermissionPrefs.setCddWarningShown(app);
        PermissionPrefs.setPermissionChecked(app, true);
        PermissionPrefs.setPermissionGranted(app, true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    private void start() throws InterruptedException {
        Intent intent = new Intent(app, RecorderService.class).putExtra("recorder_auto_start", true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecorderService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        service = Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1);
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    /** The user agrees to the recording warning. */
    private void agree() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private ContentValues savedRow() {
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.values().iterator().next();
        assertTrue(row.getAsString("_display_name").endsWith(".mp4"));
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        assertTrue(row.getAsLong("_size") > 0);
        return row;
    }

    private int status() {
        return Settings.System.getInt(app.getContentResolver(), "recorder_status", -1);
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recordsPausesResumesAndSavesTheVideo() throws Exception {
        start();
        agree();
        runUntil(() -> status() == 2);
        EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, true));
        runUntil(() -> status() == 1);
        EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, false));
        runUntil(() -> status() == 2);
        // Stopped as the screen-off lock job stops it: the stop that posts the completion notice.
        EventBus.getInstance().post(new RecordEvent(RecordEventType.SCREEN_OFF_TIME_OUT));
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
}
