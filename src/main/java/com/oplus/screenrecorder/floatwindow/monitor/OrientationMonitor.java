/*
 * Reports screen rotation changes. The constructor reads the default display's rotation and starts
 * a worker HandlerThread. start posts the enabling of an orientation-sensor listener onto that
 * thread. Each sensor callback rereads the display rotation and posts ORIENTATION_CHANGE only when
 * it differs from the stored value. stop disables and drops the listener and quits the thread, so
 * a stopped instance does not resume.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

/**
 * monitor screen orientation changing
 */
public class OrientationMonitor implements Monitor {
  private Context context;
  private OrientationListener listener;
  /**
   * Last display rotation seen, a Surface.ROTATION_ constant, shared by the constructor and the
   * listener callbacks.
   */
  private int rotation;
  private HandlerThread thread;
  private MonitorHandler handler;

  public OrientationMonitor(Context context) {
    this.context = context;
    DisplayManager displayManager =
      (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
    Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    if (display != null) rotation = display.getRotation();
    else rotation = Surface.ROTATION_0;
    listener = new OrientationListener(this.context, SensorManager.SENSOR_DELAY_NORMAL);
    thread = new HandlerThread("ScreenOrientationMonitor");
    thread.start();
    // getLooper returns null when the thread is not alive; then no handler is made and start does
    // nothing.
    if (thread.getLooper() != null) handler = new MonitorHandler(thread.getLooper());
  }

  @Override public void start() {
    if (handler != null) handler.post(new Runnable() {
      @Override public void run() {
        // Rechecks listener because stop may have cleared it before this posted runnable runs.
        if (listener != null) listener.enable();
      }
    });
  }

  @Override public void stop() {
    if (listener != null) {
      listener.disable();
      listener = null;
    }
    // quitSafely lets messages already due run, then ends the thread.
    thread.quitSafely();
  }

  private class OrientationListener extends OrientationEventListener {
    public OrientationListener(Context context, int rate) {
      super(context, rate);
    }

    /**
     * The sensor angle is ignored; the display's own rotation decides. Example: with ROTATION_0
     * stored and the display now at ROTATION_90, the callback stores 90 and posts once; later
     * callbacks still at ROTATION_90 return early.
     */
    @Override public void onOrientationChanged(int orientation) {
      // Posts only when the display rotation differs from the stored rotation.
      DisplayManager displayManager =
        (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
      Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
      if (display == null || display.getRotation() == rotation) return;
      rotation = display.getRotation();
      EventBus.getInstance().post(new RecordEvent(RecordEventType.ORIENTATION_CHANGE));
    }
  }

  private static class MonitorHandler extends Handler {
    public MonitorHandler(Looper looper) {
      super(looper);
    }

    /**
     * Adds no handling; the handler is used only to run posted runnables.
     */
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  }
}
