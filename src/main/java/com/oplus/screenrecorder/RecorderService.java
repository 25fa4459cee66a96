/*
 * Foreground service that runs a screen recording. onStartCommand keeps the start intent, prepares
 * the screen-capture intent and enters the foreground with a notification. When no recording or
 * record view exists yet, it hands the intent to RecorderEntry and InterceptorManager, which
 * receive this service and its handler. initRecordView picks a record view by entrance, then
 * either starts recording at once or first shows a crop view for area recording. Recording is
 * driven by a RecordPresenter built on the record view, and onDestroy tears it down, clears the
 * tile flag and posts QUIT_RECORD_SERVICE.
 */
package com.oplus.screenrecorder;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.coui.appcompat.theme.a_2;

import app.camera.GameRecordPresenter;
import app.display.DcsReporter;
import app.display.DeviceUtils;
import app.display.RecorderSettings;
import app.display.TagLogger;
import app.recording.notify.RecordNotification;
import app.recording.notify.RecordingNotifier;

import com.oplus.screenrecorder.manager.InterceptorManager;

import customize.CustomizeUtils;

import event.ForegroundServiceEvent;
import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;


import settings.RecorderConfig;

import projection.ProjectionIntentFactory;

import recorder.MultiRecorder;
import recorder.crop.CropViewManager;

import recorder3.RecordListener;
import recorder3.RecordPresenter;

import screen.recorder.RecorderEntry;

import kotlin.Unit;

import compat.ProjectionIntentBuilder;

import java.util.Locale;

public class RecorderService extends Service {
    private static TagLogger logger = TagLogger.create("RecorderService");
    /**
     * Handler on the looper of the thread constructing the service. onDestroy empties its queue
     * and sets it to null, after which postToHandler does nothing.
     */
    private Handler handler = new Handler();
    /**
     * Replaced by RecorderEntry's config in initInterceptor; this default instance applies only
     * until then.
     */
    private RecorderConfig recordParams = new RecorderConfig();
    private RecordPresenter presenter;
    private RecordListener recordView;
    private RecorderSettings recordSettings;
    private RecordNotification notificationFactory;
    /**
     * Intent of the latest start command. applyAutoStart writes into it, and initRecordView passes
     * it to the recording or crop flow.
     */
    private Intent startIntent;
    /**
     * Screen-capture intent, created at most once per service instance and cleared in onDestroy.
     */
    private Intent projectionIntent;

    private Locale locale;

    /**
     * Area recording waits for the crop view. Confirming starts recording with the given intent
     * and shows the control notification; cancelling removes the view and stops the service.
     */
    private void setCropListener(final Intent startIntent) {
        CropViewManager.INSTANCE.createCropView(getApplicationContext()).setOnBtnClickListener(new CropView.CropListener() {
            @Override
            public void onSure(float left, float top, float right, float bottom) {
                CropViewManager.INSTANCE.showCropView();
                if (RecorderService.this.recordView != null && (RecorderService.this.recordView instanceof floatwindow.RecordPresenter)) {
                    ((floatwindow.RecordPresenter) RecorderService.this.recordView).showControlNotification();
                }
                RecorderService.this.startRecording(startIntent);
            }

            @Override
            public void onCancel() {
                CropViewManager.INSTANCE.removeCropView();
                RecorderService.this.stopSelf();
            }
        });
    }

    private void createProjection() {
        // Built only once. A failure is logged and leaves the field null, so the next start
        // command tries again.
        if (this.projectionIntent == null) {
            try {
                // The SDK level decides which builder creates the intent.
                if (DeviceUtils.isAboveSdk30()) {
                    this.projectionIntent = ProjectionIntentFactory.create(getPackageName(), DeviceUtils.getAppUid(this));
                } else {
                    this.projectionIntent = ProjectionIntentBuilder.build(getPackageName(), DeviceUtils.getAppUid(this));
                }
            } catch (Exception e) {
                logger.error("createProjection err : " + e.getMessage());
            }
        }
    }

    private int getServiceType() {
        // Camera is added to the foreground types only when CAMERA is already granted. Example:
        // granted gives media projection | microphone | camera; otherwise media projection |
        // microphone.
        boolean hasCameraPermission = checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        int serviceType = hasCameraPermission
                ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                        | ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
                : ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        // Each time the type is computed, subscribers are told whether this foreground start
        // includes the camera.
        EventBus.getInstance().post(new ForegroundServiceEvent(hasCameraPermission, RecordEventType.FOREGROUND_SERVICE_START));
        return serviceType;
    }

