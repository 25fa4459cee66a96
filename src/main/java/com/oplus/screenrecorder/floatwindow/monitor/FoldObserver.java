/*
 * Content observer that posts FOLDING_SWITCH_SCREEN on every change notification without reading
 * the changed value.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.database.ContentObserver;

import app.display.RecorderLog;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

public final class FoldObserver extends ContentObserver {
  FoldObserver() {
    // No Handler is given, so onChange runs on the thread delivering the notification.
    super(null);
  }

  @Override
  public void onChange(boolean selfChange) {
    RecorderLog.debug("onChange fold status has changed");
    EventBus.getInstance().post(new RecordEvent(RecordEventType.FOLDING_SWITCH_SCREEN));
  }
}
