/*
 * Shows a secure-content tip when OplusInfoMonitor reports a secure layer. start marks the monitor
 * started and registers this listener with the info monitor. handleEvent parses each message and,
 * when its flag is 1, posts a toast onto the main looper. stop clears the flag, removes pending
 * posts and unregisters. The lock on this guards started and handler between the callback thread
 * and start or stop.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oplus.display.OplusInfoMonitor;
import com.oplus.screenrecorder.floatwindow.R;

import app.display.TagLogger;
import app.floatwindow.QuickToast;

import java.util.List;

public final class SecurityLayerMonitor implements Monitor, OplusInfoMonitor.OplusInfoMonitorListener {
  public static final Companion Companion = new Companion(null);
  private final Context context;
  private final OplusInfoMonitor infoMonitor;
  private final TagLogger logger;
  private Handler handler;
  private QuickToast tipDialog;
  private boolean started;

  public SecurityLayerMonitor(Context context) {
    this.context = context;
    logger = TagLogger.FACTORY.create("SecurityLayerMonitor");
    infoMonitor = new OplusInfoMonitor();
  }

  /**
   * Runs on the main looper; creates the QuickToast on first use and reuses it afterwards.
   */
  private static final void showSecureTips(SecurityLayerMonitor monitor) {
    if (monitor.tipDialog == null) {
      monitor.tipDialog = new QuickToast(monitor.context, false);
    }
    QuickToast tipDialog = monitor.tipDialog;
    if (tipDialog != null) {
      tipDialog.showTextRes(R.string.record_secure_tips);
    }
  }

  @Override
  public void start() {
    logger.debug("onCrate");
    synchronized (this) {
      started = true;
    }
    Throwable error = null;
    try {
      // Failures, including Errors, are caught and logged; started stays true even if registration
      // fails.
      infoMonitor.registerSfEvent(this, 2, "com.oplus.screenrecordersecure");
    } catch (Throwable e) {
      error = e;
    }
    if (error != null) {
      logger.error("onCrate err:" + error.getMessage());
    }
  }

  @Override
  public void stop() {
    Throwable error = null;
    logger.debug("onDestroy");
    synchronized (this) {
      started = false;
      Handler handler = this.handler;
      if (handler != null) {
        // Drops tips still queued, so none appears after stop.
        handler.removeCallbacksAndMessages(null);
      }
      this.handler = null;
    }
    // The next tip after a restart builds a new QuickToast.
    tipDialog = null;
    try {
      infoMonitor.unregisterSfEvent(this);
    } catch (Throwable e) {
      error = e;
    }
    if (error != null) {
      logger.error("onDestroy err:" + error.getMessage());
    }
  }

  @Override
  public void handleEvent(String message) {
    logger.debug("handleEvent:" + message);
    // Empty messages return here. A one-character message becomes empty once its ends are dropped,
    // splits into a single field and is ignored below.
    if (message.length() == 0) {
      return;
    }
    Throwable error = null;
    try {
      // strip the first and last character, then read the secure flag from the second comma-separated field
      List parts = kotlin.text.StringsKt.split(kotlin.text.StringsKt.dropLast(kotlin.text.StringsKt.drop(message, 1), 1), new String[]{","}, false, 0);
      // Example: "(4,1)" becomes "4,1" and splits into "4" and "1"; the trimmed 1 marks it secure.
      // A non-numeric second field throws and is logged below.
      if (parts.size() >= 2) {
        boolean isSecure = Integer.parseInt(kotlin.text.StringsKt.trim((String) parts.get(1)).toString()) == 1;
        logger.debug("handleEvent secure state:" + isSecure);
        if (isSecure) {
          synchronized (this) {
            // Events arriving after stop are dropped instead of posted.
            if (!started) {
              return;
            }
            if (this.handler == null) {
              // Created lazily on the main looper, so the toast is built and shown there.
              this.handler = new Handler(Looper.getMainLooper());
            }
            Handler handler = this.handler;
            if (handler != null) {
              handler.post(() -> showSecureTips(this));
            }
          }
        }
      }
    } catch (Throwable e) {
      error = e;
    }
    if (error != null) {
      logger.error("handleEvent err:" + error.getMessage());
    }
  }

  /**
   * Holds no state or methods; the public constructor takes a marker argument and only delegates
   * to the private one.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
