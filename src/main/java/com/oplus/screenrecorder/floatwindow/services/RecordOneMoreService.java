package com.oplus.screenrecorder.floatwindow.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.display.RecorderLog;

import app.floatwindow.util.ScreenRecorderLauncher;

/**
 * Relaunches the recorder with the SystemUIControl entrance one second after each start command.
 */
public class RecordOneMoreService extends Service {
    private Handler handler;

    private void recordOneMoreVideo() {
        RecorderLog.debug("RecordOneMoreService Record One More Video");
        ScreenRecorderLauncher.startScreenRecorder(this, "SystemUIControl");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new Handler(getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent schedules nothing. Each non-null start schedules its own launch, so two
        // starts within a second launch twice; the service stops after its last launch.
        if (intent != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    RecordOneMoreService.this.recordOneMoreVideo();
                    RecordOneMoreService.this.stopSelf(startId);
                }
            }, 1000);
        }
        return START_NOT_STICKY;
    }
}
