/*
 * Connects the screen recorder to its on-screen controls: recorder callbacks arrive through the
 * RecordListener methods and bus events through eventListener. Both become calls on the float
 * view, the record notification, toasts and dialogs. attach, also reached through
 * attachRecordControl, stores the RecordControl, picks a SeedlingCardManager or FloatViewManager
 * as the float view, and registers eventListener for every type in observedActions. detach clears
 * the control and unregisters those same types. Several callbacks use the float view without a
 * null check, so attach must run before them.
 */
package floatwindow;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Display;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.view.PreviewFloatView;

import app.display.DcsReporter;
import app.display.PermissionPrefs;
import app.display.RecorderPlatformUtil;
import app.display.RecorderSettings;
import app.display.SeedlingCommonUtil;
import app.display.TagLogger;
import app.display.TimeFormatter;

import app.floatwindow.DialogUtil;
import app.floatwindow.FloatViewControl;
import app.floatwindow.FloatViewManager;
import app.floatwindow.QuickToast;
import app.floatwindow.util.FoldDeviceUtils;
import app.floatwindow.util.PreviewUtils;

import app.recording.notify.RecordNotification;
import app.router3.RouteRequest;
import app.seedling.SeedlingCardManager;

import recorder.crop.CropViewManager;

import recorder3.RecordControl;
import recorder3.RecordErrorType;
import recorder3.RecordListener;
import recorder3.RecordManager;

import event.ActionEvent;
import event.EventBus;
import event.EventListener;
import event.EventMessage;
import event.MuxAudioEvent;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

import record.RecordException;
import record.RecordListException;

import app.callback.ResultCallback;

import java.util.ArrayList;

public class RecordPresenter implements RecordListener {

    private RecordControl recordControl;
    private Context context;
    private TagLogger logger = TagLogger.create("RecordView");

    private RecordNotification notifier;

    private FloatViewControl floatView;
    private PreviewFloatView thumbnailView;
    private QuickToast toast;
    /**
     * Elapsed-realtime millis of the last recording start. It stays 0 until onRecordStarted runs,
     * and handleRightClick measures its one-second guard from it.
     */
    private long startTime = 0;
    /**
     * Set by onCameraOpened; while it is true, onRecordStarted adds no camera view.
     */
    private boolean cameraOpen;
    /**
     * Set when a right click sends a stop and cleared only in attach, so later right clicks cannot
     * send a second stop.
     */
    private boolean stopPending = false;
    /**
     * Defaults to true; when false, onVideoCompleted skips the last-frame preview.
     */
    private boolean showThumbnail = true;

    /**
     * The same array drives registerEvents and unregisterEvents, so each type registered in attach
     * is removed again in detach. A type missing here never reaches eventListener's switch.
     */
    private static final RecordEventType[] observedActions = new RecordEventType[]{
            RecordEventType.START_RECORD,
            RecordEventType.STOP_RECORD,
            RecordEventType.PAUSE_RESUME,
            RecordEventType.GOTO_SETTING,
            RecordEventType.AUDIO_SOURCE_CHANGE_FROM_SETTING,
            RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT,
            RecordEventType.MUX_AUDIO_MODE_FLOAT,
            RecordEventType.RESET_MODIFY_SETTING,
            RecordEventType.CLOSE_WELCOME_NAV,
            RecordEventType.REPEAT_LAUNCH_RECORD,
            RecordEventType.SPEECH_ASSIST_OCCUPIED_OR_RELEASED,
            RecordEventType.MUX_AUDIO_MODE_FLOAT_CHECKBOX_STATE_CALL,
            RecordEventType.NOTIFY_INTERACT,
            RecordEventType.EXP_WHATSAPP_VOIP
    };

