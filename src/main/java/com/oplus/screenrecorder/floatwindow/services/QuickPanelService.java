/*
 * Backs a quick settings tile that starts and stops screen recording. onCreate registers a
 * receiver for screen-on and user-present broadcasts and a listener for QUIT_RECORD_SERVICE. The
 * receiver hands each action to ScreenStateHandler, which, like the listener and onStartListening,
 * calls updateTileState to recompute the tile. onClick acts on the tile's stored state, so that
 * state is only as current as the last refresh or click. onDestroy undoes the registrations made
 * in onCreate.
 */
package com.oplus.screenrecorder.floatwindow.services;

import android.app.KeyguardManager;
import android.app.OplusStatusBarManager;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.text.TextUtils;

import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.floatwindow.R;

import app.display.ClickFilter;
import app.display.DcsReporter;
import app.display.DeviceUtils;
import app.display.RecorderPlatformUtil;
import app.display.RecorderServiceHelper;
import app.display.RecorderSettings;
import app.display.TagLogger;
import app.display.TopAppUtil;

import app.floatwindow.QuickToast;
import app.recording.notify.RecordingNotifier;
import app.statusbar.StatusBarConstants;
import customize.CustomizeUtils;
import errors.AppException;
import platform.PlatformException;

import event.EventBus;
import event.EventListener;
import event.RecordEvent;
import event.RecordEventType;

import java.util.Locale;

/**
 * Quick settings tile. It is unavailable while the keyguard is locked, active while the recorder
 * service runs, and inactive otherwise. Clicking it starts or stops recording.
 */
