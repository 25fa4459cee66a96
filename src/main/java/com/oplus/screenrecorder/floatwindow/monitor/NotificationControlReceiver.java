/*
 * Forwards each received broadcast as a NOTIFY_INTERACT ActionEvent carrying the intent's action
 * string, so subscribers tell the left click from the right click by that string. It does no
 * filtering itself and relies on the registering filter.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.display.RecorderLog;

import event.ActionEvent;
import event.EventBus;
import event.RecordEventType;

public final class NotificationControlReceiver extends BroadcastReceiver {
  NotificationControlReceiver() {}

  @Override
  public void onReceive(Context context, Intent intent) {
    RecorderLog.debug("NotificationControlMonitor onReceive:" + intent.getAction());
    EventBus.getInstance().post(new ActionEvent(RecordEventType.NOTIFY_INTERACT, intent.getAction()));
  }
}
