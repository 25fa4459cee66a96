/*
 * A static facade that logs a debug line and then either delegates to CameraAppHelper for package
 * lists and intents, or returns fixed package names directly. The list getters return the lists
 * CameraAppHelper holds, not copies. No state is kept here besides the logger.
 */
package oplus.camera.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.display.TagLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class OpDependencyHelper {

    private static final TagLogger logger = TagLogger.FACTORY.create("OpDependencyHelper");

    public static final OpDependencyHelper instance = new OpDependencyHelper();

    private OpDependencyHelper() {
    }

    public static final List getAppCameraPackages() {
        logger.debug("getAppCameraPackage");
        return CameraAppHelper.getCameraPackages();
    }

    public static final List getAppChangeMonitorPackages() {
        logger.debug("getAppChangeMonitor");
        return CameraAppHelper.getAllowedPackages();
    }

    public static final String getPrivacyPackageName() {
        // Must stay in step with the SDK check in CameraAppHelper.createPrivacyStatementIntent,
        // which targets the same two packages on the same sides of level 31.
        return Build.VERSION.SDK_INT > 31 ? "com.coloros.bootreg" : "com.oplus.opusermanual";
    }

    public static final String getGalleryPackageName() {
        return "com.oneplus.gallery";
    }

    /**
     * The returned intent is an ACTION_VIEW intent for a video, aimed at the gallery package;
     * nothing is broadcast here.
     */
    public static final Intent getSendBroadcastIntent(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        logger.debug("getSendBroadcastIntent");
        return CameraAppHelper.buildVideoViewIntent(filePath);
    }

    public static final String getSidebarPackageName() {
        logger.debug("getSidebarPackageName");
        return "com.coloros.smartsidebar";
    }

    public static final boolean isCleanEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        logger.debug("isCleanEnable");
        return CameraAppHelper.isFeatureEnabled(context);
    }

    public static final Intent getCleanActivityIntent() {
        logger.debug("startCleanActivity");
        return CameraAppHelper.createEmptyIntent();
    }

    public static final Intent getPrivacyActivityIntent() {
        logger.debug("startPrivacyActivity");
        return CameraAppHelper.createPrivacyStatementIntent();
    }


}
