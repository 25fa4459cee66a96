/*
 * Drives one screen-recording session as a chain of numbered actions run on a private handler
 * thread. sendAction queues an action code. RecordHandler passes codes up to 1024 to the
 * RecordActionScheduler, which holds this object as its ActionListener, and onActionScheduled maps
 * each code to a step: permission check, file creation, recorder init, start, resume, pause, stop,
 * save or finish. A step that succeeds queues state.getNextAction(), and a step that fails goes to
 * state.processError. Recorder callbacks, EventBus events, RecordTimer ticks and RecordStorage
 * checks feed the same queue or the scheduler, and results reach the caller through
 * RecordCallbackWrapper.
 */
package recorder4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.monitor.Monitor;
import com.oplus.screenrecorder.floatwindow.monitor.MonitorFactory;

import app.display.DcsReporter;
import app.display.SeedlingCommonUtil;
import app.display.StorageUtils;
import app.display.TagLogger;
import app.floatwindow.util.FloatCommonUtils;
import app.seedling.SeedlingUtils;
import app.storage.RecordStorage;

import event.EventBus;
import event.EventListener;
import event.IntentEvent;
import event.MuxAudioEvent;
import event.RecordEvent;
import event.RecordEventType;

import record.RecordException;
import record.RecordListException;

import recorder3.RecordErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecordCoreImpl implements Recorder, ActionListener, RecordTimer.TimerCallback,
RecordStorage.RecordStorageCallback, EventListener{

    /**
     * Maps each runtime permission that checkLackPermissions verifies to a string resource id. The
     * static block below puts in only RECORD_AUDIO, so that is the one permission checked.
     */
    private static final HashMap permissionResIds = new HashMap();
    /**
     * Event types this object registers for on EventBus in the constructor and unregisters in
     * release. onEvent handles them.
     */
    private static RecordEventType[] eventTypes = new RecordEventType[]{
            RecordEventType.MEDIA_INJECT, RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT,
            RecordEventType.AUDIO_SOURCE_CHANGE_FROM_SETTING, RecordEventType.IN_CALL,
            RecordEventType.SCREEN_OFF_OR_SHUT_DOWN, RecordEventType.ENTER_SETTING_PAGE,
            RecordEventType.STOP_SCREEN_RECORDER};
    private HandlerThread workThread;
    private TagLogger logger = TagLogger.create("RecordCoreImpl");
    /**
     * Handler on workThread. Every sendAction, postRecordEvent and postErrorDelayed goes through
     * it, so scheduled steps and posted errors run one at a time on that thread.
     */
    private RecordHandler recordHandler;
    private RecordCallbackWrapper reporter;
    /**
     * Callbacks from the multi-recorder created in initRecorders. A start becomes action 32, a
     * stop becomes action 256, and an error becomes a posted error.
     */
    private RecordSessionListener recordListener;
    private RecordTimer recordTimer;
    private RecordStorage fileManager;
    private RecordActionScheduler state;
    private Context context;
    /**
     * Data path of the record file. createRecordFile sets it from the new file's URI, and saving
     * passes it to renameFile. It is then replaced by the target URI's path and rewritten to .mp4
     * before the media scan.
     */
    private String savedFilePath;
    private MediaScannerConnection mediaScanner;
    /**
     * Whether external SD storage was mounted when recording began. It decides whether a recorder
     * error waits and checks the mount again before being reported.
     */
    private boolean sdMountedAtStart;
    private String sessionTag;
    /**
     * createRecordFile starts it when refreshStorageMode returns true, and release stops it.
     */
    private Monitor mediaEjectMonitor;

    static {
        permissionResIds.put("android.permission.RECORD_AUDIO", R.string.oplus_runtime_record_audio);
    }

    public RecordCoreImpl(Context context, String sessionTag, RecordCallback callback) {
        this.recordListener = new RecordSessionListener() {
            @Override
            public void onStart() {
                // The recorder has started, so action 32 is queued and resumeRecord runs its
                // first-start branch on the work thread.
                sendAction(32);
                sdMountedAtStart = StorageUtils.isExternalSdMounted(RecordCoreImpl.this.context);
            }

            @Override
            public void onError(Throwable e) {
                logger.debug("Media onError");
                RecordException.ErrorCode errCode = RecordException.ErrorCode.RECORD_ERROR;
                // Only the exact message "record codec err" becomes CODEC_ERR. Any other error,
                // including one with a null message, stays RECORD_ERROR.
                if ("record codec err".equals(e.getMessage())) {
                    errCode = RecordException.ErrorCode.CODEC_ERR;
                }
                postErrorDelayed(errCode, e, sdMountedAtStart);
            }

            @Override
            public void onStop() {
                // The recorder has stopped, so action 256 is queued to save the file.
                sendAction(256);
            }
        };
        this.context = context;
        this.reporter = new RecordCallbackWrapper(callback);
        this.state = new RecordActionScheduler(this);
        this.fileManager = new RecordStorage(this.context);
        this.sessionTag = sessionTag;
        // The handler exists before the listeners are registered. Event handlers call sendAction
        // and postRecordEvent, which need it.
        startWorkThread();
        registerEventListener();
    }

    private long getRecordedDurationMillis(){
        // Elapsed whole seconds are converted to milliseconds for renameFile; for example, 37 s
        // gives 37000. The result is 0 if the timer was never created.
        return recordTimer != null ? recordTimer.getElapsed() * 1000L : 0;
    }

    /**
     * Creates the multi-recorder with recordListener, then initializes the video and the audio
     * recorder in that order. The first failure reports RECORD_ERROR and returns without queuing a
     * next action.
     */
    private void initRecorders(){
        logger.debug("initMultiRecorder");
        FloatWindowComponentProvider.createMultiRecorder(context, recordListener);
        boolean isOk = FloatWindowComponentProvider.initVideoRecorder();
        if (!isOk) {
            state.processError(new RecordException(RecordException.ErrorCode.RECORD_ERROR,
                    new Throwable("init VideoRecorder error")));
            return;
        }
        isOk = FloatWindowComponentProvider.initAudioRecorder();
        if (!isOk) {
            state.processError(new RecordException(RecordException.ErrorCode.RECORD_ERROR,
                    new Throwable("init AudioRecorder error")));
            return;
        }
        sendAction(state.getNextAction());
    }

    /**
     * Pauses the recorder, tells the caller and freezes the timer. The timer must already exist,
     * and resumeRecord creates it on the first start.
     */
    private void pauseRecord(){
        logger.debug("pauseRecord");
        FloatWindowComponentProvider.pause();
        reporter.onPause();
        recordTimer.setPaused(true);
    }

    private void registerEventListener() {
        logger.debug("registerEventListener");
        for (RecordEventType type : eventTypes) {
            EventBus.getInstance().register(type, this);
        }
    }

    /**
     * Handles action 32 for both the first start and later resumes. During a call it posts
     * RECORD_IN_CALL instead. Otherwise state.justStarted chooses the branch: report onStart and
     * start the timer from zero, or unpause the timer, resume the recorder and report onResume.
     */
    private void resumeRecord(){
        if (FloatCommonUtils.isInCall(context, false)) {
            logger.debug("resume on Call: " + Thread.currentThread().getName());
            postRecordEvent(RecordException.ErrorCode.RECORD_IN_CALL);
        } else {
            if (state.justStarted()) {
                logger.debug("callback onStart: " + Thread.currentThread().getName());
                reporter.onStart();
                // The timer is created on first use, which is why stopRecord and quickFinish()
                // null-check it.
                if (recordTimer == null) {
                    recordTimer = new RecordTimer(this);
                }
                recordTimer.start();
            } else {
                logger.debug("resumeRecord: " + Thread.currentThread().getName());
                recordTimer.setPaused(false);
                FloatWindowComponentProvider.resume();
                reporter.onResume();
            }
        }
    }

    /**
     * Handles action 256. A missing target URI or a failed rename reports SAVE_FILE_ERROR and
     * clears savedFilePath. On success the target URI's path is stored and handed to the media
     * scan, which then queues finish.
     */
    private void saveRecordFile() {
        logger.debug("saveRecordFile");
        if (fileManager.getTargetUri() == null) {
            savedFilePath = null;
            state.processError(new RecordException(RecordException.ErrorCode.SAVE_FILE_ERROR,
                    new Throwable("save File Error")));
        } else {
            if (!(fileManager.renameFile(getRecordedDurationMillis(), savedFilePath))) {
                savedFilePath = null;
                state.processError(new RecordException(RecordException.ErrorCode.SAVE_FILE_ERROR,
                        new Throwable("save File Error")));
            } else {
                savedFilePath =
                        StorageUtils.getDataPathFromUri(context, fileManager.getTargetUri());
                scanMediaStore();
            }
        }
    }

    private void scanMediaStore() {
        if (!TextUtils.isEmpty(savedFilePath)) {
            // Every ".tmp" in the path is replaced; for example, "/x/rec.tmp" becomes
            // "/x/rec.mp4".
            savedFilePath = savedFilePath.replace(".tmp", ".mp4");
        }
        logger.debug("scanMediaStore: " + savedFilePath);
        // With no path there is nothing to scan, so the target URI is reported at once and finish
        // (512) is queued.
        if (TextUtils.isEmpty(savedFilePath)) {
            Uri uri = this.fileManager.getTargetUri();
            reporter.onFileSaved(savedFilePath, uri, fileManager.isInternalStorage());
            sendAction(512);
        } else {
            // Kept in a field because the client callbacks below call scanFile and disconnect on
            // it. The saved callback and finish are sent only after the scan completes, with the
            // URI the scanner returns.
            mediaScanner = new MediaScannerConnection(context,
                    new MediaScannerConnection.MediaScannerConnectionClient() {

                        @Override
                        public void onMediaScannerConnected() {
                            mediaScanner.scanFile(savedFilePath, "video/*");
                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            reporter.onFileSaved(savedFilePath, uri, fileManager.isInternalStorage());
                            sendAction(512);
                            mediaScanner.disconnect();
                        }
                    }
            );
            mediaScanner.connect();
        }
    }

    /**
     * Handles action 16. During a call the scheduler is rolled back with 16 and the caller is told
     * IN_CALL, so recording does not begin. Otherwise the fluid-display button is switched where
     * supported and recording starts. No next action is queued here; the recorder's onStart queues
     * 32.
     */
    private void startRecord(){
        logger.debug("startRecord");
        if (FloatCommonUtils.isInCall(context, true)) {
            state.rollbackToCreateFile(16);
            reporter.onStateChanged(RecordErrorType.IN_CALL);
        } else {
            if (SeedlingCommonUtil.supportFluidDisplay) {
                SeedlingUtils.updatePauseOrResumeBtn(true);
            }
            FloatWindowComponentProvider.startRecord();
        }
    }

    private void startWorkThread(){
        // This thread's looper backs recordHandler.
        workThread = new HandlerThread("RecordCoreImpl");
        workThread.start();
        recordHandler = new RecordHandler(workThread.getLooper());
    }

    private void stopRecord(){
        logger.debug("stopRecord");
        FloatWindowComponentProvider.stopRecord();
        if (recordTimer != null) {
            recordTimer.stop();
        }
    }

    /**
     * Removes every pending message and posted runnable before quitting, so no queued action or
     * error runnable runs after release resets and nulls state.
     */
    private void stopWorkThread() {
        logger.debug("stopWorkThread");
        if (workThread != null) {
            recordHandler.removeCallbacksAndMessages(null);
            workThread.quitSafely();
            workThread = null;
        }
        workThread = null;
    }

    private void unRegisterEventListener() {
        logger.debug("unRegisterEventListener");
        for (RecordEventType type : eventTypes) {
            EventBus.getInstance().unregister(type, this);
        }
    }

    /**
     * Forwards each action code up to 1024 to the scheduler on the work thread. Larger codes are
     * ignored.
     */
    private class RecordHandler extends Handler{

        public RecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            logger.debug("handleMessage: " + msg.what);
            if (msg.what <= 1024) {
                state.scheduleTargetAction(msg.what);
            }
        }
    }

    @Override
    public void onErrorOccurred(RecordException e) {
        // Reports the scheduler's stored error rather than the argument.
        if(reporter != null){
            reporter.onError(state.getError());
        }
    }

    @Override
    public void onActionScheduled(int type){
        logger.debug("scheduleAction: " + RecordActions.describe(type));
        // Each case is one action bit. Each step that succeeds queues state.getNextAction(), so
        // the order of steps comes from the scheduler, not from this switch.
        switch (type){
            case 2:
                checkLackPermissions();
                break;
            case 8:
                createRecordFile();
                break;
            case 4:
                initRecorders();
                break;
            case 16:
                startRecord();
                break;
            case 32:
                resumeRecord();
                break;
            case 64:
                pauseRecord();
                break;
            case 128:
                stopRecord();
                break;
            case 256:
                saveRecordFile();
                break;
            case 512:
                // Action 512 ends the session after the media scan has reported the file.
                finish();
            default:
                break;
        }
    }

    @Override
    public void quickFinish() {
        logger.debug("quickFinishRecord");
        if (recordTimer != null) {
            recordTimer.stop();
        }
        FloatWindowComponentProvider.quickRelease();
        fileManager.deleteTempFiles(state.isErrorNotSaved());
        reporter.onFinish();
        recordListener = null;
    }

    @Override
    public void onTick() {
        // Sends elapsed seconds, the current file size and whether the size limit is exceeded. It
        // runs on the timer's executor thread, not the work thread.
        if (reporter != null) {
            reporter.onProgress(recordTimer.getElapsed(),
                    FloatWindowComponentProvider.getFileSize(), fileManager.isSizeExceeded());
        }
    }

    @Override
    public boolean isRecording() {
        return state.isActive();
    }

    @Override
    public boolean isPaused() {
        return state.isPaused();
    }

    @Override
    public void onEvent(RecordEvent event) {
        switch (event.getType()) {
            case MEDIA_INJECT:
                // Runs on the posting thread. The error is reported and the session ends right
                // away, not through a queued action.
                reporter.onError(new RecordException(RecordException.ErrorCode.MEDIA_INJECT));
                quickFinish();
                break;
            case AUDIO_SOURCE_CHANGE_FROM_FLOAT:
            case AUDIO_SOURCE_CHANGE_FROM_SETTING:
                // A source change while recording during a call is refused with RECORD_IN_CALL;
                // otherwise the source is switched.
                if (FloatCommonUtils.isInCall(context, false) && state.isRecording()) {
                    postRecordEvent(RecordException.ErrorCode.RECORD_IN_CALL);
                } else {
                    FloatWindowComponentProvider.changeAudioSource();
                }
                break;
            case IN_CALL:
                // Only a recording that uses the microphone is interrupted by a call.
                if (state != null
                        && state.isRecording()
                        && FloatWindowComponentProvider.isRecordMic()) {
                    postRecordEvent(RecordException.ErrorCode.RECORD_IN_CALL);
                }
                break;
            case SCREEN_OFF_OR_SHUT_DOWN:
                if (state.isRecording()) {
                    // The event is cast to IntentEvent, and its action picks the reported stop
                    // reason, shutdown or screenoff, before stop (128) is queued.
                    if (((IntentEvent) event).action.equals(Intent.ACTION_SHUTDOWN)) {
                        DcsReporter.reportStopReason(context, "shutdown");
                    } else {
                        DcsReporter.reportStopReason(context, "screenoff");
                    }
                    sendAction(128);
                } else if (state.isReady() && SeedlingCommonUtil.supportFluidDisplay) {
                    logger.debug("fluid and not start,call stop");
                    SeedlingUtils.hideSeedlingCard(context);
                    sendAction(128);
                }
                break;
            case ENTER_SETTING_PAGE:
                // Tells the settings page that a recording is active. When microphone recording is
                // disabled, it also posts a MuxAudioEvent.
                if (state.isActive()) {
                    EventBus.getInstance().post(new RecordEvent(RecordEventType.ALREADY_IN_RECORDING));
                    logger.debug("onEvent ENTER_SETTING_PAGE micRecordDisabled\uff1a"
                            + FloatCommonUtils.micRecordDisabled);
                    if (FloatCommonUtils.micRecordDisabled) {
                        EventBus.getInstance().post(new MuxAudioEvent(RecordEventType.EXP_WHATSAPP_VOIP,
                                true, true));
                    }
                }
                break;
            case STOP_RECORD:
            case STOP_SCREEN_RECORDER:
                sendAction(128);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLimitExceeded() {
        reporter.onStateChanged(RecordErrorType.PHONE_FAT_LIMIT);
    }
    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            sendAction(64);
        } else {
            sendAction(32);
        }
    }

    @Override
    public void onStorageError(RecordException.ErrorCode code) {
        postRecordEvent(code);
    }

    @Override
    public void onTenSecondsElapsed() {
        // The timer calls this every ten seconds. It passes the current file size, and this object
        // as the RecordStorageCallback.
        fileManager.checkSpace(FloatWindowComponentProvider.getFileSize(), this);
    }

    @Override
    public void release() {
        // The thread is stopped first, so queued actions cannot run against state after it is
        // reset and nulled below.
        stopWorkThread();
        unRegisterEventListener();
        this.state.reset();
        this.state = null;
        this.recordListener = null;
        if (mediaEjectMonitor != null) {
            mediaEjectMonitor.stop();
        }
    }

    @Override
    public void start() {
        // never start with the finish action bit set
        sendAction(state.getNextAction() & ~0x200);
    }

    @Override
    public void stop() {
        // Queues stop (128). Once the recorder reports onStop, save (256) follows.
        sendAction(128);
    }

    /**
     * Collects every permission in permissionResIds that is not granted. If none is missing, the
     * next action is queued; otherwise a LACK_PERMISSIONS error carries the list.
     */
    private void checkLackPermissions() {
        ArrayList<String> permissions = new ArrayList();
        for (Object o : permissionResIds.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            if (context.checkSelfPermission(key) != PackageManager.PERMISSION_GRANTED) {
                logger.error("checkLackPermissions lack : " + key);
                permissions.add(key);
            }
        }
        if (permissions.isEmpty()) {
            sendAction(state.getNextAction());
        } else {
            state.processError(new RecordListException(RecordException.ErrorCode.LACK_PERMISSIONS,
                    null, permissions));
        }
    }

    /**
     * Handles action 8. When refreshStorageMode returns true, a MEDIA_INJECT monitor is created
     * and started. Temp files are deleted before and after a file is created at the video width
     * and height. A null URI reports CREATE_FILE_ERROR; otherwise the URI goes to the recorder and
     * the next action is queued.
     */
    private void createRecordFile() {
        logger.debug("createRecordFile");
        if (fileManager.refreshStorageMode()) {
            mediaEjectMonitor = MonitorFactory.create(context, RecordEventType.MEDIA_INJECT);
            if (mediaEjectMonitor != null) {
                mediaEjectMonitor.start();
            }
        }
        //Remove temporary files

        fileManager.deleteTempFiles(false);
        Uri uri = fileManager.createNewFile(FloatWindowComponentProvider.getVideoWidth(),
                FloatWindowComponentProvider.getVideoHeight());
        if (uri == null) {
            state.processError(new RecordException(RecordException.ErrorCode.CREATE_FILE_ERROR,
                    new Throwable("create record file failed")));
        } else {
            fileManager.deleteTempFiles(false);
            savedFilePath =
              StorageUtils.getDataPathFromUri(RecordCoreImpl.this.context, uri);
            logger.debug("save Path: " + savedFilePath);
            FloatWindowComponentProvider.setUri(uri);
            sendAction(state.getNextAction());
        }
    }

    /**
     * Normal end after save: releases the recorders fully, deletes temp files according to
     * isErrorNotSaved and reports onFinish.
     */
    private void finish(){
        logger.debug("finish");
        FloatWindowComponentProvider.release();
        fileManager.deleteTempFiles(state.isErrorNotSaved());
        reporter.onFinish();
    }

    public void postRecordEvent(final RecordException.ErrorCode errCode) {
        // Posting keeps processError on the work thread, whatever thread the caller is on.
        recordHandler.post(new Runnable() {
            @Override
            public void run() {
                state.processError(new RecordException(errCode));
            }
        });
    }

    public void postErrorDelayed(final RecordException.ErrorCode errCode,
                                 final Throwable e, final boolean checkMounted) {
        // With checkMounted, this waits 50 ms and reports the error only if external SD is still
        // mounted, so an error is dropped once the card is gone. Without checkMounted there is no
        // delay and no check; for example, when sdMountedAtStart is false the error is always
        // reported.
        recordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isMounted =
                        StorageUtils.isExternalSdMounted(RecordCoreImpl.this.context);
                if (!checkMounted || isMounted) {
                    state.processError(new RecordException(errCode, e));
                }
            }
        }, checkMounted ? 50 : 0);
    }

    public void sendAction(int action) {
        // Without a handler the action is only logged and dropped.
        if (recordHandler != null) {
            recordHandler.sendEmptyMessage(action);
        } else {
            logger.debug("callTargetAction: recordHandler is null");
        }
    }
}