public class QuickPanelService extends TileService {
    /**
     * Starts as the application context, and each updateTileState replaces it with a
     * locale-adjusted copy, so strings read later follow the current default locale.
     */
    private Context appContext;
    private TagLogger logger = TagLogger.create("QuickPanelService");
    /**
     * Kept in a field so that onDestroy unregisters the same listener instance that onCreate
     * registered.
     */
    private EventListener stopRecordListener = recordEvent -> onQuitRecordEvent(recordEvent);
    private RecorderSettings preferences;
    private ScreenStateHandler screenStateHandler;
    private Icon tileIcon;
    private QuickToast toast;
    private PhoneUnlockedReceiver unlockReceiver;
    private KeyguardManager keyguardManager;
    /**
     * Created on first use by getMainHandler, and used to run the delayed start and stop from
     * onClick on the main looper.
     */
    private Handler mainHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Any Throwable from the framework bind is logged and turned into a null binder instead of
        // propagating.
        try {
            return super.onBind(intent);
        } catch (Throwable th) {
            this.logger.error("onBind: " + th.getMessage());
            return null;
        }
    }

    // Returns the application context, switched to the current default locale if it differs.
    private Context getLocalizedContext() {
        Context applicationContext = getApplicationContext();
        Configuration configuration = applicationContext.getResources().getConfiguration();
        Locale locale = configuration.getLocales().get(0);
        Locale locale2 = Locale.getDefault();
        // For example, a configuration in en-US with a default of fr-FR yields a new context whose
        // resources resolve French strings, while equal locales reuse the application context
        // unchanged.
        if (locale2.equals(locale)) {
            return applicationContext;
        }
        Configuration configuration2 = new Configuration(configuration);
        configuration2.setLocale(locale2);
        return applicationContext.createConfigurationContext(configuration2);
    }

    private Handler getMainHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        return this.mainHandler;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            return super.onUnbind(intent);
        } catch (Throwable th) {
            this.logger.error("onUnbind: " + th.getMessage());
            return false;
        }
    }

    @Override
    public void onCreate() {
        this.logger.debug("onCreate Start");
        super.onCreate();
        this.appContext = getApplicationContext();
        // The keyguard manager is read later by both updateTileState and ScreenStateHandler.
        this.keyguardManager = (KeyguardManager) this.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        this.preferences = RecorderSettings.getInstance(this.appContext.getApplicationContext());
        this.unlockReceiver = new PhoneUnlockedReceiver();
        // A Handler built with no looper argument binds to the looper of the calling thread, which
        // is the service's main thread here.
        this.screenStateHandler = new ScreenStateHandler();
        this.tileIcon = Icon.createWithResource(this.appContext, R.drawable.ic_control_center);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered only after the handler exists, because onReceive forwards each action through
        // screenStateHandler.
        registerReceiver(this.unlockReceiver, intentFilter);
        EventBus.getInstance().register(RecordEventType.QUIT_RECORD_SERVICE, this.stopRecordListener);
        this.logger.debug("onCreate End");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.logger.debug("onDestroy");
        unregisterReceiver(this.unlockReceiver);
        // A null token removes every queued message, so no pending broadcast refreshes the tile
        // after destruction.
        this.screenStateHandler.removeCallbacksAndMessages(null);
        EventBus.getInstance().unregister(RecordEventType.QUIT_RECORD_SERVICE, this.stopRecordListener);
    }

    // Refreshes the tile when the screen turns on while locked, or when the user unlocks.
    private class ScreenStateHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String str = (String) message.obj;
            // Proceeds for ACTION_USER_PRESENT, or for ACTION_SCREEN_ON while the keyguard is
            // still locked. A screen-on with the keyguard unlocked, or any other action, returns
            // without a refresh.
            if ((!Intent.ACTION_SCREEN_ON.equals(str) || !QuickPanelService.this.keyguardManager.isKeyguardLocked()) && !Intent.ACTION_USER_PRESENT.equals(str)) {
                return;
            }
            QuickPanelService.this.logger.debug("updatePanelState when receive broadcast");
            QuickPanelService.this.updateTileState();
        }
    }

    public class PhoneUnlockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action travels as the message object, and the handler decides whether it
            // warrants a refresh.
            Message obtainMessage = QuickPanelService.this.screenStateHandler.obtainMessage();
            obtainMessage.obj = action;
            QuickPanelService.this.screenStateHandler.sendMessage(obtainMessage);
            QuickPanelService.this.logger.debug("onReceive action: " + action);
        }
    }

    /**
     * Recomputes the tile once the recorder service has quit, so a tile shown as active can move
     * back to inactive.
     */
    private void onQuitRecordEvent(RecordEvent recordEvent) {
        if (recordEvent.getType() == RecordEventType.QUIT_RECORD_SERVICE) {
            updateTileState();
        }
    }

    /**
     * Static so that the delayed runnable in onClick calls it without touching the tile or this
     * service's fields.
     */
    private static void stopRecord() {
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
    }

    private void showDisableToast() {
        this.logger.debug("showDisableToast");
        collapsePanels();
        // The toast is created once and reused by later disabled clicks.
        if (this.toast == null) {
            this.toast = new QuickToast(this.appContext);
        }
        this.toast.showText(this.appContext.getString(R.string.recorder_disabled_tips));
    }

    public void collapsePanels() {
        this.logger.debug("collapsePanels");
        try {
            // Picks a collapse call by platform level, checked newest first. Any of the three
            // caught exceptions is only logged, so the caller continues with the panel possibly
            // still open.
            if (DeviceUtils.isAboveSdk34()) {
                new OplusStatusBarManager().collapsePanels();
            } else if (DeviceUtils.isAboveSdk30()) {
                com.oplusx.sysapi.app.a_2.a();
            } else {
                com.oplus.compat.app.b_2.a((StatusBarManager) this.appContext.getSystemService(StatusBarConstants.statusBarId));
            }
        } catch (PlatformException e) {
            this.logger.error("error = " + e.getMessage());
        } catch (AppException e2) {
            this.logger.error("error = " + e2.getMessage());
        } catch (RemoteException e3) {
            this.logger.error("collapsePanels err: " + e3.getMessage());
        }
    }

    public void updateTileState() {
        // Without a tile there is nothing to update, and the context is not refreshed either.
        Tile qsTile = getQsTile();
        if (qsTile == null) {
            return;
        }
        // Refreshing the localized context here makes the label set below follow any locale change
        // made since the last update.
        this.appContext = getLocalizedContext();
        KeyguardManager keyguardManager = this.keyguardManager;
        // Priority order: a locked keyguard wins even while recording runs, then a running
        // recorder service, then idle. Only the idle branch cleans up leftovers through
        // syncTileSettings.
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            this.logger.debug("updatePanelState STATE_UNAVAILABLE");
            qsTile.setState(Tile.STATE_UNAVAILABLE);
        } else if (RecorderServiceHelper.isRecorderServiceRunning(this)) {
            this.logger.debug("updatePanelState STATE_ACTIVE");
            qsTile.setState(Tile.STATE_ACTIVE);
        } else {
            this.logger.debug("updatePanelState STATE_INACTIVE");
            qsTile.setState(Tile.STATE_INACTIVE);
            syncTileSettings();
        }
        qsTile.setLabel(this.appContext.getResources().getString(R.string.app_name));
        qsTile.setIcon(this.tileIcon);
        // A failure while pushing the tile is logged, and the method still finishes by logging the
        // state it set.
        try {
            qsTile.updateTile();
        } catch (Throwable th) {
            this.logger.error("updatePanelState e =  " + th.getMessage());
        }
        this.logger.debug("updatePanelState: " + qsTile.getState());
    }

    @Override
    public void onStartListening() {
        this.logger.debug("onStartListening");
        // The panel calls this whenever the tile starts listening, so the stored state is
        // recomputed each time the tile becomes visible.
        updateTileState();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        this.logger.debug("onStopListening");
    }

    @Override
    public void onClick() {
        super.onClick();
        this.logger.debug("onClick");
        Tile qsTile = getQsTile();
        if (qsTile == null) {
            return;
        }
        // Rapid repeated taps are dropped by ClickFilter before any state is read.
        if (!ClickFilter.isEffectiveClick()) {
            this.logger.debug("onClick click quickly");
            return;
        }
        // This is the state set by the last updateTileState or click, not a fresh check of the
        // recorder service.
        int state = qsTile.getState();
        if (state == Tile.STATE_UNAVAILABLE) {
            this.logger.debug("onClick STATE_UNAVAILABLE");
        } else if (state == Tile.STATE_INACTIVE) {
            this.logger.debug("onClick STATE_INACTIVE");
            // When the customization disables the tile, only a toast appears, and the early return
            // skips both updateTile and collapsePanels below.
            if (CustomizeUtils.isDsTitleDisabled()) {
                this.logger.debug("onClick: dsTitleDisable");
                showDisableToast();
                return;
            } else if (TextUtils.equals(TopAppUtil.getTopPackage(this), "com.tencent.tmgp.sgame")) {
                this.logger.debug("onClick: in Honor Of Kings page");
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        QuickPanelService.this.startRecord();
                    }
                }, 200);
            } else {
                startRecord();
            }
            qsTile.setLabel(this.appContext.getResources().getString(R.string.app_name));
        } else if (state == Tile.STATE_ACTIVE) {
            this.logger.debug("onClick STATE_ACTIVE");
            // The tile shows inactive at once, while STOP_RECORD is posted 500 ms later from the
            // main looper.
            qsTile.setState(Tile.STATE_INACTIVE);
            qsTile.setLabel(this.appContext.getResources().getString(R.string.app_name));
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    QuickPanelService.stopRecord();
                }
            }, 500);
        }
        // Reached by every branch except the disabled-tile return, including the unavailable
        // state, which changes nothing and only pushes the tile and collapses the panels.
        qsTile.updateTile();
        collapsePanels();
    }

    public void startRecord() {
        // If the recorder service is already running, REPEAT_LAUNCH_RECORD is posted instead of a
        // second start; otherwise the service starts with the SystemUIControl entrance.
        if (RecorderServiceHelper.isRecorderServiceRunning(getApplicationContext())) {
            this.logger.debug("startQuickRecord repeat lauch");
            EventBus.getInstance().post(new RecordEvent(RecordEventType.REPEAT_LAUNCH_RECORD));
            return;
        }
        Intent intent = new Intent(this, RecorderService.class);
        intent.putExtra("recorder_entrance", "SystemUIControl");
        RecorderPlatformUtil.startRecordService(this, intent);
    }

    public void syncTileSettings() {
        // Called only from the idle branch of updateTileState. It clears the local point flag if
        // set, and after a recording that did not stop normally it resets the touch settings from
        // the saved pre-recording flag and reports that flag. Each call then cancels the recording
        // notification.
        if (this.preferences.isLocalPointFlag()) {
            this.preferences.setLocalPointFlag(false);
        }
        if (!this.preferences.isStopNormally()) {
            boolean isPreSystemTouchShowing = this.preferences.isPreSystemTouchShowing();
            this.preferences.resetTouchSettings(isPreSystemTouchShowing);
            DcsReporter.reportSystemExceptionShowTouches(this, isPreSystemTouchShowing);
        }
        RecordingNotifier.cancelNotification(this.appContext);
    }
}
