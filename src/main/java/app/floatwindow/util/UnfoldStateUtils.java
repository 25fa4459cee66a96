/*
 * Reports the fold state from the app context's responsive UI config, and returns that config.
 */
package app.floatwindow.util;

import com.coui.responsiveui.config.ResponsiveUIConfig;
import com.coui.responsiveui.config.UIConfig;

import app.display.AppContext;

public final class UnfoldStateUtils {
    public static final UnfoldStateUtils INSTANCE = new UnfoldStateUtils();

    private UnfoldStateUtils() {
    }

    public static final ResponsiveUIConfig getDefaultConfig() {
        ResponsiveUIConfig responsiveUIConfig = ResponsiveUIConfig.getDefault(AppContext.getContext());
        return responsiveUIConfig;
    }

    public static final boolean isUnfolded() {
        // The config's current value is read; a missing config or status gives false, and only
        // UIConfig.Status.UNFOLD gives true.
        UIConfig config = (UIConfig) ResponsiveUIConfig.getDefault(AppContext.getContext()).getUiConfig().getValue();
        UIConfig.Status status = config != null ? config.getStatus() : null;
        return status != null && status.equals(UIConfig.Status.UNFOLD);
    }
}
