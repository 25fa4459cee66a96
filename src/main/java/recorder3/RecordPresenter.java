/*
 * Coordinates one screen recording session inside a recorder service. It builds the recorder on
 * the first start command, forwards the recorder's callbacks to the attached view, and reacts to
 * system events from the event bus and from the monitors it starts. onCreate wires up the view,
 * monitors, bus listeners and stage protection, and onDestroy releases the recorder and undoes
 * those steps. Most event work that touches the view is turned into handler messages. When a
 * recording ends, the completion tip depends on notification settings, display type and screen
 * state, and the service finishes at once, a second later, at the next screen on, or after a
 * minute.
 */
package recorder3;

import static event.RecordEventType.*;

import android.app.KeyguardManager;
import android.app.OplusWhiteListManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.monitor.Monitor;
import com.oplus.screenrecorder.floatwindow.monitor.MonitorFactory;
import com.oplus.screenrecorder.floatwindow.monitor.SecurityLayerMonitor;
import com.oplus.screenrecorder.floatwindow.services.CommandRecorderService;
import com.oplus.screenrecorder.floatwindow.services.JobSchedulerService;

import app.display.AppContext;
import app.display.DcsReporter;
import app.display.DeviceUtils;
import app.display.RecorderSettings;
import app.display.SeedlingCommonUtil;
import app.display.TagLogger;
import app.display.TopAppUtil;

import app.floatwindow.CardDialog;
import app.floatwindow.util.FoldDeviceUtils;
import app.floatwindow.util.WakeLockUtil;

import app.recording.notify.RecordingNotifier;
import app.seedling.SeedlingUtils;

import event.AppChangeEvent;
import event.EventBus;
import event.EventListener;
import event.IntentEvent;
import event.RecordEvent;
import event.RecordEventType;

import recorder4.Recorder;
import recorder4.RecordCallback;
import recorder4.RecordCoreImpl;

import record.RecordException;

