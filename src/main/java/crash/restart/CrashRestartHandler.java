/*
 * Logs any uncaught exception's stack trace, cancels the recording notification, then ends the
 * process, first scheduling a one-shot job to start the job service again. The time of the last
 * scheduled restart is kept in settings. A crash within ten seconds of that time exits without
 * scheduling, so a repeating crash cannot restart the app in a loop.
 */
package crash.restart;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.oplus.screenrecorder.floatwindow.services.JobSchedulerService;

import app.display.RecorderLog;
import app.display.RecorderSettings;

import app.recording.notify.RecordingNotifier;

public class CrashRestartHandler implements Thread.UncaughtExceptionHandler {
    private final int minLatencyMs = 1*1000;
    private final int overrideDeadlineMs = 2*1000;
    private final int restartIntervalMs = 10*1000;

    private Context context;

    public CrashRestartHandler(Context context) {
        this.context = context;
    }

    private void restartApp(){
        if (context == null) return;
        RecordingNotifier.cancelNotification(context);
        long currentTimestamp = System.currentTimeMillis();
        long crashTimestamp = RecorderSettings.getCrashTimestamp(context);
        // Example: last restart at 100000 ms and a crash at 105000 ms gives 5000, which is not
        // above 10000, so no job is scheduled.
        boolean needStart = currentTimestamp - crashTimestamp > restartIntervalMs;

        RecorderLog.debug("restartApp needStart:"+needStart);

        if (needStart) {
            JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);  //JobScheduler实例化
            // The timestamp is saved before scheduling, so the ten-second window counts from this
            // restart attempt.
            RecorderSettings.setCrashTimestamp(context, currentTimestamp);

            // A fixed job id of 0 means a new schedule replaces any pending restart job instead of
            // adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context,
                    JobSchedulerService.class));
            // The job may run no sooner than 1 s and must run by 2 s after scheduling.
            builder.setMinimumLatency(minLatencyMs);
            builder.setOverrideDeadline(overrideDeadlineMs);
            mJobScheduler.schedule(builder.build());
        }
        // Runs whether or not a restart was scheduled.
        System.exit(0); // 显式地调用System.exit(0)来结束进程
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String crashReport = "uncaughtException: " + android.util.Log.getStackTraceString(e);

        RecorderLog.error("ScreenRecorder appVersion: 150020032\n" + crashReport);

        restartApp();
    }
}
