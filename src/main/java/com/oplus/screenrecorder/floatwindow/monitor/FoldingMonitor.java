/*
 * Observes the global setting oplus_system_folding_mode through a FoldObserver, which posts a fold
 * event for each change. start registers and stop unregisters the single observer created in the
 * constructor.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

public final class FoldingMonitor implements Monitor {
  private final Context context;
  private final ContentObserver observer;

  public FoldingMonitor(Context context) {
    this.context = context;
    observer = new FoldObserver();
  }

  @Override
  public void start() {
    Uri uriFor = Settings.Global.getUriFor("oplus_system_folding_mode");
    // true also reports changes to URIs below this one.
    context.getContentResolver().registerContentObserver(uriFor, true, observer);
  }

  @Override
  public void stop() {
    context.getContentResolver().unregisterContentObserver(observer);
  }
}
