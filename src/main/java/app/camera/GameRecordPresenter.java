/*
 * Connects a recorder to the float-window UI. Recorder callbacks arrive through the RecordListener
 * methods, and bus events arrive through an internal listener that sends start, stop, pause and
 * resume commands back to the record control. attachRecorder, also reached from
 * attachRecordControl, stores the control, builds a CameraOverlayManager as the float view and
 * subscribes to a fixed list of event types. detach clears the control and unsubscribes. Errors
 * become stop-reason reports plus toasts or dialogs, progress ticks are formatted and pushed to a
 * content provider, and a cameraOpen flag set by onCameraOpened keeps later starts from adding the
 * camera overlay.
 */
package app.camera;

import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.floatwindow.R;

import app.display.DcsReporter;
import app.display.PermissionPrefs;
import app.display.RecorderPlatformUtil;
import app.display.RecorderSettings;
import app.display.TagLogger;
import app.display.TimeFormatter;

import app.floatwindow.DialogUtil;
import app.floatwindow.FloatViewControl;
import app.floatwindow.QuickToast;
import app.floatwindow.util.FoldDeviceUtils;
import app.recording.notify.RecordNotification;

import event.EventBus;
import event.EventListener;
import event.MuxAudioEvent;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

import record.RecordException;
import record.RecordListException;

import recorder3.RecordManager;

import recorder3.RecordControl;
import recorder3.RecordErrorType;
import recorder3.RecordListener;
import recorder3.RecordPresenter;

import app.callback.ResultCallback;

import java.util.ArrayList;

/**
 * Routes recorder callbacks and EventBus events to the float view, toasts and dialogs. The
 * record control and the float view stay null until attachRecorder runs, so any callback
 * that uses them depends on that call happening first.
 */
public class GameRecordPresenter implements RecordListener {

    private final TagLogger logger;
    private Context context;
    private RecordControl recordControl;
    private FloatViewControl floatView;
    private RecordNotification notificationHelper;
    /**
     * Created by the first toast helper that runs and reused for every later toast.
     */
    private QuickToast toast;
    /**
     * Set by onCameraOpened and never cleared here, so after the camera opens onRecordStarted no
     * longer adds the camera view.
     */
    private boolean cameraOpen;

    public GameRecordPresenter(Context context) {
        this.logger = TagLogger.create("GameRecordView");

        this.context = context;
        this.notificationHelper = new RecordNotification(
                this.context.getApplicationContext());
    }

