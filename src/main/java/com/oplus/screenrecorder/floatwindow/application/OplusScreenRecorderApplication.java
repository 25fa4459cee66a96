/*
 * Sets up process-wide state for the screen recorder app. attachBaseContext initializes
 * ModuleChecker before onCreate runs. onCreate records the current locale and returns early in the
 * feedback process. In other processes it tracks the default display's rotation and posts
 * CONFIGURE_CHANGE on EventBus when it changes, registers an in-process receiver that shuts the
 * process down, installs a crash handler and runs initApp on TaskExecutor. A later locale change
 * rebuilds the recording notifications. The memory callbacks log each call, and onTrimMemory
 * requests a GC only at the critical level.
 */
package com.oplus.screenrecorder.floatwindow.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.OplusPackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Process;
import android.view.Display;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.display.AppContext;
import app.display.DcsReporter;
import app.display.PermissionPrefs;
import app.display.RecorderLog;
import app.display.SeedlingCommonUtil;
import app.recording.notify.RecordingNotifier;
import crash.restart.CrashRestartHandler;
import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;
import executor.TaskExecutor;
import app.module.ModuleChecker;
import stat.StatParams;
import stat.StatSender;

import java.util.List;
import java.util.Locale;

public class OplusScreenRecorderApplication extends Application {
    private static final String TAG = RecorderLog.padTag("ScreenRecorderApplication");
    private DisplayManager displayManager;
    private final DisplayManager.DisplayListener displayListener = new RotationListener();
    private BroadcastReceiver exitReceiver = new ExitReceiver();
    /**
     * Display rotations run from 0 to 3, so -1 means no rotation has been read yet. onCreate
     * replaces it with the real value.
     */
    private int lastRotation = -1;
    /**
     * Stays null until onCreate, and onConfigurationChanged ignores locale changes while it is
     * null.
     */
    private Locale locale;

    class ExitReceiver extends BroadcastReceiver {
        ExitReceiver() {
        }

