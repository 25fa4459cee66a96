/*
 * Turns the system's user-background broadcast into a SWITCH_USER record event on the shared
 * EventBus. start registers the receiver for ACTION_USER_BACKGROUND only and stop unregisters it,
 * and in between each such broadcast goes through onUserBackground.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.display.RecorderLog;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

public class UserSwitchMonitor implements Monitor {
    private static final String TAG = RecorderLog.padTag("UserSwitchMonitor");
    private Context context;
    private BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RecorderLog.debugConcat(UserSwitchMonitor.getTag(), "UserSwitchMonitor:" + intent.getAction());
            // The filter already admits only this action, and the check keeps any other delivered
            // action from posting an event.
            if (Intent.ACTION_USER_BACKGROUND.equals(intent.getAction())) {
                UserSwitchMonitor.this.onUserBackground();
            }
        }
    };

    static String getTag() {
        return TAG;
    }

    public UserSwitchMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        this.context.registerReceiver(this.userSwitchReceiver, intentFilter);
    }

    @Override
    public void stop() {
        // Unregistering throws if start was not called first, because the receiver would be
        // unknown to the context.
        this.context.unregisterReceiver(this.userSwitchReceiver);
    }

    /**
     * Posts an event that carries only its type and no payload.
     */
    public void onUserBackground() {
        EventBus.getInstance().post(new RecordEvent(RecordEventType.SWITCH_USER));
    }
}
