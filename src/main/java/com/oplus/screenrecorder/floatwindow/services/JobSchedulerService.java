/*
 * Runs scheduled jobs: job id 1000 posts SCREEN_OFF_TIME_OUT on the shared EventBus, and any other
 * id launches the screen recorder with the SystemUIControl entrance.
 */
package com.oplus.screenrecorder.floatwindow.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

import app.floatwindow.util.ScreenRecorderLauncher;

public class JobSchedulerService extends JobService {
    public void startSystemUiControl() {
        ScreenRecorderLauncher.startScreenRecorder(this, "SystemUIControl");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // The id alone picks the branch, so a job scheduled with an unexpected id also starts a
        // recording.
        if (jobParameters.getJobId() == 1000) {
            EventBus.getInstance().post(new RecordEvent(RecordEventType.SCREEN_OFF_TIME_OUT));
        } else {
            startSystemUiControl();
        }
        // The work is done synchronously, so the job is finished here without a reschedule, and
        // returning false reports that no work is pending.
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
