/*
 * Static helpers that query screen and device traits: system bar heights from framework dimension
 * resources, navigation and fold state from settings, RTL layout, model checks and a
 * heteromorphic-screen feature flag. Only that flag is kept between calls. Several lookups catch
 * any Throwable, log it and fall back to 0 or false.
 */
package app.display;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.oplus.content.OplusFeatureConfigManager;

import java.util.ArrayList;
import java.util.Locale;

public final class FloatViewUtils {
    public static final FloatViewUtils INSTANCE = new FloatViewUtils();
    private static final String tag = RecorderLog.padTag("FloatViewUtils");
    /**
     * Exact, case-sensitive model strings compared with Build.MODEL by isInScreenModels.
     */
    private static final ArrayList screenModels = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"PGT110", "CPH2437", "PHT110", "CPH2519"});
    private static boolean heteromorphic;

    private FloatViewUtils() {
    }

    /**
     * Converts each argument with DeviceUtils.pxToDpInt and returns their product truncated to
     * int.
     */
    public static final int multiplyDp(int first, int second) {
        return (int) (DeviceUtils.pxToDpInt(first) * DeviceUtils.pxToDpInt(second));
    }

    public static final int getNavigationBarHeight(Context context) {
        int navigationBarHeight;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        // getIdentifier returns 0 for a missing resource, so the height is 0 unless the resource
        // exists and the call on context also returns true.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        RecorderLog.infoConcat(tag, "hasSoftNavigationBar: id -> " + id);
        if (id > 0 && com.coui.appcompat.panel.e_2.d(context)) {
            navigationBarHeight = resources.getDimensionPixelSize(id);
        } else {
            navigationBarHeight = 0;
        }
        RecorderLog.info("hasSoftNavigationBar: height " + navigationBarHeight);
        return navigationBarHeight;
    }

    public static final int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        Throwable exceptionOrNull = null;
        try {
            // A missing resource gives id 0, and getDimensionPixelSize then throws
            // Resources.NotFoundException, which is caught and leaves the height 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            RecorderLog.debugConcat(tag, "statusBarHeight:" + statusBarHeight);
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            RecorderLog.errorConcat(tag, " getStatusBarHeightValue Exception " + exceptionOrNull.getMessage());
        }
        return statusBarHeight;
    }

    public static final void initHeteromorphism() {
        // Reads the feature once; isHeteromorphic returns this cached value, which is false until
        // this runs.
        heteromorphic = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.display.screen_heteromorphism");
    }

    public static final boolean isInScreenModels() {
        return screenModels.contains(Build.MODEL);
    }

    public static final boolean isHeteromorphic() {
        return heteromorphic;
    }

    public static final boolean isGestureNavigationMode(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // A missing setting reads as 0; only the value 2 counts as gesture navigation.
        int navMode = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
        RecorderLog.debugConcat(tag, "navMode = " + navMode);
        return navMode == 2;
    }

    public static final boolean isRtl(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // RTL needs both the app's RTL support flag and a right-to-left default locale; either
        // alone gives false.
        boolean supportsRtl = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
        boolean localeRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        return supportsRtl && localeRtl;
    }

    public static final boolean isUnFolded() {
        boolean isUnFold = false;
        Throwable exceptionOrNull = null;
        try {
            Context context = AppContext.getContext();
            // Only a fold setting of 1 counts as unfolded; a missing setting reads 0, and any
            // throwable here is logged and leaves false.
            int foldMode = Settings.Global.getInt(context != null ? context.getContentResolver() : null, "oplus_system_folding_mode", 0);
            RecorderLog.debug("isUnFold : " + foldMode);
            isUnFold = foldMode == 1;
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            RecorderLog.errorConcat(tag, "isUnFold with error " + exceptionOrNull.getMessage());
        }
        return isUnFold;
    }

    public static final boolean isPkb110Model() {
        return kotlin.jvm.internal.Intrinsics.areEqual("PKB110", Build.MODEL);
    }

    public static final boolean isSlideGesture(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // Only 1 counts; this value comes from RecorderSettings, not from the system setting that
        // isGestureNavigationMode reads.
        int gesture = RecorderSettings.getInstance(context).getNavigationGesture();
        RecorderLog.debugConcat(tag, "gesture = " + gesture);
        return gesture == 1;
    }
}