    private void initInterceptor(Intent intent) {
        logger.debug("onCreate initInterceptor:- RecordService HashCode: " + hashCode());
        if (intent != null) {
            try {
                RecorderEntry.start(this, intent);
                // RecorderEntry's config replaces recordParams before InterceptorManager receives
                // it. The callback passes the auto-start choice to applyAutoStart.
                InterceptorManager.init(this, this.recordParams = RecorderEntry.getConfig(), this.handler,
                        autoStart -> applyAutoStart(autoStart));
            } catch (Exception e) {
                // interceptor setup failures are ignored
            }
        }
    }

    private Unit applyAutoStart(Boolean autoStart) {
        this.recordParams.setAutoStartRecord(autoStart);
        // The flag is also written into startIntent because that intent is what the presenter
        // later receives in startCommand.
        this.startIntent.putExtra("recorder_auto_start", autoStart);
        logger.debug("onCreate initInterceptor mAutoStartRecord:-" + this.recordParams.getAutoStartRecord() + " , aBoolean :" + autoStart);
        return null;
    }

    private void startAsForeground(boolean isAreaRecord, boolean showThumbnail) {
        logger.debug("startAsForeground");
        // Without a record view or its notification, the thumbnail flag and the
        // RecordingNotifier state are both left untouched.
        if (this.recordView == null || this.recordView.getNotification() == null) {
            logger.error("startAsForeground notification is null");
        } else {
            if (this.recordView instanceof floatwindow.RecordPresenter) {
                ((floatwindow.RecordPresenter) this.recordView).setShowThumbnail(showThumbnail);
                // For area recording the control notification is shown only after the crop is
                // confirmed, in the crop listener.
                if (!isAreaRecord) {
                    ((floatwindow.RecordPresenter) this.recordView).showControlNotification();
                }
            }
            try {
                // A failure here is logged and does not stop the start.
                RecordingNotifier.setRecording();
            } catch (Exception e) {
                logger.error("startAsForeground e:" + e);
            }
        }
    }

    private void startRecording(Intent intent) {
        if (this.recordView == null) {
            return;
        }
        // A non-null recordView is required. recordSettings must already be set by onStartCommand,
        // or the tile flag update fails.
        // The screen-capture grant goes to the recorder that captures with it.
        MultiRecorder.setProjectionIntent(this.projectionIntent);
        // Each start builds a new presenter over the current record view. onStartCommand checks
        // its isRecording to turn away a second launch.
        this.presenter = new RecordPresenter(this.recordView, this);
        this.presenter.onCreate();
        this.presenter.startCommand(intent);
        this.recordSettings.setTileServiceActive(true);
    }

    private void startForegroundNotification() {
        try {
            Notification notification = null;
            // The record view's notification is used only when the view is a floatwindow
            // RecordPresenter. Otherwise a RecordNotification is created once and reused.
            if (this.recordView != null && this.recordView.getNotification() != null) {
                logger.error("startAsForeground notification not null");
                if (this.recordView instanceof floatwindow.RecordPresenter) {
                    notification = this.recordView.getNotification();
                }
            }
            if (notification == null) {
                if (this.notificationFactory == null) {
                    this.notificationFactory = new RecordNotification(getApplicationContext());
                }
                notification = this.notificationFactory.getNotification();
            }
            // When neither source yields a notification, startForeground is not called on this
            // path. Any exception is logged rather than thrown.
            if (notification != null) {
                startForeground(2003, notification, getServiceType());
            }
        } catch (Exception e) {
            logger.error("onStartCommand getNotification error :" + e.getMessage());
        }
    }

    private void resetRecordState() {
        // Clears state left by an earlier run. The local point flag is reset. If the last
        // recording did not stop normally, the touch display setting is restored to its earlier
        // state and reported to DcsReporter.
        RecorderSettings settings = RecorderSettings.getInstance(getApplicationContext());
        if (settings.isLocalPointFlag()) {
            settings.setLocalPointFlag(false);
        }
        if (!settings.isStopNormally()) {
            boolean showTouch = settings.isPreSystemTouchShowing();
            settings.resetTouchSettings(showTouch);
            DcsReporter.reportSystemExceptionShowTouches(this, showTouch);
        }
    }

