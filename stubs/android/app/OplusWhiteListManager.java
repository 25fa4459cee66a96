// Stands in for the maker's OS white-list manager: keeps each package's stage-protect deadline.
package android.app;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class OplusWhiteListManager {
    private static final Map<String, Long> STAGE_PROTECT = new HashMap<>();

    public OplusWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String packageName, long timeoutMs) {
        synchronized (STAGE_PROTECT) {
            STAGE_PROTECT.put(packageName, SystemClock.elapsedRealtime() + timeoutMs);
        }
    }

    public void removeStageProtectInfo(String packageName) {
        synchronized (STAGE_PROTECT) {
            STAGE_PROTECT.remove(packageName);
        }
    }
}
