// Stands in for the maker's device-policy manager: a policy value is read from the system property of that name.
package android.os.oplusdevicepolicy;

import android.os.SystemProperties;

public class OplusDevicepolicyManager {
    private static final OplusDevicepolicyManager INSTANCE = new OplusDevicepolicyManager();

    public static OplusDevicepolicyManager getInstance() {
        return INSTANCE;
    }

    public String getData(String name, int type) {
        return SystemProperties.get(name, "");
    }
}
