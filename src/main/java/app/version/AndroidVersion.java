/*
 * Version gates built on OsVersion's SDK level and sub-version, where a level above 34 passes the
 * minor checks outright.
 */
package app.version;

import android.os.Build;

import app.osversion.OsVersion;

public abstract class AndroidVersion {

    public static boolean isApi34OrLater() {
        return OsVersion.getSdkVersion() >= 34;
    }

    public static boolean isApi34Minor10OrLater() {
        // An SDK_INT of 31 or below fails before OsVersion is consulted; e.g. level 34 with
        // sub-version 11 passes this check but fails isApi34Minor12OrLater.
        if (Build.VERSION.SDK_INT <= 31) {
            return false;
        }
        int sdkInt = OsVersion.getSdkVersion();
        if (sdkInt > 34) {
            return true;
        }
        return sdkInt == 34 && OsVersion.getSdkSubVersion() >= 10;
    }

    public static boolean isApi34Minor12OrLater() {
        if (Build.VERSION.SDK_INT <= 31) {
            return false;
        }
        int sdkInt = OsVersion.getSdkVersion();
        if (sdkInt > 34) {
            return true;
        }
        return sdkInt == 34 && OsVersion.getSdkSubVersion() >= 12;
    }
}
