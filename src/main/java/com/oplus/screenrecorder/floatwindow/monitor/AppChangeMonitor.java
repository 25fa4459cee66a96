/*
 * Watches app switches through the platform's OplusAppSwitchManager and turns each app entry into
 * an APP_CHANGE event on the shared EventBus. start builds a switch config from
 * FloatWindowComponentProvider, creates the inner observer and registers it. stop unregisters that
 * same observer and clears it. Of the four observer callbacks only onAppEnter posts anything,
 * carrying the entered target name; app exit and activity enter or exit are logged and dropped.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.Context;

import app.display.TagLogger;

import com.oplus.app.OplusAppEnterInfo;
import com.oplus.app.OplusAppExitInfo;
import com.oplus.app.OplusAppSwitchConfig;
import com.oplus.app.OplusAppSwitchManager;
import com.oplus.screenrecorder.FloatWindowComponentProvider;

import event.AppChangeEvent;
import event.EventBus;
import event.RecordEventType;

public class AppChangeMonitor implements Monitor {
    private Context context;
    private TagLogger logger = TagLogger.create("AppChangeMonitor");
    /**
     * Set by start and cleared by stop, so null means nothing is registered.
     */
    private AppSwitchObserver observer;

    public AppChangeMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        logger.debug("onCrate");
        logger.debug("registerAppSwitchObserver");
        OplusAppSwitchConfig config = new OplusAppSwitchConfig();
        config.addAppConfig(2, FloatWindowComponentProvider.getAppChangeMonitor());
        observer = new AppSwitchObserver();
        OplusAppSwitchManager.getInstance().registerAppSwitchObserver(context, observer, config);
    }

    @Override
    public void stop() {
        logger.debug("onDestroy");
        // A stop before any start, or a second stop, returns here without calling the manager.
        if (observer == null) {
            return;
        }
        logger.debug("unregisterAppSwitchObserver");
        OplusAppSwitchManager.getInstance().unregisterAppSwitchObserver(context, observer);
        // Clearing the field makes the next stop a no-op until start registers again.
        observer = null;
    }

    /**
     * Wraps the package name in an AppChangeEvent typed APP_CHANGE, so subscribers get both the
     * type and the entered app.
     */
    public void notifyAppChanged(String packageName) {
        EventBus.getInstance().post(new AppChangeEvent(RecordEventType.APP_CHANGE, packageName));
    }

    private class AppSwitchObserver implements OplusAppSwitchManager.OnAppSwitchObserver {
        @Override
        public void onAppEnter(OplusAppEnterInfo oplusAppEnterInfo) {
            logger.debug("onAppEnter: " + oplusAppEnterInfo.targetName);
            // Only app entry produces an event; the other callbacks below log and return.
            notifyAppChanged(oplusAppEnterInfo.targetName);
        }

        @Override
        public void onAppExit(OplusAppExitInfo oplusAppExitInfo) {
            logger.debug("onAppExit: " + oplusAppExitInfo.targetName);
        }

        @Override
        public void onActivityEnter(OplusAppEnterInfo oplusAppEnterInfo) {
            logger.debug("onActivityEnter: " + oplusAppEnterInfo.targetName);
        }

        @Override
        public void onActivityExit(OplusAppExitInfo oplusAppExitInfo) {
            logger.debug("onActivityExit: " + oplusAppExitInfo.targetName);
        }
    }
}
