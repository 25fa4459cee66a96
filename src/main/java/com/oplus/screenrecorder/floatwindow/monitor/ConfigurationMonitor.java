/*
 * Forwards system configuration changes. A ComponentCallbacks registered on the application
 * context posts CONFIGURE_CHANGE to the EventBus, then hands the new Configuration to the default
 * FoldDeviceUtils config. start registers that one callbacks object and stop unregisters it.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import app.display.RecorderLog;
import app.floatwindow.util.FoldDeviceUtils;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

public class ConfigurationMonitor implements Monitor {
    private Context context;
    private ComponentCallbacks callbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // notify listeners that the configuration changed
            EventBus.getInstance().post(new RecordEvent(RecordEventType.CONFIGURE_CHANGE));
            FoldDeviceUtils.getDefaultConfig().onActivityConfigChanged(configuration);
            RecorderLog.debug("onConfigurationChanged");
        }

        // Required by ComponentCallbacks; low-memory signals are ignored.
        @Override
        public void onLowMemory() {

        }
    };

    public ConfigurationMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        // stop unregisters from the same application context with the same object, which is what
        // lets the removal match this registration.
        context.getApplicationContext().registerComponentCallbacks(callbacks);
    }

    @Override
    public void stop() {
        context.getApplicationContext().unregisterComponentCallbacks(callbacks);
    }
}
