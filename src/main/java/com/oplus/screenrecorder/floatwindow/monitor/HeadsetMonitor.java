/*
 * Turns wired headset plug broadcasts and Bluetooth headset connection changes into HEADSET_CHANGE
 * events on the shared EventBus, but only between start and stop. The receiver signals only that
 * something changed and passes on no plug or connection state.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

/**
 * monitor headset plug changes (wired and bluetooth)
 */
public class HeadsetMonitor implements Monitor {
    private Context context;
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky plug broadcast is delivered again on register; only later changes count.
            if (isInitialStickyBroadcast()) {
                return;
            }
            // The posted event carries none of the intent's extras, so a wired plug and a
            // Bluetooth connection change look the same to subscribers.
            EventBus.getInstance().post(new RecordEvent(RecordEventType.HEADSET_CHANGE));
        }
    };

    public HeadsetMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        context.registerReceiver(headsetReceiver, filter);
    }

    @Override
    public void stop() {
        // Must follow a matching start, because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        context.unregisterReceiver(headsetReceiver);
    }
}
