/*
 * Reports whether the device's OS version code is at least 22; any failure while reading it counts
 * as unsupported.
 */
package version;

import com.oplus.os.OplusBuild;

import logging.Logger;

/**
 * 工具类，包括判断手机OS版本号是否支持
 */
public abstract class VersionUtils {
    private static final String TAG = "VersionUtils";

    public static synchronized boolean isOsVersionSupported() {
        int osVersion;
        try {
            osVersion = OplusBuild.getOplusOSVERSION();
            if (osVersion < 22) {
                return false;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "Get OsVersion Exception : " + e.toString());
            return false;
        }
        return true;
    }

    public static boolean isSupported() {
        return true;
    }
}
