/*
 * Reads Android system properties through android.os.SystemProperties. Each getter first requires
 * SdkVersions.isLollipopOrLater and throws AppException when it is false. The variants with
 * defaultVal pass it to SystemProperties, which returns it when the property is unset;
 * getIntProperty also falls back to it when the value is not an integer.
 */
package app.sysprop;

import android.os.SystemProperties;

import errors.AppException;
import errors.SdkVersions;

public abstract class SystemPropertyUtils {

    public static String getProperty(String name) throws AppException {
        if (!SdkVersions.isLollipopOrLater()) {
            throw new AppException("not supported before L");
        }
        return SystemProperties.get(name);
    }

    public static String getProperty(String name, String defaultVal) throws AppException {
        if (!SdkVersions.isLollipopOrLater()) {
            throw new AppException("not supported before L");
        }
        return SystemProperties.get(name, defaultVal);
    }

    public static int getIntProperty(String name, int defaultVal) throws AppException {
        if (!SdkVersions.isLollipopOrLater()) {
            throw new AppException("not supported before L");
        }
        return SystemProperties.getInt(name, defaultVal);
    }
}