    /**
     * Both subscribeEvents and unsubscribeEvents walk this array, so they stay symmetric. The
     * listener's switch handles only some of these types. GOTO_SETTING, both audio-source changes,
     * RESET_MODIFY_SETTING, REPEAT_LAUNCH_RECORD, SPEECH_ASSIST_OCCUPIED_OR_RELEASED and
     * NOTIFY_INTERACT reach its default branch and are only logged.
     */
    private final RecordEventType[] eventTypes = {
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
     * Registers the one listener instance for every listed type and is called only from
     * attachRecorder.
     */
    private void subscribeEvents() {
        for (RecordEventType type : eventTypes)
            EventBus.getInstance().register(type, eventListener);
    }

    /**
     * Called only from detach, and it passes the same listener instance that was registered so
     * each registration is removed.
     */
    private void unsubscribeEvents() {
        for (RecordEventType type : eventTypes)
            EventBus.getInstance().unregister(type, eventListener);
    }

    /**
     * Reports the stop reason with the label "call" before showing the toast. The IN_CALL capture
     * error and the RECORD_IN_CALL record error both use this helper.
     */
    private void showInCallConflictToast() {
        logger.debug("Stop and show toast for incall conflict");
        DcsReporter.reportStopReason(context, "call");
        if (toast == null) {
            toast = new QuickToast(context);
        }
        toast.showText(context.getString(R.string.incall_conflict_toast));
    }

    /**
     * Reached from the MEDIA_INJECT record error, and it reports the stop reason "sdcardpulloff".
     */
    private void showSdCardPulledOutToast() {
        logger.debug("SD card is pulled out");
        DcsReporter.reportStopReason(context, "sdcardpulloff");
        if (toast == null) {
            toast = new QuickToast(context);
        }
        toast.showTextRes(R.string.sd_card_is_pulled_out);
    }

    /**
     * Unlike the other two toast helpers, this one reports no stop reason.
     */
    private void showFatLimitToast() {
        logger.debug("Record file size out of 4GB in Fat File System");
        if (toast == null) {
            toast = new QuickToast(context);
        }
        toast.showText(context.getString(R.string.record_file_out_of_max_fat_sd_card));
    }

    /**
     * The dismiss flag goes straight to showMuxAudioTipsDialog: MUX_AUDIO_MODE_FLOAT passes false
     * and the checkbox-state event passes true. The dialog appears only when mux audio is
     * unchecked and no headset is connected. For example, unchecked with no headset shows it,
     * while either condition being true skips it.
     */
    private void showTipsDialog(boolean dismiss) {
        if (context == null) {
            return;
        }
        logger.debug("showTipsDialog: isChecked: " + PermissionPrefs.isMuxAudioChecked(context) +
                "; isWiredHeadsetOn: " + RecorderPlatformUtil.isHeadsetConnected(context));
        if (!PermissionPrefs.isMuxAudioChecked(context) && !RecorderPlatformUtil.isHeadsetConnected(context)) {
            FloatWindowComponentProvider.showMuxAudioTipsDialog(
                    FoldDeviceUtils.wrapWithTheme(context.getApplicationContext(), R.style.AppNoTitleTheme), dismiss);
        }
    }

    /**
     * The listener is registered only between attachRecorder and onRecordDestroy. That window
     * matches the time when getRecordControl() is set.
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(RecordEvent recordEvent) {
            switch (recordEvent.getType()) {
                case START_RECORD:
                    startRecording();
                    break;
                case PAUSE_RESUME:
                    // The event's flag selects the branch. True reports and applies a pause, and
                    // false reports and applies a resume.
                    boolean rec = ((PauseResumeEvent) recordEvent).isPaused();
                    if (rec) {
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
                case CLOSE_WELCOME_NAV:
                    // Casts the control to RecordPresenter, so this branch relies on that type
                    // having been attached. Recording starts automatically only when
                    // isGameSecretary returns true.
                    if (((RecordPresenter) getRecordControl()).isGameSecretary()) {
                        startRecording();
                    }
                    break;
                case MUX_AUDIO_MODE_FLOAT:
                    showTipsDialog(false);
                    break;
                case MUX_AUDIO_MODE_FLOAT_CHECKBOX_STATE_CALL:
                    showTipsDialog(true);
                    break;
                case EXP_WHATSAPP_VOIP: {
                    MuxAudioEvent event = (MuxAudioEvent) recordEvent;
                    boolean connect = event.isConnected();
                    if (connect) {
                        RecorderSettings settings = RecorderSettings.getInstance(context);
                        int source = settings.getAudioSource();
                        // Source 4 becomes 1 and source 2 becomes 0, and then
                        // AUDIO_SOURCE_CHANGE_FROM_FLOAT is posted so other listeners pick up the
                        // change. Any other value is left unchanged and nothing is posted.
                        if (source == 4 || source == 2) {
                            settings.setAudioSource(source == 4 ? 1 : 0);
                            EventBus.getInstance().post(new RecordEvent(
                                    RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT));
                        }
                        // A silent event still remaps the audio source but skips the call tips
                        // dialog.
                        if (!event.isSilent()) {
                            DialogUtil.showCallTipsDialog(context.getApplicationContext());
                        }
                    } else {
                        // On disconnect, only the dialog is closed. The audio source remapped on
                        // connect is not restored here.
                        DialogUtil.dismissCallTipsDialog();
                    }
                    logger.debug("onEvent connected:" + connect);
                    break;
                }
                default:
                    logger.debug("onEvent : default");
                    break;
            }
        }
    };

    public RecordControl getRecordControl() {
        return recordControl;
    }

    /**
     * Uses the presenter's own context, while the other dialogs here get the application context.
     */
    public void handleLackPermissions(ArrayList<String> permissions) {
        DialogUtil.showGuideSettingsDialog(context, permissions);
    }

    @Override
    public void resetFloatViewPos() {

    }

    @Override
    public void onRecordStarted() {
        // The float view is told first. The camera overlay is added only when the camera is
        // enabled in settings, the default display exists and the camera has not already been
        // opened. The display's current rotation is passed so the overlay matches the screen
        // orientation.
        floatView.onRecordStart();
        logRecordState(0);
        if (RecorderSettings.getInstance(context).isCameraEnabled()) {
            Display display = ((DisplayManager) context.getSystemService(
                    Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
            if (display == null) return;
            if (!cameraOpen) {
                floatView.addCameraView(display.getRotation());
            }
        }
    }

    @Override
    public void onLanguageChanged() {
        logRecordState(0);
    }

    @Override
    public void onServiceFinished() {

    }

    @Override
    public void addFloatView(boolean autoStart) {

    }

    @Override
    public void onCaptureError(RecordErrorType error) {
        switch (error) {
            case IN_CALL:
                showInCallConflictToast();
                break;
            case PHONE_FAT_LIMIT:
                // Whatever object the threshold dialog's callback returns, recordOneMore is called
                // on the control that is attached when the callback fires.
                DialogUtil.showThresholdDialog(context.getApplicationContext(),
                        new ResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                getRecordControl().recordOneMore();
                            }
                        });
                break;
            default:
                logger.error("RecordError : " + error);
                break;
        }
    }

    @Override
    public void onRecordProgress(int elapsedSeconds, long fileSize, boolean sizeExceeded) {
        // Each progress tick passes both the formatted duration and the raw seconds.
        updateRecordingTime(TimeFormatter.formatDuration(elapsedSeconds, null), elapsedSeconds);
    }

    @Override
    public void onDelayedStop() {

    }

    @Override
    public void setRotation(int state) {
        // Forwards the rotation state to the float view unchanged.
        floatView.setFloatRotation(state);
    }

    @Override
    public void onRecordResumed() {

    }

    @Override
    public void detach() {
        // The record control is cleared before unsubscribing, so an event arriving between these
        // two lines would see a null record control.
        recordControl = null;
        unsubscribeEvents();
    }

    @Override
    public Notification getNotification() {
        return notificationHelper != null ? notificationHelper.getNotification() : null;
    }

    @Override
    public void attachRecordControl(RecordManager manager) {
        // Hands the manager to attachRecorder, which takes a RecordControl, so the manager is used
        // as the record control.
        attachRecorder(manager);
    }

    @Override
    public void onConfigurationChanged() {
        // Masking uiMode keeps only the night-mode bits, and that value is only logged. The float
        // view handles the change itself through onConfigChanged.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        logger.debug("onConfigurationChanged: " + mode);
        floatView.onConfigChanged();
    }

    @Override
    public void removeFloatView(boolean forceRemove) {

    }

    @Override
    public void onCameraOpened() {
        logger.debug("dealCameraViewWhenCameraOpen");
        // The preview is stopped before the flag is set, and the flag then stops onRecordStarted
        // from adding the view again.
        floatView.stopCameraView();
        cameraOpen = true;
    }

    @Override
    public void updateFloatViewPos() {
        logger.debug("updateFloatViewPos");
    }

    @Override
    public void onRecordPaused() {
        logRecordState(1);
    }

    @Override
    public void onBeforeStop() {
        logger.debug("beforeStop");
        // The float view is told first, then the tips dialog closes, then the reset event is
        // posted. This presenter also receives that event, but it only reaches the default branch.
        floatView.onBeforeStop();
        FloatWindowComponentProvider.closeMultiTipsDialog();
        EventBus.getInstance().post(new RecordEvent(RecordEventType.RESET_MODIFY_SETTING));
    }

    @Override
    public void onRecordError(RecordException error) {
        switch (error.getCode()) {
            // This branch casts the error to RecordListException to read the permission names, so
            // any error with this code must be that subclass.
            case LACK_PERMISSIONS:
                handleLackPermissions(((RecordListException) error).getDetails());
                break;
            case RECORD_IN_CALL:
                showInCallConflictToast();
                break;
            case MEDIA_INJECT:
                showSdCardPulledOutToast();
                break;
            case SPACE_INSUFFICIENT:
                // Both storage codes report a distinct stop reason ("storagefull" or "sdcardfull")
                // and then show the matching low-storage dialog with the flag false.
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
                logger.error("RecordError : " + error.getCode());
                break;
        }
    }

    @Override
    public void onVideoCompleted(Uri uri, String path) {

    }

    /**
     * Reports the start before asking the control to start. Both START_RECORD and
     * CLOSE_WELCOME_NAV use this method.
     */
    private void startRecording() {
        DcsReporter.reportStart(context);
        getRecordControl().start();
    }

    /**
     * Logs the state code at error level: 0 from onRecordStarted and onLanguageChanged, and 1 from
     * onRecordPaused.
     */
    private void logRecordState(int i) {
        logger.error("updateRecordState : " + i);
    }

    /**
     * Puts the formatted time in a Bundle under the key "time" and calls the provider's
     * receiverTime method through the ContentResolver. Any exception is caught and logged, so a
     * progress tick never throws out of onRecordProgress.
     */
    private void updateRecordingTime(String time, int elapsedSeconds) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("time", time);
            logger.debug("updateRecordingTime time : " + time);
            context.getContentResolver().call(Uri.parse("content://business.module.gamephoto.GamePhotoScreenCapProvider"),
                    "receiverTime", null, bundle);
        } catch (Exception e) {
            logger.error("updateRecordingTime Exception : " + e.getMessage());
        }
    }

    public void attachRecorder(RecordControl presenter) {
        // The record control is assigned before subscribing so that the first delivered event
        // finds it set. Each call builds a fresh CameraOverlayManager.
        this.recordControl = presenter;
        floatView  = new CameraOverlayManager(context);
        subscribeEvents();
    }
}
