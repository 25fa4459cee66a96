/*
 * Adjusts an activity's system bars for the current theme. isDarkMode tests the configuration's
 * uiMode with a mask, applyLightSystemBars sets or clears two visibility flags from that result,
 * and applyImmersiveStyle makes the status bar transparent and replaces the decor view's whole
 * visibility value, choosing between two fixed values by navigation mode. Because that value is
 * replaced, calling applyImmersiveStyle after applyLightSystemBars overwrites its result.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import kotlin.jvm.internal.Intrinsics;

public final class WindowStyleHelper {
    public static final WindowStyleHelper INSTANCE = new WindowStyleHelper();

    private WindowStyleHelper() {
    }

    public static final boolean isDarkMode(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.uiMode & 48) == 32;
    }

    public static final void applyLightSystemBars(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean light = !isDarkMode(activity);
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            int systemUiVisibility = decorView.getSystemUiVisibility();
            // 8208 = light status bar | light navigation bar flags
            if (light) {
                systemUiVisibility |= 8208;
            } else {
                // -8209 is the bitwise complement of 8208, so only those two flags are cleared and
                // every other visibility bit is kept.
                systemUiVisibility &= -8209;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    public static final void applyImmersiveStyle(Activity mActivity) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Window window = mActivity.getWindow();
        View decorView = mActivity.getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
        window.setStatusBarColor(0);
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        window.addFlags(Integer.MIN_VALUE);
        // In gesture navigation the navigation bar is also made transparent and 9728 is used;
        // otherwise 9216 is used and the navigation bar color is left as it was.
        if (FloatViewUtils.isGestureNavigationMode(mActivity)) {
            window.setNavigationBarColor(0);
            decorView.setSystemUiVisibility(9728);
        } else {
            decorView.setSystemUiVisibility(9216);
        }
    }
}
