/*
 * Posts MEDIA_INJECT to the EventBus whenever the system broadcasts that external media is being
 * ejected. start registers the receiver and stop unregisters it.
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
 * monitor whether external storage media is being ejected
 */
public class MediaEjectMonitor implements Monitor {
    private Context context;
    private BroadcastReceiver ejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rechecks the action so only eject broadcasts are forwarded.
            if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.MEDIA_INJECT));
            }
        }
    };

    public MediaEjectMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        IntentFilter filter = new IntentFilter();
        // Media broadcasts carry a file: data URI, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("file");
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        context.registerReceiver(ejectReceiver, filter);
    }

    @Override
    public void stop() {
        context.unregisterReceiver(ejectReceiver);
    }
}
