/*
 * Plays whole recording sessions on a RecorderHost, which holds the application, clock, jobs and
 * saved media rows, with encoder, audio policy, muxer and retriever shadows in place. Helpers
 * start a session from a service intent or from the launcher and wait for status 2, the value the
 * tests treat as recording, and later wait for the recorder service to stop with a .mp4 row saved.
 * The tests end or pause sessions by broadcast, float panel, notification button, screen-off job
 * and crash handler.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.oplus.screenrecorder.MainActivity;
import com.oplus.screenrecorder.RecorderHost;
import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.common.provider.ShareContentProvider;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.services.JobSchedulerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.display.RecorderSettings;
import recorder.ScreenHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenHost.ShadowScreenEncoder.class, ScreenHost.ShadowAudioPolicyService.class,
        ScreenHost.ShadowRecordingMuxer.class, ScreenHost.ShadowRecordingRetriever.class})
public class SessionEventsTest {
    // A new host for each test, released by close after it.
    private final RecorderHost host = new RecorderHost();

    @After
    public void close() {
        host.close();
    }

    private void record() {
        // The entrance and auto-start extras let the service begin recording by itself; a further
        // second runs after status 2 is reached.
        host.app.startForegroundService(new Intent(host.app, RecorderService.class)
                .putExtra("recorder_entrance", "SystemUIControl").putExtra("recorder_auto_start", true));
        host.runUntil(() -> host.status() == 2);
        host.run(1000);
    }

    private void savedAndStopped() {
        host.runUntil(() -> !host.running(RecorderService.class));
        assertTrue(host.saved().getAsString("_display_name").endsWith(".mp4"));
    }

    @Test
    public void theStopBroadcastEndsARunningRecording() {
        record();
        host.app.sendBroadcast(new Intent("com.oplus.screenrecorder.ACTION_STOP_SCREEN_RECORDING"));
        savedAndStopped();
    }

    /** The user starts the app from the launcher: the recording starts once the warning is agreed. */
    private void launch() {
        Robolectric.buildActivity(MainActivity.class,
                host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName())).setup();
        host.runUntil(() -> host.status() == 2);
        host.run(1000);
    }

    private View window(int id) {
        // Searches each window the shadow window manager holds, in its order, for the first view
        // with the id; null once no window has it, which is how a removed preview is detected.
        ShadowWindowManagerImpl windows = Shadow.extract(host.app.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            if (window.findViewById(id) != null) {
                return window.findViewById(id);
            }
        }
        return null;
    }

    /** The user stops on the float panel; the saved video's preview shows, the user taps its view and it hides. */
    private Intent stopAndTapThePreview(int id) {
        launch();
        window(R.id.iv_quit_or_finish).performClick();
        savedAndStopped();
        // shown: taps count once its show animation (after the blur, in the background) has ended
        host.runUntil(() -> window(R.id.preview_rootview) != null && window(R.id.preview_rootview).isClickable());
        // the play icon stands on the thumbnail's centre (the full-screen image the show animation scaled down)
        Rect thumbnail = new Rect();
        Rect icon = new Rect();
        window(R.id.iv_image_start_position).getGlobalVisibleRect(thumbnail);
        window(R.id.iv_start_preview).getGlobalVisibleRect(icon);
        // Centres may differ by at most one pixel on each axis, allowing for rounding.
        assertTrue(Math.abs(thumbnail.exactCenterX() - icon.exactCenterX()) <= 1 && Math.abs(thumbnail.exactCenterY() - icon.exactCenterY()) <= 1);
        View view = window(id);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at (10, 10) in the view's own coordinates make a tap with
        // no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.run(1000);
        assertNull(window(id));
        // The activity intent the tap asked for is the next one the shadow recorded.
        return shadowOf(host.app).getNextStartedActivity();
    }

    /** The share provider's wrapped URI of the latest recording. */
    private Uri latest() {
        long id = 0;
        // Keeps the last key in the rows map's iteration order; id stays 0 when there are no rows.
        for (long row : host.media.rows.keySet()) {
            id = row;
        }
        return ShareContentProvider.wrapperUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
    }

    @Test
    public void afterAStopOnThePanelThePreviewsTapPlaysTheVideoAndItsShareButtonSharesIt() {
        Intent play = stopAndTapThePreview(R.id.iv_image_start_position);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(latest(), play.getData());

        // A second full session on the same host, so latest() now points at the newer row; the
        // started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = stopAndTapThePreview(R.id.bt_share).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(latest(), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void screenOffWithScreenOffPausePausesAndTheTimeoutJobStops() throws Exception {
        RecorderSettings.getInstance(host.app).setScreenOffPauseEnabled(true);
        record();
        // With screen-off pause on, turning the screen off must bring the status to 1 within 500
        // ms.
        ScreenHost.screenOff(host.app);
        host.run(500);
        assertEquals(1, host.status());

        // Running the scheduled job ends the paused session: it is saved, the service stops and
        // notification 2002 is posted.
        host.runJob(1000);
        savedAndStopped();
        assertNotNull(shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(2002));
    }

    @Test
    public void theNotificationsLeftButtonPausesTheRecording() {
        record();
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        // A one-element array lets the lambda keep the notification it found; waiting goes on
        // until notification 2003 has an expanded view.
        Notification[] posted = new Notification[1];
        host.runUntil(() -> (posted[0] = shadowOf(notifications).getNotification(2003)) != null
                && posted[0].bigContentView != null);
        // Inflates the expanded layout against the app and clicks its left button.
        posted[0].bigContentView.apply(host.app, null).findViewById(R.id.btn_record_notify_left).performClick();
        host.run(500);
        assertEquals(1, host.status());
    }

    @Test
    public void theCrashHandlerSchedulesTheRelaunchJobAndTheJobStartsTheRecorder() throws Exception {
        // the handler the Application installed; the host refuses the process exit that follows
        assertThrows(SecurityException.class, () -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("crash")));
        // The crash left job 0 pending, and that job's service is JobSchedulerService.
        JobInfo relaunch = shadowOf(host.app.getSystemService(JobScheduler.class)).getPendingJob(0);
        assertEquals(JobSchedulerService.class.getName(), relaunch.getService().getClassName());

        // Running that job must start RecorderService with the entrance a system UI start uses.
        host.runJob(0);
        Intent start = shadowOf(host.app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
        assertEquals("SystemUIControl", start.getStringExtra("recorder_entrance"));
    }
}
