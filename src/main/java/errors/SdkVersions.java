package errors;

import android.os.Build;

/**
 * Which platform API set this OS build offers: the framework's own hidden API (Android 11 on),
 * the maker's inner wrappers (Android 10), reflection (Android 7 to 9) or the legacy API; and the
 * OS generation the status-bar flags follow.
 */
public final class SdkVersions {
    private SdkVersions() {
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean useFrameworkApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean useInnerWrapper() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    public static boolean useReflection() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean useLegacyApi() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static boolean isPrimaryOs() {
        return useFrameworkApi();
    }

    public static boolean isSecondaryOs() {
        return useInnerWrapper();
    }

    public static boolean isSupportedOs() {
        return isLollipopOrLater();
    }
}
