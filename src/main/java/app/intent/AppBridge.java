/*
 * Static facade that logs a debug message and then hands off to SystemIntents for package lists
 * and intents. A few getters return fixed package names directly. The gallery and
 * boot-registration names match the packages SystemIntents targets, so both classes must change
 * together. Parameter null checks run before logging, so a null argument fails without a log line.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.display.TagLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AppBridge {
    public static final AppBridge INSTANCE;
    private static final String TAG = "DependencyHelper";
    /**
     * Created in the static block from TagLogger.FACTORY with TAG, after INSTANCE. Every
     * delegating method logs through it.
     */
    private static final TagLogger logger;

    private AppBridge() {
    }

    static {
        AppBridge instance = new AppBridge();
        INSTANCE = instance;
        TagLogger.Factory factory = TagLogger.FACTORY;
        logger = factory.create(TAG);
    }

    public static final String getGalleryPackageName() {
        return "com.coloros.gallery3d";
    }

    public static final List fetchCameraPackages() {
        logger.debug("getAppCameraPackage");
        // Returns the shared list held by SystemIntents, not a copy, so any change by one caller
        // is seen by all later callers.
        return SystemIntents.getCameraPackageList();
    }

    public static final List fetchChangeMonitorPackages() {
        logger.debug("getAppChangeMonitor");
        return SystemIntents.getChangeMonitorPackageList();
    }

    public static final Intent createAlbumDataChangedIntent(String filePath) {
        // Kotlin's null check throws if filePath is null, before anything is logged or built.
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        logger.debug("getSendBroadcastIntent");
        return SystemIntents.buildAlbumDataChangedIntent(filePath);
    }

    public static final String getBootRegPackageName() {
        return "com.coloros.bootreg";
    }

    public static final String getSmartSidebarPackageName() {
        logger.debug("getCameraPackageName");
        return "com.coloros.smartsidebar";
    }

    public static final boolean isCleanToolEnabled(android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        logger.debug("isCleanEnable");
        // True only when the package manager resolves at least one activity for the clean tool's
        // package and action.
        return SystemIntents.isCleanToolInstalled(context);
    }

    public static final Intent createCleanToolIntent() {
        logger.debug("startCleanActivity");
        return SystemIntents.buildCleanToolIntent();
    }

    public static final Intent createGalleryViewIntent(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        logger.debug("startGalleryIntent");
        // The target, either the gallery or a generic viewer, is decided inside SystemIntents from
        // the build region and whether the gallery is enabled.
        return SystemIntents.buildGalleryViewIntent(context, uri);
    }

    public static final Intent createPrivacyStatementIntent() {
        logger.debug("startPrivacyActivity");
        return SystemIntents.buildPrivacyStatementIntent();
    }
}