    /**
     * Dispatches bus events by type. The cases that call getRecordControl() need attach to have
     * run first, because they use the result directly.
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void onEvent(RecordEvent event) {
            switch (event.getType()) {
                case START_RECORD:
                    startRecording();
                    break;
                case PAUSE_RESUME:
                    // A paused event reports a pause and pauses; any other value reports a resume
                    // and resumes.
                    if (((PauseResumeEvent) event).isPaused()) {
                        DcsReporter.reportPause(context);
                        getRecordControl().pause();
                    } else {
                        DcsReporter.reportResume(context);
                        getRecordControl().resume();
                    }
                    break;
                case STOP_RECORD:
                    getRecordControl().stop();
                    break;
                case GOTO_SETTING:
                    openSettings();
                    break;
                case AUDIO_SOURCE_CHANGE_FROM_SETTING:
                case AUDIO_SOURCE_CHANGE_FROM_FLOAT:
                    if (floatView != null) {
                        floatView.notifyAudioSourceChanged();
                    }
                    break;
                case CLOSE_WELCOME_NAV:
                    // Starts recording after the welcome guide closes, but only in game-secretary
                    // mode. The cast requires the attached control to be a RecordManager.
                    if (((RecordManager) getRecordControl()).isGameSecretary()) {
                        startRecording();
                        logger.debug("welcome nav finish and startRecord record in game");
                    }
                    break;
                case REPEAT_LAUNCH_RECORD:
                    floatView.exitIdle();
                    break;
                case MUX_AUDIO_MODE_FLOAT:
                    onMuxAudioModeChange(false);
                    break;
                case MUX_AUDIO_MODE_FLOAT_CHECKBOX_STATE_CALL:
                    onMuxAudioModeChange(true);
                    break;
                case RESET_MODIFY_SETTING:
                    if (floatView != null) {
                        floatView.resetModifyAudioSettingByUser();
                    }
                    break;
                case SPEECH_ASSIST_OCCUPIED_OR_RELEASED:
                    // Passes the occupied flag through; setSpeechAssistState acts only on a
                    // FloatViewManager float view.
                    if (((EventMessage) event).isOccupied()) {
                        setSpeechAssistState(true);
                    } else {
                        setSpeechAssistState(false);
                    }
                    break;
                case NOTIFY_INTERACT:
                    // Without a notifier there is no state to read, so the event is dropped.
                    if (notifier == null) {
                        return;
                    }

                    int recordState = notifier.getState();
                    String action = ((ActionEvent) event).getAction();

                    logger.debug("onEvent action:" + action + " recordState:"
                            + recordState);

                    // Only the two click actions are handled; any other action string is logged
                    // and ignored.
                    if ("oplus.intent.action.RECORD_LEFT_CLICK".equals(action)) {
                        handleLeftClick(recordState);
                    } else if ("oplus.intent.action.RECORD_RIGHT_CLICK".equals(action)) {
                        handleRightClick(recordState);
                    }

                    break;
                case EXP_WHATSAPP_VOIP:
                    MuxAudioEvent e = (MuxAudioEvent) event;
                    final boolean connected = e.isConnected();
                    // When a call connects, audio source 4 becomes 1 and source 2 becomes 0, and
                    // any other source is kept. The posted AUDIO_SOURCE_CHANGE_FROM_FLOAT comes
                    // back to this same listener, which then tells the float view about the
                    // change.
                    if (connected) {
                        RecorderSettings settings = RecorderSettings.getInstance(context);
                        int source = settings.getAudioSource();
                        if (source == 4 || source == 2) {
                            settings.setAudioSource(source == 4 ? 1 : 0);
                            EventBus.getInstance().post(new RecordEvent(
                                    RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT));
                        }

                        // A silent event still switches the source but shows no call tips dialog.
                        if (!e.isSilent()) {
                            DialogUtil.showCallTipsDialog(context.getApplicationContext());
                        }
                    } else {
                        // On disconnect only the dialog is dismissed; the audio source is not
                        // switched back.
                        DialogUtil.dismissCallTipsDialog();
                    }
                    logger.debug("onEvent connected:" + connected);
                    // The float view updates its mic button for the call state.
                    floatView.onVoipCallStateChange(connected);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The notifier is built on the application context here, before any attach.
     */
    public RecordPresenter(Context context) {
        this.context = context;
        this.notifier = new RecordNotification(this.context.getApplicationContext());
    }

    private void showSdCardPulledOut() {
        logger.debug("SD card is pulled out");
        DcsReporter.reportStopReason(context, "sdcardpulloff");
        // The toast is made lazily and is shared with showInCallConflict and showFatLimitToast.
        if (toast == null) {
            toast = new QuickToast(context);
        }
        toast.showTextRes(R.string.sd_card_is_pulled_out);
    }