        /**
         * Handles the exit broadcast: it unregisters itself and the display listener, then kills
         * the process.
         */
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            RecorderLog.debug("onReceive exit");
            LocalBroadcastManager.getInstance(OplusScreenRecorderApplication.this.getApplicationContext()).unregisterReceiver(OplusScreenRecorderApplication.this.exitReceiver);
            // displayManager stays null in a process where onCreate returned early.
            if (OplusScreenRecorderApplication.this.displayManager != null && OplusScreenRecorderApplication.this.displayListener != null) {
                OplusScreenRecorderApplication.this.displayManager.unregisterDisplayListener(OplusScreenRecorderApplication.this.displayListener);
            }
            OplusScreenRecorderApplication.this.exitProcess();
        }
    }

    class RotationListener implements DisplayManager.DisplayListener {
        RotationListener() {
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public void onDisplayAdded(int displayId) {
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public void onDisplayChanged(int displayId) {
            // Only the default display is checked, whichever displayId changed. The event is
            // posted only when its rotation differs from the last value seen.
            Display display = ((DisplayManager) OplusScreenRecorderApplication.this.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                int rotation = display.getRotation();
                // Example: lastRotation is 0 and the screen turns to rotation 1, so 1 is stored
                // and one event is posted. A later change on any display while rotation is still 1
                // only logs.
                if (rotation != OplusScreenRecorderApplication.this.lastRotation) {
                    OplusScreenRecorderApplication.this.lastRotation = rotation;
                    EventBus.getInstance().post(new RecordEvent(RecordEventType.CONFIGURE_CHANGE));
                }
                RecorderLog.debugConcat(OplusScreenRecorderApplication.TAG, "getRotation:degrees=" + rotation);
            }
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public void onDisplayRemoved(int displayId) {
        }
    }

    private void exitProcess() {
        RecorderLog.debugConcat(TAG, "exit");
        // killProcess on the process's own pid ends it, and System.exit(0) follows as a second
        // exit path; neither call returns.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    // Calls the hidden fixupAppData method through reflection.
    private void fixAppDataByOta() {
        try {
            // Calls fixupAppData with this package name and 2 and logs the boolean it returns. Any
            // exception, including a missing method, is caught and logged so startup goes on.
            OplusPackageManager oplusPackageManager = OplusPackageManager.getOplusPackageManager(this);
            RecorderLog.debugConcat(TAG, "FixAppDataByOtaTo12 res:" + ((Boolean) oplusPackageManager.getClass().getDeclaredMethod("fixupAppData", String.class, Integer.TYPE).invoke(oplusPackageManager, "com.oplus.screenrecorder", 2)).booleanValue());
        } catch (Exception e) {
            RecorderLog.errorConcat(TAG, "FixAppDataByOtaTo12 err" + e.getMessage());
        }
    }

    /**
     * Finds the running process entry whose pid equals this process's pid. It returns an empty
     * string if context is null, there is no ActivityManager, the list is null or empty, or no
     * entry matches.
     */
    private String getCurrentProcessName(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        if (context == null) {
            return "";
        }
        int myPid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null || (runningAppProcesses = activityManager.getRunningAppProcesses()) == null || runningAppProcesses.size() == 0) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == myPid) {
                return runningAppProcessInfo.processName;
            }
        }
        return "";
    }

    /**
     * Runs on TaskExecutor, off the main thread. It initializes StatSender with the package name
     * and a fixed version string, then reports all record settings.
     */
    private void initApp() {
        StatSender.init(getApplicationContext(), new StatParams.Builder().setPackageName(getPackageName()).setVersion("15.2.32").build());
        DcsReporter.reportAllRecordSettings(this);
        if (PermissionPrefs.isAppDataFixed(this)) {
            return;
        }
        fixAppDataByOta();
        // The flag is set even when the fix failed, because fixAppDataByOta catches its errors, so
        // the fix is tried at most once per stored flag.
        PermissionPrefs.setAppDataFixed(this, true);
    }

    @Override // android.content.ContextWrapper, android.content.Context
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // attachBaseContext runs before onCreate, so ModuleChecker is ready before any onCreate
        // work starts.
        ModuleChecker.init(context);
        ModuleChecker.setLevel(5);
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Locale locale = configuration.getLocales().get(0);
        // Acts only when both the new and the stored locale are non-null and differ; for example,
        // en-US to fr-FR updates, while a rotation with an unchanged locale returns here.
        if (locale == null || this.locale == null || locale.equals(this.locale)) {
            return;
        }
        RecorderLog.debugConcat(TAG, "language changed");
        this.locale = locale;
        // The completion notification and the notification channels are rebuilt after a language
        // change.
        RecordingNotifier.updateCompleteNotification(this);
        RecordingNotifier.updateChannels(this);
    }

    @Override // android.app.Application
    public void onCreate() {
        String tag = TAG;
        RecorderLog.debugIf(tag, "onCreate Start", true);
        super.onCreate();
        // The locale is read before the process check, so locale tracking also works in the
        // feedback process.
        this.locale = getResources().getConfiguration().getLocales().get(0);
        String currentProcessName = getCurrentProcessName(this);
        // The feedback process skips everything below: the display listener, the exit receiver,
        // AppContext, the crash handler, initApp and the seedling query.
        if (currentProcessName != null && "com.coloros.screenrecorder:feedback".equals(currentProcessName)) {
            return;
        }
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        this.displayManager = displayManager;
        // Seeding the rotation here means the first onDisplayChanged posts an event only when the
        // rotation has actually moved.
        this.lastRotation = displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRotation();
        // With a null handler the listener runs on the calling thread's looper, here the main
        // thread.
        this.displayManager.registerDisplayListener(this.displayListener, null);
        IntentFilter intentFilter = new IntentFilter("recording_exit_application");
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.exitReceiver, intentFilter);
        AppContext.setContext(getApplicationContext());
        // Replaces the default handler for uncaught exceptions on every thread in this process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashRestartHandler(getApplicationContext()));
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                OplusScreenRecorderApplication.this.initApp();
            }
        });
        SeedlingCommonUtil.querySeedlingSwitch(this, null);
        RecorderLog.debugIf(tag, "onCreate End", true);
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public void onLowMemory() {
        super.onLowMemory();
        RecorderLog.debugConcat(TAG, "onLowMemory:");
    }

    @Override // android.app.Application, android.content.ComponentCallbacks2
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RecorderLog.debugConcat(TAG, "onTrimMemory: " + level);
        // A GC is requested only at this level.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            // Runtime.gc only requests a collection; the runtime may delay it.
            Runtime.getRuntime().gc();
        }
    }
}
