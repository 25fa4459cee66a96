// Stands in for the maker's display info monitor: passes SurfaceFlinger layer events for a registered name to its listeners.
package com.oplus.display;

import java.util.ArrayList;
import java.util.List;

public class OplusInfoMonitor {
    public interface OplusInfoMonitorListener {
        void handleEvent(String message);
    }

    private static final List<Object[]> REGISTERED = new ArrayList<>();

    public void registerSfEvent(OplusInfoMonitorListener listener, int eventType, String name) {
        synchronized (REGISTERED) {
            REGISTERED.add(new Object[]{listener, eventType, name});
        }
    }

    public void unregisterSfEvent(OplusInfoMonitorListener listener) {
        synchronized (REGISTERED) {
            REGISTERED.removeIf(entry -> entry[0] == listener);
        }
    }

    /** The display system's side: a layer event of this type and name reaches each listener registered for it. */
    public static void dispatchSfEvent(int eventType, String name, String message) {
        List<OplusInfoMonitorListener> targets = new ArrayList<>();
        synchronized (REGISTERED) {
            for (Object[] entry : REGISTERED) {
                if ((int) entry[1] == eventType && name.equals(entry[2])) {
                    targets.add((OplusInfoMonitorListener) entry[0]);
                }
            }
        }
        for (OplusInfoMonitorListener listener : targets) {
            listener.handleEvent(message);
        }
    }
}
