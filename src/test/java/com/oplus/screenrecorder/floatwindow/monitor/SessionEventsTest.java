package com.oplus.screenrecorder.floatwindow.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.oplus.screenrecorder.RecorderHost;
import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.services.JobSchedulerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.display.RecorderSettings;
import recorder.ScreenHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenHost.ShadowScreenEncoder.class, ScreenHost.ShadowAudioPolicyService.class})
public class SessionEventsTest {
    private final RecorderHost host = new RecorderHost();

    @After
    public void close() {
        host.close();
    }

    private void record() {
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

    @Test
    public void screenOffWithScreenOffPausePausesAndTheTimeoutJobStops() throws Exception {
        RecorderSettings.getInstance(host.app).setScreenOffPauseEnabled(true);
        record();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.run(500);
        assertEquals(1, host.status());

        host.runJob(1000);
        savedAndStopped();
    }

    @Test
    public void theNotificationsLeftButtonPausesTheRecording() {
        record();
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        Notification[] posted = new Notification[1];
        host.runUntil(() -> (posted[0] = shadowOf(notifications).getNotification(2003)) != null
                && posted[0].bigContentView != null);
        posted[0].bigContentView.apply(host.app, null).findViewById(R.id.btn_record_notify_left).performClick();
        host.run(500);
        assertEquals(1, host.status());
    }

    @Test
    public void theCrashHandlerSchedulesTheRelaunchJobAndTheJobStartsTheRecorder() throws Exception {
        // the handler the Application installed; the host refuses the process exit that follows
        assertThrows(SecurityException.class, () -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("crash")));
        JobInfo relaunch = shadowOf(host.app.getSystemService(JobScheduler.class)).getPendingJob(0);
        assertEquals(JobSchedulerService.class.getName(), relaunch.getService().getClassName());

        host.runJob(0);
        Intent start = shadowOf(host.app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
        assertEquals("SystemUIControl", start.getStringExtra("recorder_entrance"));
    }
}
