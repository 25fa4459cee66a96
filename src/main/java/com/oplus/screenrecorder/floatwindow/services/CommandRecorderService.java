/*
 * A started service that reads command extras from each start intent, turns them into recording
 * events on the shared EventBus, and then stops itself for that start id. handleIntent has two
 * independent parts. For a direct-record entrance with a non-negative duration, it stores the
 * duration in the RecordDurationHolder singleton, posts START_RECORD and reports usage. When the
 * game flag is set, it maps a numeric command to pause, resume or stop. Binding is not supported,
 * since onBind returns null.
 */
package com.oplus.screenrecorder.floatwindow.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.display.AppContext;
import app.display.DcsReporter;
import app.display.RecorderPlatformUtil;
import app.display.TagLogger;
import app.display.TopAppUtil;

import event.EventBus;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

public class CommandRecorderService extends Service {
    private TagLogger logger = TagLogger.create("CommandRecorderService");
    public boolean stopped;

    public void handleIntent(Intent intent) {
        String entrance;
        String defaultEntrance = "";
        // getStringExtra returns null for a missing extra instead of throwing, so entrance can be
        // null here; the catch only covers a thrown exception.
        try {
            entrance = intent.getStringExtra("recorder_entrance");
        } catch (Exception unused) {
            this.logger.error("error entrance:" + defaultEntrance);
            entrance = defaultEntrance;
        }
        if (RecorderPlatformUtil.isDirectRecordEntrance(this, entrance)) {
            // -1 marks a missing duration and is ignored; any value of 0 or more starts a
            // recording. For example, 30 is stored in the holder before START_RECORD is posted.
            int duration = intent.getIntExtra("recorder_duration", -1);
            if (duration >= 0) {
                this.logger.debug("Max record time from command is: " + duration);
                RecordDurationHolder.getInstance().setDuration(duration);
                EventBus.getInstance().post(new RecordEvent(RecordEventType.START_RECORD));
                DcsReporter.reportSpeechGameState(AppContext.getContext(), 1);
                String appName = TopAppUtil.getAppName(AppContext.getContext());
                if (!TextUtils.isEmpty(appName)) {
                    DcsReporter.reportSpeechStartOnApp(AppContext.getContext(), appName);
                }
            }
        }
        if (intent.getBooleanExtra("recorder_game", false)) {
            // Missing, zero or negative commands post nothing and log nothing further, and any
            // value above 3 is logged and ignored. Pause posts PAUSE_RESUME with true and resume
            // posts it with false.
            int command = intent.getIntExtra("recorder_command", -1);
            this.logger.debug("recorder_command: " + command);
            // Commands: 1 pauses, 2 resumes, 3 stops the recording.
            if (command > 0) {
                if (command != 1) {
                    if (command != 2) {
                        if (command != 3) {
                            this.logger.debug("Don not match any correct recorder's command, error command is: " + command);
                            return;
                        }
                        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
                        DcsReporter.reportStopReason(AppContext.getContext(), "gamesecretarystop");
                        return;
                    }
                    EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, false));
                    return;
                }
                EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, true));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.logger.debug("CommandRecorderService created successfully");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is nothing to handle, so the service stops itself entirely and sets
        // stopped.
        if (intent == null) {
            stopSelf();
            this.stopped = true;
            return super.onStartCommand(intent, flags, startId);
        }
        handleIntent(intent);
        // Stopping by start id keeps the service alive if a newer start arrived meanwhile, and
        // START_NOT_STICKY means it is not restarted with a null intent after its process is
        // killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Process-wide singleton holding the last duration taken from a command. It stays 0 until a
     * command sets it, and each later command overwrites it.
     */
    public static class RecordDurationHolder {
        private int duration;
        private static RecordDurationHolder INSTANCE = new RecordDurationHolder();

        private RecordDurationHolder() {
        }

        public static RecordDurationHolder getInstance() {
            return INSTANCE;
        }

        public int getDuration() {
            return this.duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
