/*
 * Listens for the recorder notification's left-click and right-click broadcasts and lets
 * NotificationControlReceiver turn each one into an event. start registers the receiver for both
 * actions and stop unregisters it.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class NotificationControlMonitor implements Monitor {
  private final Context context;
  private final BroadcastReceiver receiver;

  public NotificationControlMonitor(Context context) {
    this.context = context;
    receiver = new NotificationControlReceiver();
  }

  @Override
  public void start() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("oplus.intent.action.RECORD_LEFT_CLICK");
    filter.addAction("oplus.intent.action.RECORD_RIGHT_CLICK");
    // Not exported, so broadcasts from other apps do not reach it.
    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void stop() {
    context.unregisterReceiver(receiver);
  }
}