    /**
     * Callback passed to PreviewUtils.getVideoLastFrame. The float view is removed whether or not
     * a frame was obtained.
     */
    private void onLastFrameReady(Uri uri, int rotation, Bitmap bitmap) {
        if (bitmap != null) {
            // A new preview view is created for each completed video.
            thumbnailView = new PreviewFloatView(context.getApplicationContext(), uri, bitmap, rotation);

            thumbnailView.show();
        } else {
            logger.error("getVideoLastFrame err bitmap is null");
        }
        removeFloatView(false);
    }

    // record states: 0 recording, 1 paused, -1 stopped
    private void handleLeftClick(int recordState) {
        // Clicks that arrive while no control is attached are ignored.
        if (recordControl == null) {
            return;
        }

        // A state other than 0, 1 or -1 falls to the default case, which stops with a delay but
        // passes true instead of false.
        switch (recordState) {
            case 1:
                recordControl.resume();
                break;
            case -1:
                recordControl.stopWithDelay(false);
                break;
            case 0:
                recordControl.pause();
                break;
            default:
                recordControl.stopWithDelay(true);
                break;
        }
    }

    private void handleRightClick(int recordState) {
        if (recordControl == null) {
            return;
        }

        // A stopped recording starts again. Otherwise a stop is sent only if more than 1000 ms
        // have passed since startTime and no stop is pending. For a start at 5000 ms, a click at
        // 5800 ms is ignored and a click at 6200 ms stops.
        if (recordState == -1) {
            recordControl.start();
        } else if ((SystemClock.elapsedRealtime() - startTime > 1000L) && !stopPending) {
            stopPending = true;
            recordControl.stop();
            // On fluid-display devices the RecordManager is also marked to handle the stop when
            // the screen turns on.
            if (SeedlingCommonUtil.supportFluidDisplay
                    && (recordControl instanceof RecordManager)) {
                ((RecordManager) recordControl).markStopOnScreenOn();
            }
        } else {
            logger.debug("notifyRightBtnClick stop too fast or stopped:" + stopPending);
        }
    }

    private void registerEvents() {
        for (RecordEventType action : observedActions) {
            EventBus.getInstance().register(action, this.eventListener);
        }
    }

    /**
     * Clearing stopPending lets a new session accept a stop again. A new float view is made on
     * each call, chosen by whether fluid display is supported.
     */
    public void attach(RecordControl control) {
        this.recordControl = control;
        stopPending = false;

        if (SeedlingCommonUtil.supportFluidDisplay) {
            this.floatView = new SeedlingCardManager(this.context);
        } else {
            this.floatView = new FloatViewManager(this.context);
        }
        registerEvents();
    }

    public RecordControl getRecordControl() {
        return this.recordControl;
    }

    public void openSettings() {
        // The new-task flag lets the settings screen start from a context that is not an activity.
        new RouteRequest.Builder(context, "router://RecordSettingsActivity")
                .putExtra("settings_entrance", "clicksettings")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .build()
                .dispatch();
    }

    public void showControlNotification() {
        if (notifier != null) {
            notifier.applyCustomViews();
        }
    }

    /**
     * Forwards the flag to setFloatAudioEnabled; a SeedlingCardManager float view is left
     * unchanged.
     */
    public void setSpeechAssistState(boolean occupied) {
        if (floatView instanceof FloatViewManager) {
            ((FloatViewManager) floatView).setFloatAudioEnabled(occupied);
        }
    }

    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public void requestPermissions(ArrayList<String> permissions) {
        DialogUtil.showGuideSettingsDialog(this.context, permissions);
    }

    @Override
    public void onRecordStarted() {
        // The float view is told first, then the start time for the right-click guard is recorded,
        // then the notification channel and state 0 are set. The camera view comes last and is
        // added only if the camera is enabled, the default display exists and no camera has
        // opened. A missing display returns after the state is already updated.
        floatView.onRecordStart();
        startTime = SystemClock.elapsedRealtime();

        notifier.setChannelId("start_record_channel_id");
        updateRecordState(0);

        if (RecorderSettings.getInstance(context).isCameraEnabled()) {
            final DisplayManager mgr = (DisplayManager) context.getSystemService(
                    Context.DISPLAY_SERVICE);
            final Display dpy = mgr.getDisplay(Display.DEFAULT_DISPLAY);
            if (dpy == null) return;

            if (!cameraOpen) {
                floatView.addCameraView(dpy.getRotation());
            }
        }
    }

