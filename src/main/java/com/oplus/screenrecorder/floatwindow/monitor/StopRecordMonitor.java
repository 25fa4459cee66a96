/*
 * Turns the stop-recording broadcast into a STOP_SCREEN_RECORDER event on the EventBus. start
 * registers the receiver and stop unregisters it.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

/**
 * 监听停止录屏广播
 */
public class StopRecordMonitor implements Monitor {
    private Context context;

    public StopRecordMonitor(Context context) {
        this.context = context;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rechecks the action so only the stop broadcast is forwarded.
            if ("com.oplus.screenrecorder.ACTION_STOP_SCREEN_RECORDING".equals(action)) {
                notifyStopRecord();
            }
        }
    };

    public void start() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oplus.screenrecorder.ACTION_STOP_SCREEN_RECORDING");
        // Exported so other apps can send it, but the broadcast is delivered only from senders
        // holding this permission.
        context.registerReceiver(receiver, filter, "oplus.permission.OPLUS_COMPONENT_SAFE",
                null, Context.RECEIVER_EXPORTED);
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }


    /**
     * Posts an event with no payload; subscribers act on the type alone.
     */
    public void notifyStopRecord() {
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_SCREEN_RECORDER));
    }
}
