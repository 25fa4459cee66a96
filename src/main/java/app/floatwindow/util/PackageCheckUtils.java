/*
 * Tells whether an installed package is enabled, using PackageManager and logging each outcome
 * through a tagged logger.
 */
package app.floatwindow.util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.display.TagLogger;


public final class PackageCheckUtils {
    public static final PackageCheckUtils INSTANCE = new PackageCheckUtils();
    private static final TagLogger LOGGER = TagLogger.FACTORY.create("PackageCheckUtils");

    private PackageCheckUtils() {
    }

    public static final boolean isPackageEnabled(Context context, String pkg) {
        boolean enabled = false;
        // pkg must be non-null, since length() runs before any guard; an empty name, null context
        // or null package manager returns false without a lookup.
        if (pkg.length() != 0 && context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    boolean appEnabled = packageManager.getApplicationInfo(pkg, 512).enabled;
                    LOGGER.debug("(" + pkg + "): " + appEnabled);
                    enabled = appEnabled;
                } catch (Throwable th) {
                    Throwable error = th;
                    if (error != null) {
                        if (error instanceof PackageManager.NameNotFoundException) {
                            LOGGER.error("(" + pkg + "): false, not found");
                        } else {
                            LOGGER.error("(" + pkg + "): false, ERROR!!");
                        }
                    }
                }
            }
        }
        return enabled;
    }
}
