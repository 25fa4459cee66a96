package app.screen;

import android.content.Context;

/**
 * Screen size classes.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * A screen at least 600dp wide (tablet or unfolded) counts as large.
     */
    public static boolean isLargeScreen(Context context, int widthPx) {
        return widthPx / context.getResources().getDisplayMetrics().density >= 600;
    }
}
