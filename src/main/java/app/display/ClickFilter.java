/*
 * Debounces taps with one shared static timestamp: isEffectiveClick returns true only when more
 * than 500 ms of uptime passed since its last call, which every call updates, rejected or not.
 */
package app.display;

import android.os.SystemClock;

public final class ClickFilter {
    public static final ClickFilter INSTANCE = new ClickFilter();
    private static final TagLogger logger = TagLogger.FACTORY.create("MultiClickFilter");
    private static long lastClickTime;

    private ClickFilter() {
    }

    public static final boolean isEffectiveClick() {
        boolean effective = SystemClock.uptimeMillis() - lastClickTime > 500;
        lastClickTime = SystemClock.uptimeMillis();
        logger.debug("isEffectiveClick = " + effective);
        return effective;
    }
}
