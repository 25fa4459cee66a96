/*
 * Holds the status bar service name and two flag values, chosen once in a static initializer by
 * the OS variant that SdkVersions reports.
 */
package app.statusbar;

import android.util.Log;

import errors.AppException;
import errors.SdkVersions;

public abstract class StatusBarConstants {
    public static String statusBarId;
    public static int expandFlag;
    public static int collapseFlag;

    private static Object getUnsupportedValue() {
        return null;
    }

    static {
        try {
            // Primary OS sets all three values; secondary keeps the flags but leaves statusBarId
            // null; another supported OS sets only the id, leaving both flags 0.
            if (SdkVersions.isPrimaryOs()) {
                statusBarId = "statusbar";
                expandFlag = 33554432;
                collapseFlag = 67108864;
            } else if (SdkVersions.isSecondaryOs()) {
                statusBarId = (String) getUnsupportedValue();
                expandFlag = 33554432;
                collapseFlag = 67108864;
            } else if (SdkVersions.isSupportedOs()) {
                statusBarId = "statusbar";
            } else {
                throw new AppException();
            }
        } catch (Throwable e) {
            // An unsupported OS throws; the exception is logged and the fields keep their defaults
            // of null and 0.
            Log.e("ContextNative", e.toString());
        }
    }
}
