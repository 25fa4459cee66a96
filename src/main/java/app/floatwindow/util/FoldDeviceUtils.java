/*
 * Answers device-shape questions for the floating window: whether the screen is wide in a
 * phone-like mode, and whether a global fold setting reports the unfolded state. It also returns
 * the responsive UI config and builds a themed context. Both checks catch every Throwable and
 * answer false, so a failure reads as not landscape and folded.
 */
package app.floatwindow.util;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.coui.appcompat.theme.a_2;
import com.coui.responsiveui.config.ResponsiveUIConfig;
import com.oplus.util.OplusContextUtil;

import app.display.AppContext;
import app.display.DeviceUtils;
import app.display.FloatViewUtils;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;


public final class FoldDeviceUtils {
    public static final FoldDeviceUtils INSTANCE = new FoldDeviceUtils();

    private FoldDeviceUtils() {
    }

    public static final ResponsiveUIConfig getDefaultConfig() {
        ResponsiveUIConfig responsiveUIConfig = ResponsiveUIConfig.getDefault(AppContext.getContext());
        return responsiveUIConfig;
    }

    public static final Context wrapWithTheme(Context context, int themeResId) {
        // Wraps the context with themeResId only when OplusContextUtil.isOplusStyle is false;
        // otherwise the given context is used as is.
        Context themedContext = !OplusContextUtil.isOplusStyle(context) ? new ContextThemeWrapper(context, themeResId) : context;
        a_2.h().a(themedContext);
        return themedContext;
    }

    public static final boolean isLandscapeDisplay(Context context) {
        boolean landscape;
        try {
            Point realScreenSize = DeviceUtils.getRealScreenSize(context);
            // Landscape needs a real screen wider than tall on a non-tablet that is folded or in
            // FloatViewUtils.isInScreenModels; a folded phone at 2400x1080 gives true, at
            // 1080x2400 false.
            if (realScreenSize.x > realScreenSize.y && !RecorderPlatformUtil.isTablet()) {
                if (!isUnfolded() || FloatViewUtils.isInScreenModels()) {
                    landscape = true;
                    return landscape;
                }
            }
            landscape = false;
            return landscape;
        } catch (Throwable th) {
            return false;
        }
    }

    public static final boolean isUnfolded() {
        boolean unfolded = false;
        try {
            Context context = AppContext.getContext();
            // Default 0; only the value 1 counts as unfolded, so a missing setting reads as
            // folded.
            int foldingMode = Settings.Global.getInt(context != null ? context.getContentResolver() : null, "oplus_system_folding_mode", 0);
            RecorderLog.debug("isUnFold : " + foldingMode);
            if (foldingMode == 1) {
                unfolded = true;
            }
            return unfolded;
        } catch (Throwable th) {
            return false;
        }
    }
}