    @Override
    public void onRecordResumed() {
        // Tells the float view that recording resumed and marks the state as recording.
        floatView.onPauseResume(false);
        updateRecordState(0);
    }

    @Override
    public void onLanguageChanged() {
        if (floatView != null) {
            floatView.onLanguageChanged();
        }

        if (notifier != null) {
            notifier.updateTexts();
        }
    }

    @Override
    public void onCaptureError(RecordErrorType errorType) {
        // Only IN_CALL and PHONE_FAT_LIMIT are handled; other error types are ignored.
        switch (errorType) {
            case IN_CALL:
                showInCallConflict();
                break;
            case PHONE_FAT_LIMIT:
                // Confirming the threshold dialog asks whichever control is attached at that
                // moment to record once more.
                DialogUtil.showThresholdDialog(context.getApplicationContext(), new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        getRecordControl().recordOneMore();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordProgress(int elapsedSeconds, long fileSize, boolean sizeExceeded) {
        floatView.updateRecordingTime(elapsedSeconds, fileSize, sizeExceeded);

        // The float view takes the raw seconds and the file size. The notification gets both the
        // formatted duration and the raw seconds.
        final String formattedTime = TimeFormatter.formatDuration(elapsedSeconds, null);
        updateRecordNotification(formattedTime, elapsedSeconds);
    }

    @Override
    public void resetFloatViewPos() {
        if (floatView != null) {
            floatView.resetFloatViewPos();
        }
    }

    @Override
    public void removeFloatView(boolean forceRemove) {
        if (floatView != null) {
            floatView.removeFloatView(forceRemove);
        }
    }

    @Override
    public void setRotation(int rotation) {
        floatView.setFloatRotation(rotation);
    }

    @Override
    public void onRecordError(RecordException e) {
        // Storage and media errors report a stop reason before showing their UI. LACK_PERMISSIONS
        // casts to RecordListException to get the list of missing permissions for the guide
        // dialog.
        switch (e.getCode()) {
            case LACK_PERMISSIONS:
                ArrayList<String> permissions = ((RecordListException) e).getDetails();
                requestPermissions(permissions);
                break;
            case RECORD_IN_CALL:
                showInCallConflict();
                break;
            case MEDIA_INJECT:
                showSdCardPulledOut();
                break;
            case SPACE_INSUFFICIENT:
                DcsReporter.reportStopReason(context, "storagefull");
                DialogUtil.showLowStorageDialog(context.getApplicationContext(), false);
                break;
            case SDCARD_SPACE_INSUFFICIENT:
                DcsReporter.reportStopReason(context, "sdcardfull");
                DialogUtil.showSdCardLowStorageDialog(context.getApplicationContext(), false);
                break;
            case OUT_SDCARD_FORMAT_LIMIT:
                showFatLimitToast();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelayedStop() {
        if (floatView != null) {
            floatView.banRotate();
        }
    }

    @Override
    public void onCameraOpened() {
        logger.debug("dealCameraViewWhenCameraOpen");
        // Stopping the float camera view and setting cameraOpen keeps onRecordStarted from adding
        // the camera view again.
        floatView.stopCameraView();
        cameraOpen = true;
    }

    @Override
    public void onBeforeStop() {
        logger.debug("beforeStop");
        // The float view is notified first. The crop view and tips dialog are then removed, and
        // finally RESET_MODIFY_SETTING is posted. This presenter observes that event and resets the
        // float view's audio-setting flag.
        floatView.onBeforeStop();

        CropViewManager.INSTANCE.removeCropView();
        FloatWindowComponentProvider.closeMultiTipsDialog();

        EventBus.getInstance().post(new RecordEvent(RecordEventType.RESET_MODIFY_SETTING));
    }

    @Override
    public void onConfigurationChanged() {
        // The night-mode bits are only logged; the float view is told to update without being
        // passed them.
        Configuration configuration = context.getResources().getConfiguration();
        int mode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        logger.debug("onConfigurationChanged: " + mode);
        floatView.onConfigChanged();
    }

    @Override
    public void updateFloatViewPos() {
        logger.debug("updateFloatViewPos");
        floatView.updateFloatViewPos();
    }

    @Override
    public void attachRecordControl(RecordManager manager) {
        attach(manager);
    }

    @Override
    public void onRecordPaused() {
        // Tells the float view it is paused and sets state 1, which means paused.
        floatView.onPauseResume(true);
        updateRecordState(1);
    }

    @Override
    public void onServiceFinished() {
        if (this.notifier != null) {
            this.notifier.stopNotify();
        }
    }

    @Override
    public void detach() {
        // With the control null and the events unregistered, click handling returns early and no
        // bus events arrive.
        this.recordControl = null;
        unregisterEvents();
    }

    @Override
    public Notification getNotification() {
        // Returns null only when there is no notifier.
        return notifier != null ? notifier.getNotification() : null;
    }

    @Override
    public void onVideoCompleted(Uri uri, String path) {
        // When thumbnails are off, no preview is built.
        if (!showThumbnail) {
            removeFloatView(false);
            return;
        }
        final DisplayManager mgr = (DisplayManager) context.getSystemService(
                Context.DISPLAY_SERVICE);
        final Display dpy = mgr.getDisplay(Display.DEFAULT_DISPLAY);
        // Rotation is read once from the default display and is used for both the frame request
        // and the preview view.
        final int rotation = dpy.getRotation();
        PreviewUtils.getVideoLastFrame(context, path, dpy.getRotation(),
                frame -> onLastFrameReady(uri, rotation, frame));
    }

    @Override
    public void addFloatView(boolean autoStart) {
        floatView.addFloatView(autoStart);
    }

    private void showInCallConflict() {
        // Reports the call as the stop reason before showing the conflict toast.
        logger.debug("Stop and show toast for incall conflict");
        DcsReporter.reportStopReason(this.context, "call");
        if (toast == null) {
            toast = new QuickToast(context);
        }
        toast.showText(context.getString(R.string.incall_conflict_toast));
    }

    private void showFatLimitToast() {
        // No stop reason is reported for this limit, unlike the storage errors handled in
        // onRecordError.
        logger.debug("Record file size out of 4GB in Fat File System");
        if (toast == null) {
            toast = new QuickToast(context);
        }
        toast.showText(context.getString(R.string.record_file_out_of_max_fat_sd_card));
    }

    /**
     * fromCheckbox is true for the checkbox-state event and false for the plain float event, and
     * it is handed on to the dialog.
     */
    private void onMuxAudioModeChange(boolean fromCheckbox) {
        if (context == null) {
            return;
        }
        logger.debug("showTipsDialog: isChecked: " + PermissionPrefs.isMuxAudioChecked(context)
                + "; isWiredHeadsetOn: " + RecorderPlatformUtil.isHeadsetConnected(context));
        // The tips dialog appears only if mux audio is unchecked and no headset is connected.
        if (!PermissionPrefs.isMuxAudioChecked(context) && !RecorderPlatformUtil
                .isHeadsetConnected(context)) {
            // The application context is wrapped with AppNoTitleTheme for the dialog.
            FloatWindowComponentProvider.showMuxAudioTipsDialog(FoldDeviceUtils.wrapWithTheme(
                    context.getApplicationContext(), R.style.AppNoTitleTheme), fromCheckbox);
        }
    }

    private void startRecording() {
        DcsReporter.reportStart(this.context);
        getRecordControl().start();
    }

    private void unregisterEvents() {
        for (RecordEventType action : observedActions) {
            EventBus.getInstance().unregister(action, this.eventListener);
        }
    }

    /**
     * The notifier keeps this state, and NOTIFY_INTERACT reads it back to choose the click action.
     */
    private void updateRecordState(int state) {
        if (notifier == null) {
            return;
        }
        logger.debug("updateRecordState recordState:" + state);
        notifier.setState(state);
    }

    private void updateRecordNotification(String time, int elapsedSeconds) {
        if (notifier != null) {
            notifier.onTimeUpdate(time, elapsedSeconds);
        }
    }
}
