/*
 * Receives screen-off and shutdown broadcasts. On shutdown it first resets stored recorder
 * settings, then posts SCREEN_OFF_OR_SHUT_DOWN with the action. On screen off it posts only when
 * screen-off pause is disabled in RecorderSettings. start registers the receiver and stop
 * unregisters it.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.display.RecorderLog;
import app.display.RecorderSettings;

import event.EventBus;
import event.IntentEvent;
import event.RecordEventType;

public class ScreenOffMonitor implements Monitor {
  private Context context;

  public ScreenOffMonitor(Context context) {
    this.context = context;
  }

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      RecorderLog.debug("ScreenOffMonitor action = " + action);
      boolean isShutDown = Intent.ACTION_SHUTDOWN.equals(action);
      // Settings are fetched through the application context.
      RecorderSettings settings = RecorderSettings.getInstance(context.getApplicationContext());
      if (isShutDown) {
        RecorderLog.warn("ScreenOffMonitor", "onReceive ACTION_SHUTDOWN reset setting");
        settings.setTileServiceActive(false);
        settings.resetTouchSettings(false);
      }

      // && binds before ||, so this reads as (screen off and pause disabled) or shutdown. Example:
      // screen off with pause enabled posts nothing, while shutdown posts regardless of that
      // setting.
      if (Intent.ACTION_SCREEN_OFF.equals(action) && !settings.isScreenOffPauseEnabled()
          || isShutDown) {
        // notify listeners that the screen turned off or the device is shutting down
        notifyScreenOff(action);
      }
    }
  };

  @Override public void start() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SHUTDOWN);
    context.registerReceiver(receiver, filter);
  }

  @Override public void stop() {
    context.unregisterReceiver(receiver);
  }

  public void notifyScreenOff(String action) {
    EventBus.getInstance().post(new IntentEvent(RecordEventType.SCREEN_OFF_OR_SHUT_DOWN, action));
  }
}
