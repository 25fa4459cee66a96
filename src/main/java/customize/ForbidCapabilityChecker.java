/*
 * Answers capability restriction queries from one forbid flag, reread on every call rather than
 * cached. On Android 13 and later the flag is parsed from device policy data stored under
 * DISABLE_FEATURES; earlier releases use FeatureFlags.isEnabled(). Any exception is logged and
 * treated as not forbidden.
 */
package customize;

import android.os.Build;
import android.os.oplusdevicepolicy.OplusDevicepolicyManager;

import app.display.RecorderLog;

import feature.FeatureFlags;

public class ForbidCapabilityChecker {

    private static final String DISABLE_FEATURES = "persist.sys.oplus.customize.forbcap";

    private boolean readForbidState() {
        try {
            boolean forbid = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // parseBoolean gives false for null or any text other than "true", ignoring case.
                forbid = Boolean.parseBoolean(OplusDevicepolicyManager.getInstance().getData(DISABLE_FEATURES, 1));
            } else {
                forbid = FeatureFlags.isEnabled();
            }
            RecorderLog.debug("forbid =" + forbid);
            return forbid;
        } catch (Exception e) {
            RecorderLog.error("disable =" + e.getMessage());
            return false;
        }
    }

    public boolean isDsTitleDisabled() {
        return readForbidState();
    }

    public boolean isForbidStartFromExtra() {
        return readForbidState();
    }

    public boolean isSettingSearchDisabled() {
        return readForbidState();
    }
}
