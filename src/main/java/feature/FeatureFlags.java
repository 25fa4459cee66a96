package feature;

import com.oplus.wrapper.os.SystemProperties;

/**
 * The enterprise "forbid capability" flag as releases before the device-policy manager keep it: a system
 * property.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return Boolean.parseBoolean(SystemProperties.get("persist.sys.oplus.customize.forbcap", "false"));
    }
}