    @Override // android.content.ContextWrapper
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return super.createConfigurationContext(overrideConfiguration);
    }

    public void initRecordView() {
        // Only the "game_center" entrance gets GameRecordPresenter; an empty or any other entrance
        // gets the floatwindow RecordPresenter.
        if (!TextUtils.isEmpty(this.recordParams.getEntrance()) && "game_center".equals(this.recordParams.getEntrance())) {
            this.recordView = new GameRecordPresenter(this);
        } else {
            this.recordView = new floatwindow.RecordPresenter(this);
        }
        // Foreground notification setup runs before recording or the crop view starts, using the
        // flags from the current config.
        startAsForeground(this.recordParams.isAreaRecord(), this.recordParams.isShowThumbnail());
        if (this.recordParams.isAreaRecord()) {
            setCropListener(this.startIntent);
        } else {
            startRecording(this.startIntent);
        }
    }

    public void postToHandler(Runnable r) {
        // handler is null after onDestroy, so posts after destruction are dropped.
        if (this.handler != null) {
            this.handler.post(r);
        }
    }

    public void finishService() {
        stopSelf();
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the first locale is compared. A language change refreshes the record view's texts.
        Locale localeNew = newConfig.getLocales().get(0);
        // The comparison runs only when both the new first locale and the one stored in onCreate
        // are non-null.
        if (localeNew != null && this.locale != null) {
            if (!localeNew.equals(this.locale)) {
                this.locale = localeNew;
                if (this.recordView != null) {
                    this.recordView.onLanguageChanged();
                }
                logger.debug("onConfigurationChanged need update Language");
            }
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        logger.debug("onCreate");
        a_2.h().a(this);
        // The theme is set on the application context, and stale state from an earlier run is
        // reset before any start command arrives.
        FloatWindowComponentProvider.beginCalculateOapmTime("com.oplus.screenrecorder.RecorderService");
        getApplicationContext().setTheme(com.oplus.screenrecorder.floatwindow.R.style.DialogTheme);
        resetRecordState();
        // Stored for comparison in onConfigurationChanged.
        this.locale = getResources().getConfiguration().getLocales().get(0);
    }

    @Override // android.app.Service
    public void onDestroy() {
        logger.debug("onDestroy");
        // Posted first, so subscribers learn of the quit before the presenter is torn down.
        EventBus.getInstance().post(new RecordEvent(RecordEventType.QUIT_RECORD_SERVICE));
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
        this.recordView = null;
        if (this.recordSettings != null) {
            this.recordSettings.setTileServiceActive(false);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        this.projectionIntent = null;
        InterceptorManager.reset();
        stopForeground(true);
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug("onStartCommand ");
        // Without a start intent there is nothing to record, so the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        this.startIntent = intent;
        // These steps run before any early return, so even a repeated launch refreshes the capture
        // intent and the foreground notification.
        createProjection();
        startForegroundNotification();
        logger.debug("ScreenRecorder sv: 15.2.32");
        this.recordSettings = RecorderSettings.getInstance(getApplicationContext());
        logger.debug("onStartCommand mRecordSettingsMgr.getRecorderStatus(): " + this.recordSettings.getRecorderStatus());
        // A second launch while recording only posts REPEAT_LAUNCH_RECORD. The same event is
        // posted when the customize check forbids the start.
        if (this.presenter != null && this.presenter.isRecording()) {
            logger.debug("onStartCommand mPresenter.isRecording() = true");
            EventBus.getInstance().post(new RecordEvent(RecordEventType.REPEAT_LAUNCH_RECORD));
            return START_NOT_STICKY;
        }
        if (CustomizeUtils.isForbidStartFromExtra()) {
            logger.debug("onStartCommand forbidStartFromExtra isRunning = true");
            EventBus.getInstance().post(new RecordEvent(RecordEventType.REPEAT_LAUNCH_RECORD));
            return START_NOT_STICKY;
        } else if (this.recordView != null) {
            logger.debug("onStartCommand mRecordView is not null");
            return START_NOT_STICKY;
        } else {
            initInterceptor(intent);
            logger.debug("onStartCommand : initInterceptor ");
            return START_NOT_STICKY;
        }
    }
}
