/*
 * Registers itself as a screen status listener with OplusPowerManager and turns screen-on and
 * screen-off callbacks into POWER_OFF events. Both events share that type and differ only by the
 * carried action, ACTION_SCREEN_OFF or ACTION_SCREEN_ON.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.Intent;
import android.os.OplusPowerManager;

import app.display.RecorderLog;

import com.oplus.os.OplusScreenStatusListener;

import event.EventBus;
import event.IntentEvent;
import event.RecordEventType;

public final class PowerOffMonitor extends OplusScreenStatusListener implements Monitor {
  @Override
  public void start() {
    RecorderLog.debug("PowerOffMonitor start registerScreenStatusListener");
    // A new manager object is created on each call; stop passes this same listener to unregister.
    OplusPowerManager powerManager = new OplusPowerManager();
    powerManager.registerScreenStatusListener(this);
  }

  @Override
  public void stop() {
    RecorderLog.debug("PowerOffMonitor onDestroy");
    OplusPowerManager powerManager = new OplusPowerManager();
    powerManager.unregisterScreenStatusListener(this);
  }

  @Override
  public void onScreenOff() {
    RecorderLog.debug("PowerOffMonitor onScreenOff");
    EventBus.getInstance().post(new IntentEvent(RecordEventType.POWER_OFF, Intent.ACTION_SCREEN_OFF));
  }

  @Override
  public void onScreenOn() {
    RecorderLog.debug("PowerOffMonitor onScreenOn");
    EventBus.getInstance().post(new IntentEvent(RecordEventType.POWER_OFF, Intent.ACTION_SCREEN_ON));
  }
}
