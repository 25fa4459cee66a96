// Stands in for the maker's power manager: reports the screen turning off and on (the default display's state) to its listeners as it happens, before the system's SCREEN_OFF/SCREEN_ON broadcasts.
package android.os;

import android.app.ActivityThread;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.oplus.os.OplusScreenStatusListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class OplusPowerManager {
    private static final Map<OplusScreenStatusListener, DisplayManager.DisplayListener> LISTENERS = new LinkedHashMap<>();

    public void registerScreenStatusListener(OplusScreenStatusListener listener) {
        DisplayManager displays = ActivityThread.currentApplication().getSystemService(DisplayManager.class);
        DisplayManager.DisplayListener display = new DisplayManager.DisplayListener() {
            private boolean on = isOn();

            private boolean isOn() {
                return displays.getDisplay(Display.DEFAULT_DISPLAY).getState() == Display.STATE_ON;
            }

            @Override
            public void onDisplayChanged(int displayId) {
                if (displayId != Display.DEFAULT_DISPLAY || on == isOn()) {
                    return;
                }
                on = !on;
                if (on) {
                    listener.onScreenOn();
                } else {
                    listener.onScreenOff();
                }
            }

            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }
        };
        synchronized (LISTENERS) {
            if (LISTENERS.containsKey(listener)) {
                return;
            }
            LISTENERS.put(listener, display);
        }
        displays.registerDisplayListener(display, new Handler(Looper.getMainLooper()));
    }

    public void unregisterScreenStatusListener(OplusScreenStatusListener listener) {
        DisplayManager.DisplayListener display;
        synchronized (LISTENERS) {
            display = LISTENERS.remove(listener);
        }
        if (display != null) {
            ActivityThread.currentApplication().getSystemService(DisplayManager.class).unregisterDisplayListener(display);
        }
    }
}