import app.prepare.RecordPreparer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordPresenter implements RecordManager, EventListener {

    /**
     * initMonitors asks MonitorFactory for a monitor for each of these types, skipping
     * MEDIA_INJECT; a null result from the factory adds nothing.
     */
    public static final RecordEventType[] MONITORED_EVENTS = new RecordEventType[] {
            STOP_SCREEN_RECORDER, SCREEN_OFF_OR_SHUT_DOWN, IN_CALL, NAVIGATION_BAR_CHANGE,
            APP_CHANGE, MEDIA_INJECT, ORIENTATION_CHANGE, CONFIGURE_CHANGE, SWITCH_USER,
            SPEECH_ASSIST_OCCUPIED_OR_RELEASED, LOCAL_CHANGE, FOLDING_SWITCH_SCREEN,
            POWER_OFF, NOTIFY_INTERACT, SCREEN_UNLOCK
    };

    private static RecordEventType[] LISTENED_EVENTS = new RecordEventType[] {
            SWITCH_USER, STOP_SCREEN_RECORDER, NAVIGATION_BAR_CHANGE, APP_CHANGE, MEDIA_INJECT,
            ORIENTATION_CHANGE, CONFIGURE_CHANGE, SCREEN_OFF_OR_SHUT_DOWN, FOLDING_SWITCH_SCREEN,
            POWER_OFF, LOW_MEMORY_FINISH, SCREEN_OFF_TIME_OUT, SCREEN_UNLOCK,
            WORK_THREAD_UNCAUGHT_EXCEPTION
    };

    private static TagLogger log = TagLogger.create("RecordPresenter");

    /**
     * These are the what codes for RecordHandler. Each kind of work has its own code so that
     * removeMessages can drop a pending copy, as the navigation bar case does.
     */
    private static final int MSG_CAMERA_APP_ENTER = 1;
    private static final int MSG_NAVIGATION_BAR_CHANGE = 2;
    private static final int MSG_SWITCH_USER_STOP = 9;

    private static final int MSG_REFRESH_ORIENTATION = 12;
    private static final int MSG_COMPONENT_CALLBACK_CONFIG_CHANGE = 13;

    private static final int MSG_ON_WORK_THREAD_EXCEPTION = 14;
    private static final int MSG_ON_SCREEN_OFF_OR_SHUT_DOWN = 15;

    private static final int MSG_RECORDER_NOTIFY_SCREEN_ON = 16;

    private static final int MSG_FINISH_SERVICE = 17;

    // config changed in less than 0.5 second, only update orientation
    private final long configChangeDebounceNanos = 500_000_000L;
    // a pending completion tip is kept for 1 min before the service finishes
    private final long finishDelayMillis = 60_000L;
    // recording paused by screen off longer than this is stopped
    private final long screenOffPauseTimeoutMillis = 6 * 60 * 1000L;

    /**
     * The first startCommand creates this and onDestroy releases it and sets it to null; most
     * controls check for null, so before that they do nothing.
     */
    private Recorder recorder; // media recorder impl.
    /**
     * detachView sets this to null in onDestroy. showNotify and the screen-on message check it for
     * null before they show the preview window.
     */
    public RecordListener view;
    private Context context;
    private JobScheduler jobScheduler;
    /**
     * This is a raw list of Monitor objects. initMonitors fills it, onStart adds a security-layer
     * monitor on newer SDKs, and unRegisterMonitor sets it to null, after which onStart no longer
     * adds.
     */
    private List monitors;

    private RecorderService service;
    /**
     * Each APP_CHANGE appends ", " and the package name, so entering a and then b gives ", a, b".
     */
    private StringBuilder monitoredApps = null;
    /**
     * This guards stopRecordService, so the service finish and the QUIT_RECORD_SERVICE post happen
     * once per session; onCreate resets it.
     */
    private boolean serviceStopped = false;

    private RecordHandler handler;
    /**
     * recordOneMore() sets this, and onDestroy then starts the service that records another clip.
     */
    private boolean recordOneMore = false;
    /**
     * A POWER_OFF event writes this only while recording and only when screen-off pause is
     * disabled: true for the screen-off action and false for any other action. showNotify and
     * onFinish read it to pick the completion tip.
     */
    private boolean screenOff = false;
    /**
     * FOLDING_SWITCH_SCREEN sets this and start() clears it. While it is set, the preview window
     * is not shown and no tip is cached.
     */
    private boolean foldSwitchScreen = false;
    /**
     * This is set when the screen comes on during a screen-off recording before any result is
     * cached. onFinish then stops at once, and showNotify does not cache the tip.
     */
    private boolean screenOnNoTemp = false;
    /**
     * markStopOnScreenOn sets this and start() clears it. While it is set, showNotify takes the
     * notification branch when notifications are enabled.
     */
    private boolean stopOnScreenOn = false;

    /**
     * This is the wall-clock time at which showNotify cached a result. The screen-on message skips
     * the preview when more than finishDelayMillis has passed since then.
     */
    private Long screenOffTime = 0L;
    /**
     * stopWithDelay sets this. stopRecordService then posts the service finish to run one second
     * later instead of running it at once.
     */
    private boolean delayedStop = false;
    /**
     * A CODEC_ERR sets this and onStart clears it. While it is set, a saved file is shown in a
     * card dialog instead of going through showNotify.
     */
    private boolean cardStyleTip = false;
    /**
     * Set when a screen-off timeout causes the stop. It forces showNotify's notification branch
     * and is passed on to the completion notification.
     */
    private boolean timeOutStop = false;
    /**
     * This is the wall-clock time when the screen went off during recording with screen-off pause
     * on; 0 means no such pause. On screen on it is compared with screenOffPauseTimeoutMillis.
     */
    private Long pauseTime = 0L;
    /**
     * This timer finishes the service after finishDelayMillis when a cached result is never shown.
     * onDestroy and screen on cancel it.
     */
    private Timer finishTimer;

    /**
     * This is the limit in seconds read from the recorder_duration extra for the third entrance.
     * If the extra is absent it stays 0, and checkRecordTimeUp treats 0 as no limit.
     */
    private int maxDuration;
    private boolean fromGameSecretary;
    /**
     * This is true only when screen off itself paused the recorder, so screen on resumes only a
     * pause it caused and leaves a user pause alone.
     */
    private boolean pausedByScreenOff = false;

    /**
     * showNotify caches the result here while the screen is off. The screen-on message shows it,
     * or MSG_FINISH_SERVICE clears it when the timer fires.
     */
    private String pendingFileName;
    private Uri pendingUri;
    /**
     * This comes from the recorder_entrance extra and is passed to the recorder; the value
     * game_center suppresses the completion notification.
     */
    private String recorderEntrance;
    /**
     * This is built once on the first screen-off pause and reused for every later schedule of job
     * 1000.
     */
    private JobInfo lockJobInfo;
    /**
     * This exists only on fluid-display devices. It keeps the screen bright while recording and
     * releases the lock on finish or while the keyguard shows.
     */
    private WakeLockUtil unlockHelper;
    /**
     * This holds the elapsedRealtimeNanos of the previous config message. It starts at 0, so the
     * first message normally takes the full configuration path.
     */
    private long lastConfigChangeNanos;


    /**
     * These are callbacks from the recorder. Each one updates the view and writes a status code to
     * RecorderSettings: 2 on start and resume, 1 on pause, and 3 on finish and on error.
     */
    private RecordCallback recorderListener = new RecordCallback() {

        @Override
        public void onStart() {

            // A new recording starts without the codec-error card style that a previous error may
            // have left.
            cardStyleTip = false;
            if (SeedlingCommonUtil.supportFluidDisplay && unlockHelper != null) {
                unlockHelper.keepScreenBright();
            }

            // On SDKs above 34 an extra security-layer monitor is started here rather than in
            // initMonitors, and it is added to monitors so that unRegisterMonitor stops it too.
            if (DeviceUtils.isAboveSdk34()) {
                Monitor monitor = new SecurityLayerMonitor(context);
                monitor.start();
                if (monitors != null) {
                    monitors.add(monitor);
                }
            }

            getView().onRecordStarted();
            // This tells other bus listeners that a recording is under way.
            EventBus.getInstance().post(new RecordEvent(ALREADY_IN_RECORDING));
            RecorderSettings.setRecorderStatus(context, 2);
        }

        @Override
        public void onResume() {
            log.debug("onResume");
            getView().onRecordResumed();
            RecorderSettings.setRecorderStatus(context, 2);
        }

        @Override
        public void onFinish() {
            log.debug("onFinish");
            if (unlockHelper != null) {
                unlockHelper.releaseWakeLock();
            }

            RecorderSettings.setRecorderStatus(context, 3);
            // The service stops here unless all four tests are false. Example: screen off,
            // notifications disabled, no screen-on yet and no fluid display; nothing stops here,
            // and MSG_RECORDER_NOTIFY_SCREEN_ON or MSG_FINISH_SERVICE finishes the service later.
            if (!screenOff
                    || RecordingNotifier.notificationsEnabled(context)
                    || screenOnNoTemp
                    || SeedlingCommonUtil.supportFluidDisplay) {
                // otherwise the service is kept alive for the pending completion tip
                dealBeforeStop();
                stopRecordService();
            }
        }

        @Override
        public void onStateChanged(RecordErrorType state) {
            getView().onCaptureError(state);
        }

        @Override
        public void onProgress(int elapsedSeconds, long fileSize, boolean sizeExceeded) {
            // The view may already be detached; if so, both the progress update and the time-limit
            // check are skipped.
            RecordListener display = getView();
            if (display != null) {
                display.onRecordProgress(elapsedSeconds, fileSize, sizeExceeded);
                checkRecordTimeUp(elapsedSeconds);
            }
        }

        @Override
        public void onFileSaved(String fileName, Uri output, boolean mediaStoreInserted) {
            log.debug("onSave: " + fileName);
            // The recording notification is cancelled before the completion tip is chosen.
            RecordingNotifier.cancelNotification(context);
            sendCompleteTips(fileName, output, mediaStoreInserted);
        }

        @Override
        public void onError(RecordException re) {
            // Errors the view reports to the user remove the float view with false. CODEC_ERR only
            // sets the card style, so a file saved afterwards shows in a card dialog. Every other
            // code logs its cause, removes the float view with true, and reports an "error" stop
            // reason.
            switch (re.getCode()) {
                case MEDIA_INJECT:
                case LACK_PERMISSIONS:
                case SDCARD_SPACE_INSUFFICIENT:
                case SPACE_INSUFFICIENT:
                case OUT_SDCARD_FORMAT_LIMIT:
                case RECORD_IN_CALL:
                    getView().onRecordError(re);
                    getView().removeFloatView(false);
                    break;
                case CODEC_ERR:
                    log.error("onError CODEC_ERR");
                    cardStyleTip = true;
                    getView().removeFloatView(true);
                    break;
                default:
                    if (re.getCause() != null) {
                        log.error("recordError: " + Log.getStackTraceString(re.getCause()));
                    }
                    getView().removeFloatView(true);
                    DcsReporter.reportStopReason(context, "error");
                    break;
            }
            // Status 3 is written for every error code, the same as in onFinish.
            RecorderSettings.setRecorderStatus(context, 3);
        }

        @Override
        public void onPause() {
            log.debug("onPause");
            getView().onRecordPaused();
            RecorderSettings.setRecorderStatus(context, 1);
        }
    };

    /**
     * Registers the package with the system whitelist manager for the given period.
     * NoSuchMethodError and SecurityException are only logged, so recording carries on without the
     * protection.
     */
    private void addStageProtect() {
        try {
            log.debug("addStageProtect");
            OplusWhiteListManager whiteListManager = new OplusWhiteListManager(context);
            whiteListManager.addStageProtectInfo("com.oplus.screenrecorder", 3600000L);
        } catch (NoSuchMethodError | SecurityException e) {
            log.error("addStageProtect Exception = " + e.getMessage());
        }
    }

    /**
     * Only used when screen-off pause is enabled. On screen on it cancels the lock job and either
     * stops, if the screen was off for at least six minutes, or resumes a pause that screen off
     * caused. On screen off while recording it notes the time, pauses, and schedules the lock job.
     * Example: off at t and on at t+7 min gives a timeout and stop(); on at t+2 min resumes
     * instead.
     */
    private void changeRecordState(boolean screenOn, boolean recording) {

        if (screenOn) {

            if (jobScheduler != null) {
                jobScheduler.cancel(1000);
            }

            // A pauseTime of 0 means no screen-off pause was noted, so that screen on never times
            // out. Resetting it right after makes each check one-shot.
            boolean timeOut = pauseTime > 0
                    && (System.currentTimeMillis() - pauseTime) >= screenOffPauseTimeoutMillis;
            pauseTime = 0L;
            log.debug("changeRecordState timeOutStop:" + timeOut);
            if (timeOut) {
                timeOutStop = true;
                stop();
            } else {
                KeyguardManager manager = (KeyguardManager)
                        context.getSystemService(Context.KEYGUARD_SERVICE);
                // While the keyguard still shows, the bright-screen lock is released;
                // SCREEN_UNLOCK takes it again once the device is unlocked.
                if (unlockHelper != null && manager.isKeyguardLocked()) {
                    unlockHelper.releaseWakeLock();
                }

                if (pausedByScreenOff) {
                    pausedByScreenOff = false;
                    resume();
                }
            }
        } else if (recording) {
            pauseTime = System.currentTimeMillis();
            // A recording already paused stays paused, and pausedByScreenOff stays false.
            if (recorder != null && !recorder.isPaused()) {
                pause();
                pausedByScreenOff = true;
            }

            // If the screen stays off, the job fires after the same six minutes.
            startLockScreenJob();
        }
    }

    /**
     * Reads the default display's rotation and passes it to the view. Nothing happens when the
     * view or context is missing or the display lookup returns null.
     */
    private void refreshOrientation() {
        if (getView() != null && context != null) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                getView().setRotation(display.getRotation());
            }
        }
    }

    /**
     * Only sets up state: monitors are created but not started, and the view is not attached until
     * onCreate. Status 0 is written so that each session starts from a known value.
     */
    public RecordPresenter(RecordListener view, RecorderService service) {
        this.view = view;
        this.service = service;
        this.context = service.getApplicationContext();
        monitoredApps = new StringBuilder();
        handler = new RecordHandler();
        timeOutStop = false;
        RecorderSettings.setRecorderStatus(context, 0);
        initMonitors();
        if (SeedlingCommonUtil.supportFluidDisplay) unlockHelper = new WakeLockUtil(context);
    }

    private void prepareRecordTips() {
        RecordPreparer recordPreparer = new RecordPreparer(service);
        recordPreparer.prepare();
    }

    /**
     * This is the shared step before stopRecordService on the finish paths: it lets the view tidy
     * up and cancels the recording notification.
     */
    private void dealBeforeStop() {
        log.debug("dealBeforeStop");
        getView().onBeforeStop();
        RecordingNotifier.cancelNotification(context);
    }

    /**
     * Starts a service in this package by class name with an explicit intent. onDestroy calls this
     * only after it has released the recorder.
     */
    private void startRecordOneMoreService() {
        if (context == null) {
            return;
        }

        final Intent service = new Intent();
        service.setClassName(context.getPackageName(),
                "com.oplus.screenrecorder.floatwindow.services.RecordOneMoreService");
        context.startService(service);
    }

    /**
     * Monitors are only created here; registerMonitors starts them in onCreate.
     */
    private void initMonitors() {
        log.debug("initMonitors");
        monitors = new ArrayList();
        for (RecordEventType eventType : MONITORED_EVENTS) {
            if (eventType == RecordEventType.MEDIA_INJECT) {
                continue;
            }
            Monitor monitor = MonitorFactory.create(context, eventType);
            if (monitor != null) {
                monitors.add(monitor);
            }
        }
    }

    /**
     * Runs the same finishing steps as the immediate branch of stopRecordService, but from the
     * handler one second later.
     */
    private void stopRecordServiceDelayed() {
        service.finishService();
        getView().onServiceFinished();
    }

    /**
     * The camera message goes through the handler, so onCameraOpened runs on the handler's thread
     * rather than the bus caller's.
     */
    private void monitorAppEnter(String packageName) {
        log.debug("monitorAppEnter: " + packageName);
        monitoredApps.append(", " + packageName);

        if (FloatWindowComponentProvider.getCameraPackageName().contains(packageName)) {
            handler.sendEmptyMessage(MSG_CAMERA_APP_ENTER);
        }
    }

    private void registerEventListener() {
        log.debug("registerEventListener");
        for (RecordEventType eventType : LISTENED_EVENTS) {
            EventBus.getInstance().register(eventType, this);
        }
    }

    /**
     * Starts every monitor that initMonitors built; the list is raw, so each element is cast to
     * Monitor.
     */
    private void registerMonitors() {
        log.debug("registerMonitor");
        for (Monitor monitor : (List<Monitor>) monitors) {
            monitor.start();
        }
    }

    /**
     * Undoes addStageProtect and logs the same two failures.
     */
    private void removeStageProtect() {
        try {
            log.debug("removeStageProtect");
            OplusWhiteListManager whiteListManager = new OplusWhiteListManager(context);
            whiteListManager.removeStageProtectInfo("com.oplus.screenrecorder");
        } catch (NoSuchMethodError | SecurityException e) {
            log.error("removeStageProtect Exception = " + e.getMessage());
        }
    }

    /**
     * Runs when a file is saved. A codec-error session gets a card dialog and skips showNotify.
     * Otherwise removeFloatView(false) follows only when showNotify returns true.
     */
    private void sendCompleteTips(String fileName, Uri output, boolean mediaStoreInserted) {
        log.debug("sendCompleteTips mScreenOff:" + screenOff
                + " mFoldSwitchScreen:" + foldSwitchScreen
                + " mScreenOnNoTemp:" + screenOnNoTemp);

        // An empty file name or a null Uri gets no tip and only removes the float view.
        if (TextUtils.isEmpty(fileName) || output == null) {
            getView().removeFloatView(true);
            return;
        }

        // The gallery broadcast goes out only when the file was inserted into MediaStore, and only
        // receivers holding the given permission get it.
        if (mediaStoreInserted) {
            context.sendBroadcast(FloatWindowComponentProvider.getGalleryBroadcastIntent(fileName),
                    "oplus.permission.OPLUS_COMPONENT_SAFE");
        }

        if (cardStyleTip) {
            CardDialog dialog = CardDialog.create(
                    FoldDeviceUtils.wrapWithTheme(context, com.support.appcompat.R.style.Theme_COUI_Red));
            dialog.show(output);
        } else if (showNotify(fileName, output)) {
            getView().removeFloatView(false);
        }
    }

    /**
     * The branches are tried in order: system notification, fluid-display card, caching the result
     * until the screen comes back, preview window, then no tip. Only the preview-window branch
     * returns false, and that is the case where the caller skips removeFloatView.
     */
    private boolean showNotify(String fileName, Uri output) {
        boolean systemNotify =  RecordingNotifier.notificationsEnabled(context);
        boolean foldDisplay = SeedlingCommonUtil.supportFluidDisplay;
        // This is true only on a fluid-display device that is unfolded, so a fold switch on such a
        // device does not by itself choose the notification branch.
        boolean foldable = foldDisplay && FoldDeviceUtils.isUnfolded();

        boolean foldSwitchTip = foldSwitchScreen && !foldable;
        // Example: notifications on, screen on, no fold switch, no screen-on stop and no timeout.
        // This test fails, and on a device without fluid display the preview branch is taken.
        if (systemNotify && (screenOff || foldSwitchTip || stopOnScreenOn || timeOutStop)) {
            log.debug("showNotify show notification");
            // A session from the game_center entrance gets no notification, but this branch still
            // returns true.
            if (!"game_center".equals(recorderEntrance)) {
                RecordingNotifier.showCompleteNotification(context, output, fileName, timeOutStop);
            }
            if (foldDisplay) {
                SeedlingUtils.hideSeedlingCard(context);
            }
            return true;
        } else if (foldDisplay) {
            log.debug("showNotify showCompleteCard");
            SeedlingUtils.showCompleteCard(output, !screenOff);
            return true;
        } else if (screenOff && !foldSwitchScreen && !screenOnNoTemp) {
            // Reached when the screen is off with notifications disabled and no fluid display. The
            // result waits for screen on, and the one-minute timer finishes the service if screen
            // on never arrives.
            screenOffTime = System.currentTimeMillis();
            log.debug("showNotify no permission cash mScreenOffTime:" + screenOffTime);
            pendingFileName = fileName;
            pendingUri = output;
            startFinishTimer();
            return true;
        } else if (view != null && !foldSwitchScreen) {
            log.debug("showNotify Show preview window");
            view.onVideoCompleted(output, fileName);
            return false;
        } else {
            log.debug("showNotify foldDisplay no tips");
        }
        return true;
    }

    /**
     * The timer thread only posts MSG_FINISH_SERVICE, so the cleanup itself runs on the handler's
     * thread.
     */
    private void startFinishTimer() {
        finishTimer = new Timer();
        finishTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                log.debug("startFinishTimer send finish message");
                handler.sendEmptyMessage(MSG_FINISH_SERVICE);
            }
        }, finishDelayMillis);
    }

    /**
     * Schedules job 1000 for JobSchedulerService with both the minimum latency and the deadline at
     * six minutes, so it runs at that mark. An earlier copy is cancelled first so the six minutes
     * count from this screen off.
     */
    private void startLockScreenJob() {
        if (jobScheduler != null && lockJobInfo != null) {
            jobScheduler.cancel(1000);
        }

        if (jobScheduler == null) {
            jobScheduler = (JobScheduler) context.getSystemService(
                    Context.JOB_SCHEDULER_SERVICE);
        }

        if (lockJobInfo == null) {
            JobInfo.Builder builder = new JobInfo.Builder(
                    1000, new ComponentName(context, JobSchedulerService.class));
            builder.setMinimumLatency(screenOffPauseTimeoutMillis);
            builder.setOverrideDeadline(screenOffPauseTimeoutMillis);
            lockJobInfo = builder.build();
        }

        log.debug("startLockScreenJob");
        jobScheduler.schedule(lockJobInfo);
    }

    /**
     * Reads the entrance extras for reporting. Entrances are matched against the
     * direct_record_entrance array: index 1 reports speech game state 0, and index 2 sets
     * fromGameSecretary, reads the duration limit, and reports state 1 and the top app's name. The
     * array must hold at least three entries.
     */
    private void handleStartIntent(Intent intent) {
        recorderEntrance = intent.getStringExtra("recorder_entrance");
        boolean useAreaRecord = intent.getBooleanExtra("use_area_record", false);
        DcsReporter.reportRecorderStartEntrance(context, recorderEntrance, useAreaRecord);
        String[] entrance = context.getResources().getStringArray(R.array.direct_record_entrance);
        if (entrance[1].equals(recorderEntrance)) {
            DcsReporter.reportSpeechGameState(context, 0);
        }
        if (entrance[2].equals(recorderEntrance)) {
            fromGameSecretary = true;
            // A missing recorder_duration extra gives 0, which checkRecordTimeUp treats as no
            // limit.
            maxDuration = intent.getIntExtra("recorder_duration", 0);
            log.debug("max record time from game secretary is: " + maxDuration);
            DcsReporter.reportSpeechGameState(context, 1);
            String appName = TopAppUtil.getAppName(context);
            if (!TextUtils.isEmpty(appName)) {
                DcsReporter.reportSpeechStartOnApp(context, appName);
            }
        }
    }

    /**
     * Runs once per session; a second call only logs and returns. With delayedStop set, the
     * service finish runs one second later, but serviceStopped and the QUIT_RECORD_SERVICE post
     * take effect at once.
     */
    private void stopRecordService() {
        log.debug("stopRecordService");
        if (serviceStopped) {
            log.debug("service already stopped");
            return;
        }
        if (delayedStop) {
            handler.postDelayed(this::stopRecordServiceDelayed, 1000L);
        } else {
            service.finishService();
            getView().onServiceFinished();
        }
        serviceStopped = true;
        EventBus.getInstance().post(new RecordEvent(QUIT_RECORD_SERVICE));
    }

    private void unRegisterEventListener() {
        log.debug("unRegisterEventListener");
        for (RecordEventType eventType : LISTENED_EVENTS) {
            EventBus.getInstance().unregister(eventType, this);
        }
    }

    /**
     * Setting monitors to null makes a second call do nothing and stops onStart from adding more
     * monitors.
     */
    private void unRegisterMonitor() {
        log.debug("unRegisterMonitor");
        if (monitors == null) {
            return;
        }
        for (Monitor monitor : (List<Monitor>) monitors) {
            monitor.stop();
        }
        monitors = null;
    }

    public void attachView() {
        log.debug("attachView");
        view.attachRecordControl(this);
    }

    /**
     * After this, getView() returns null, so callers that reach the view through it must already
     * be done.
     */
    public void detachView() {
        log.debug("detachView");
        RecordListener window = view;
        if (window != null) {
            window.detach();
            view = null;
        }
    }

    public RecordListener getView() {
        return view;
    }

    public boolean isGameSecretary() {
        return fromGameSecretary;
    }

    public boolean isRecording() {
        return  recorder.isRecording();
    }

    /**
     * serviceStopped is reset so the new session can finish the service. The view is attached
     * before monitors start and bus listeners register, because their handlers call getView().
     */
    public void onCreate() {
        log.debug("onCreate");
        serviceStopped = false;
        attachView();
        registerMonitors();
        registerEventListener();
        addStageProtect();
        prepareRecordTips();
    }

    /**
     * Releases the recorder before it starts the record-one-more service, cancels any waiting
     * finish timer, and undoes onCreate's registrations, detaching the view last.
     */
    public void onDestroy() {
        log.debug("onDestroy");
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (recordOneMore) {
            startRecordOneMoreService();
        }
        // A command's duration limits only the session it was given to.
        CommandRecorderService.RecordDurationHolder.getInstance().setDuration(0);
        if (finishTimer != null) {
            finishTimer.cancel();
        }
        removeStageProtect();
        unRegisterMonitor();
        unRegisterEventListener();
        detachView();
    }

    public void markStopOnScreenOn() {
        stopOnScreenOn = true;
    }

    /**
     * A second start command reuses the existing recorder without starting it again, but still
     * adds the float view with the new auto-start flag. Any exception is logged rather than
     * thrown.
     */
    public void startCommand(Intent intent) {
        log.debug("startCommand");
        if (intent == null) {
            return;
        }

        try {
            handleStartIntent(intent);
            boolean autoStart = intent.getBooleanExtra("recorder_auto_start", false);
            if (recorder == null) {
                recorder = new RecordCoreImpl(context, recorderEntrance, recorderListener);
                log.debug("startCommand autoStartRecord:" + autoStart);
                if (autoStart) {
                    recorder.start();
                }
            }

            getView().addFloatView(autoStart);
        } catch (Exception e) {
            log.error("startCommand err:" + e.getMessage());
        }
    }

    /**
     * delayedStop is stored before recorder.stop, so the one-second delay applies when onFinish
     * reaches stopRecordService.
     */
    @Override
    public void stopWithDelay(boolean delay) {
        log.debug("stop delayStop:" + delay);
        delayedStop = delay;
        if (delay) {
            getView().onDelayedStop();
        }
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void pause() {
        log.debug("pause");
        if (recorder != null) {
            log.debug("pause");
            recorder.setPaused(true);
        }
    }

    @Override
    public void resume() {
        log.debug("resume");
        if (recorder != null) {
            recorder.setPaused(false);
        }
    }

    /**
     * Clears the fold-switch and screen-on-stop flags so the previous recording does not shape
     * this one's completion tip.
     */
    @Override
    public void start() {
        if (recorder != null) {
            log.debug("start");
            foldSwitchScreen = false;
            stopOnScreenOn = false;
            recorder.start();
        }
    }

    @Override
    public void stop() {
        log.debug("stopRecord");
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * A positive duration from RecordDurationHolder overrides maxDuration. 0 from both means no
     * limit. A 30 s limit fires on any progress callback that reports 30 or more.
     */
    public void checkRecordTimeUp(int elapsedSeconds) {
        int recordDuration = maxDuration;
        int duration = CommandRecorderService.RecordDurationHolder.getInstance().getDuration();
        if (duration > 0) {
            recordDuration = duration;
        }
        if (recordDuration > 0 && elapsedSeconds >= recordDuration) {
            // Posts STOP_RECORD on the bus instead of calling stop(). The check runs on each
            // progress callback, so it can post again until the recorder stops.
            EventBus.getInstance().post(new RecordEvent(STOP_RECORD));
            DcsReporter.reportStopReason(AppContext.getContext(), "gamesecretarytimeupstop");
            log.debug("It's time to stopRecord record, current time is: " + elapsedSeconds);
        }
    }

    /**
     * Stops now; the flag makes onDestroy start the next recording service.
     */
    @Override
    public void recordOneMore() {
        log.debug("recordOneMore");
        recordOneMore = true;
        stop();
    }

    /**
     * The bus calls this. Work on the view is posted to the handler, while flags such as
     * foldSwitchScreen and screenOff are set directly on the caller's thread.
     */
    @Override
    public void onEvent(RecordEvent event) {
        switch (event.getType()) {
            case APP_CHANGE:
                log.debug("onEvent: APP_CHANGE");
                monitorAppEnter(((AppChangeEvent)event).getPackageName());
                break;
            case NAVIGATION_BAR_CHANGE:
                log.debug("onEvent: NAVIGATION_BAR_CHANGE");
                // Removing the pending message first collapses bursts, so only the last
                // navigation-bar change within 100 ms moves the float view.
                handler.removeMessages(MSG_NAVIGATION_BAR_CHANGE);
                handler.sendEmptyMessageDelayed(MSG_NAVIGATION_BAR_CHANGE, 100);
                break;
            case WORK_THREAD_UNCAUGHT_EXCEPTION:
                handler.sendEmptyMessage(MSG_ON_WORK_THREAD_EXCEPTION);
                break;
            case ORIENTATION_CHANGE:
                handler.sendEmptyMessage(MSG_REFRESH_ORIENTATION);
                break;
            case CONFIGURE_CHANGE:
                handler.sendEmptyMessage(MSG_COMPONENT_CALLBACK_CONFIG_CHANGE);
                break;
            case SWITCH_USER:
                handler.sendEmptyMessage(MSG_SWITCH_USER_STOP);
                break;
            case FOLDING_SWITCH_SCREEN:
                // The flag is set before STOP_RECORD is posted, so the completion tip that follows
                // sees the fold switch.
                foldSwitchScreen = true;
                if ((recorder != null && recorder.isRecording()) || SeedlingCommonUtil.supportFluidDisplay) {
                    EventBus.getInstance().post(new RecordEvent(STOP_RECORD));
                    break;
                }
                // not recording: handled like a screen off
            case SCREEN_OFF_OR_SHUT_DOWN:
                handler.sendEmptyMessage(MSG_ON_SCREEN_OFF_OR_SHUT_DOWN);
                break;
            case POWER_OFF:
                String action = ((IntentEvent) event).action;
                // Only the screen-on action counts as screen on; any other action is handled as
                // screen off.
                boolean screenOn = action == Intent.ACTION_SCREEN_ON;
                boolean recording = recorder != null && recorder.isRecording();
                log.debug("onEvent POWER_OFF:" + action);
                // With screen-off pause enabled, changeRecordState pauses, resumes, or stops on
                // timeout. Otherwise only the flags and the cached tip are handled.
                if (RecorderSettings.getInstance(context).isScreenOffPauseEnabled()) {
                    changeRecordState(screenOn, recording);
                } else {
                    if (recording) {
                        screenOff = action == Intent.ACTION_SCREEN_OFF;
                    }

                    if (screenOn) {
                        log.debug("send screen on show preview window event");
                        // A cached result is shown 200 ms after screen on, and the finish timer is
                        // cancelled so it does not fire as well.
                        if (pendingFileName != null && pendingUri != null) {
                            if (finishTimer != null) {
                                log.debug("ACTION_SCREEN_ON cancel timer");
                                finishTimer.cancel();
                            }
                            handler.sendEmptyMessageDelayed(MSG_RECORDER_NOTIFY_SCREEN_ON, 200);

                        } else if (screenOff) {
                            // The screen came on before any result was cached, so once the file is
                            // saved, onFinish and showNotify stop waiting for a later screen on.
                            log.debug("ACTION_SCREEN_ON no temp");
                            screenOnNoTemp = true;
                        }
                    }
                }

                break;
            case SCREEN_OFF_TIME_OUT:
                log.debug("onEvent SCREEN_OFF_TIME_OUT");
                // timeOutStop makes the completion tip take the notification branch.
                timeOutStop = true;
                stop();
                break;
            case SCREEN_UNLOCK:
                log.debug("onEvent SCREEN_UNLOCK");
                if (unlockHelper != null
                        && recorder != null && recorder.isRecording()) {
                    unlockHelper.keepScreenBright();
                }
                break;
        }
    }

    /**
     * The presenter's constructor builds this with Handler's no-argument constructor, so messages
     * run on that thread's looper.
     */
    private class RecordHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMERA_APP_ENTER:
                    getView().onCameraOpened();
                    break;
                case MSG_NAVIGATION_BAR_CHANGE:
                    getView().updateFloatViewPos();
                    break;
                case MSG_SWITCH_USER_STOP:
                    log.debug("SWITCH_USER_STOP");
                    if (recorder != null) {
                        // A user switch calls quickFinish and then stopRecordService directly,
                        // without dealBeforeStop.
                        recorder.quickFinish();
                    }
                    stopRecordService();
                    break;
                case MSG_REFRESH_ORIENTATION:
                    refreshOrientation();
                    break;

                case MSG_COMPONENT_CALLBACK_CONFIG_CHANGE:
                    // Returning while the view is gone also leaves lastConfigChangeNanos
                    // unchanged.
                    if (getView() == null) return;

                    long now = SystemClock.elapsedRealtimeNanos();
                    // Example: two changes 0.3 s apart give a gap of 300,000,000 ns, below
                    // 500,000,000, so only the orientation is refreshed. The timestamp updates on
                    // every message, so a steady burst keeps taking this path.
                    if (now - lastConfigChangeNanos < configChangeDebounceNanos) {
                        // just refresh orientation
                        refreshOrientation();
                    } else {
                        // run other things
                        log.debug("ComponentCallbacks onConfigurationChanged");
                        getView().onConfigurationChanged();
                    }
                    lastConfigChangeNanos = now;

                    break;
                case MSG_ON_WORK_THREAD_EXCEPTION:
                    log.debug("WORK_THREAD_EXCEPTION");
                    if (recorder != null) {
                        recorder.quickFinish();
                    }
                    stopRecordService();
                    break;
                case MSG_ON_SCREEN_OFF_OR_SHUT_DOWN:
                    getView().resetFloatViewPos();
                    break;
                case MSG_RECORDER_NOTIFY_SCREEN_ON:
                    if (pendingUri != null && pendingFileName != null) {
                        // This compares wall-clock time since the result was cached. For example,
                        // a screen on 90 s after caching gives 90,000 > 60,000 ms, so no preview
                        // is shown, but the service is still finished below.
                        boolean timeOut = (System.currentTimeMillis() - screenOffTime) > finishDelayMillis;
                        log.debug("RECORDER_NOTIFY_SCREEN_ON timeOut:" + timeOut + " mScreenOffTime:" + screenOffTime);
                        if (view != null && !foldSwitchScreen && !timeOut) {
                            log.debug("SCREEN_ON Show preview window");
                            view.onVideoCompleted(pendingUri, pendingFileName);
                        } else {
                            log.debug("SCREEN_ON foldDisplay no tips");
                        }
                    }
                    // perform left stop work
                    dealBeforeStop();
                    stopRecordService();
                    break;
                case MSG_FINISH_SERVICE:
                    log.debug("Finish recorder service more than a minute");
                    // Clearing the cache makes a later screen-on message skip the preview and only
                    // finish.
                    pendingUri = null;
                    pendingFileName = null;
                    dealBeforeStop();
                    stopRecordService();
                    break;
            }
        }
    }
}
