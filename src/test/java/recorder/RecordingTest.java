/*
 * Runs RecorderService end to end on top of RecordingSession. Each service test starts the
 * service, agrees to the warning, waits on the "recorder_status" setting, triggers a stop, and
 * checks the single saved media row. The stop comes from an EventBus post, the screen turning off,
 * a full disk, in-call audio mode or a panel button. Status 2 is awaited while recording and 1
 * while paused. Other tests build CameraViewControl directly and check how it reacts to camera
 * availability and rotation through the window manager shadow's view list.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.oplus.app.OplusAppSwitchManager;
import com.oplus.screenrecorder.common.provider.ShareContentProvider;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.view.CameraViewControl;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowChoreographer;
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
        // true pauses, which the wait on status 1 confirms; false then resumes to 2.
        EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, true));
        runUntil(() -> status() == 1);
        EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, false));
        runUntil(() -> status() == 2);
        // The screen goes off (screen-off pause is off): the recording stops and posts the completion notice.
        ScreenHost.screenOff(app);
        // isStoppedBySelf becomes true once the service calls stopSelf after saving.
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        ContentValues row = savedRow();
        assertTrue(new File(row.getAsString("_data")).length() > 0);
        // Reads back the notification posted with id 2002.
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2002);
        // Tapping it views the video through the share provider's wrapped URI.
        Intent view = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected data is the wrapped video content URI built from the saved row's _id.
        assertEquals(ShareContentProvider.wrapperUri(ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getAsLong("_id"))), view.getData());
    }

    @Test
    public void theSavedVideosTitleMatchesItsFileName() throws Exception {
        // A game is on top: its hash ends the name.
        ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
        game.topActivity = new ComponentName("com.example.game", "com.example.game.MainActivity");
        // Makes this task the only running task the ActivityManager shadow reports.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(game));
        start();
        agree();
        // Waits until the file has data, so the stop comes after samples are written.
        runUntil(() -> status() == 2 && media.rows.values().stream()
                .anyMatch(row -> new File(row.getAsString("_data")).length() > 0));
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        ContentValues row = savedRow();
        // The title plus ".mp4" must equal the display name; for example, title "X" gives "X.mp4".
        assertEquals(row.getAsString("title") + ".mp4", row.getAsString("_display_name"));
    }

    @Test
    public void withoutMicrophonePermissionTheSessionEndsWithItsError() throws Exception {
        start();
        // The permission is revoked after start but before agreeing, so it is missing when
        // recording would begin.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        agree();
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        // Status 3 is what the failed session leaves; no row is inserted and its error dialog
        // stays showing.
        assertEquals(3, status());
        assertTrue(media.rows.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void runningOutOfStorageStopsAndSaves() throws Exception {
        start();
        agree();
        runUntil(() -> status() == 2);
        // Leaves 1 free and 1 available block, so the next space check finds the disk full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1, 1);
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        savedRow();
    }

    @Test
    public void theAudioSourceSettingChoosesTheAudio() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "recording_settings_audio_source", 2);
        start();
        agree();
        // A non-empty audioSources list shows at least one AudioRecord read has happened.
        runUntil(() -> status() == 2 && !ScreenHost.audioSources.isEmpty());
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        // Only MIC was read under setting value 2; no other source was opened alongside it.
        assertEquals(List.of(MediaRecorder.AudioSource.MIC), ScreenHost.audioSources);
        savedRow();
    }

    @Test
    public void aCallDuringAMicrophoneRecordingStopsAndSaves() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "recording_settings_audio_source", 2);
        start();
        agree();
        runUntil(() -> status() == 2);
        // Setting in-call mode is the only stop trigger in this test.
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        savedRow();
    }

    @Test
    public void enteringTheCameraAppRemovesTheCameraBubble() throws Exception {
        // The CAMERA permission plus the camera setting lead to a second window beside the panel.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecorderSettings.getInstance(app).setCameraEnabled(true);
        // The shadow tracks added views, so their count shows which windows are open.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        start();
        agree();
        // the float panel and the camera bubble
        runUntil(() -> status() == 2 && windows.getViews().size() == 2);
        // Reports a switch from this app to the camera app's package.
        OplusAppSwitchManager.getInstance().switchApp(app.getPackageName(), "com.oplus.camera");
        runUntil(() -> windows.getViews().size() == 1);
        // the recording goes on, and ends as any other
        assertEquals(2, status());
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aCameraBubbleAddedAgainStaysWhenItsOwnCameraOpens() {
        CameraViewControl bubble = addedCameraBubble();
        // its own camera opening, then another app's: the second removes it
        cameraTaken();
        cameraTaken();
        assertFalse(bubble.hasCameraView());
        // Re-adding the bubble resets how it counts, so the next single camera event leaves it in
        // place.
        bubble.addCameraView();
        cameraTaken();
        assertTrue(bubble.hasCameraView());
    }

    /** A camera bubble added as the float view adds it. */
    private CameraViewControl addedCameraBubble() {
        CameraViewControl bubble = new CameraViewControl(app);
        // A touch point is set before addCameraView, as the float view does; the default PointF is
        // (0, 0).
        bubble.setTouchPoint(new PointF());
        bubble.addCameraView();
        return bubble;
    }

    private void cameraTaken() {
        // Adding and then removing camera "0" fires availability callbacks; idling the main looper
        // delivers them before the caller asserts.
        ShadowCameraManager cameras = shadowOf(app.getSystemService(CameraManager.class));
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.removeCamera("0");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCameraBubbleTurnedBeforeItsFirstLayoutTakesTheLandscapeSize() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        CameraViewControl bubble = addedCameraBubble();
        // Turning before any layout pass must still swap the sides, so the window width becomes
        // camera_view_height.
        bubble.onOrientationChanged(Surface.ROTATION_90);
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.camera_view_height),
                windows.getViews().get(0).getLayoutParams().width);
    }

    @Test
    public void aTapOnTheCollapsedPanelExpandsItAndItsButtonsPauseAndFinish() throws Exception {
        // The display draws a frame when the clock reaches it, as a phone's does. Otherwise each frame moves the clock
        // on, and the panel's looping red-dot flash runs 3 s of it in one pass of the looper.
        ShadowChoreographer.setPaused(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        start();
        agree();
        runUntil(() -> status() == 2);
        // The panel is the only window added, so it is the first view.
        View panel = windows.getViews().get(0);
        View controls = panel.findViewById(R.id.control_container);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) panel.getLayoutParams();
        int expandedWidth = app.getResources().getDimensionPixelOffset(R.dimen.float_view_width);
        // the panel collapses 3 s after the start; a tap opens it again
        runUntil(() -> controls.getVisibility() == View.GONE);
        panel.findViewById(R.id.fl_container).performClick();
        // Expanded means both that the window reached the expanded width and that the controls are
        // fully opaque.
        runUntil(() -> window.width == expandedWidth && controls.getAlpha() == 1f);
        panel.findViewById(R.id.iv_play_or_pause).performClick();
        // The pause button moves the status to 1.
        runUntil(() -> status() == 1);
        // A paused panel also collapses again after its delay.
        runUntil(() -> controls.getVisibility() == View.GONE);
        panel.findViewById(R.id.fl_container).performClick();
        // finish while it expands: the stop removes the window before the expansion ends (controls at full alpha)
        runUntil(() -> controls.getVisibility() == View.VISIBLE);
        panel.findViewById(R.id.iv_quit_or_finish).performClick();
        // Alpha 1 shows the expansion ran to its end even though the stop removed the window
        // first.
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf() && controls.getAlpha() == 1f);

        // The video is still saved when the session is finished from the panel.
        savedRow();
    }
}
