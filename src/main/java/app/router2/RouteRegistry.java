package app.router2;

import app.context.AppContext;
import app.router3.RouterCenter;
import app.routing.RouteTarget;

public final class RouteRegistry {
    public static final RouteRegistry INSTANCE = new RouteRegistry();

    private RouteRegistry() {
    }

    /**
     * Maps the route string to the settings activity class name, keyed by AppContext.
     */
    public static final void registerRoutes() {
        RouterCenter.INSTANCE.register(AppContext.class, new RouteTarget("router://RecordSettingsActivity",
                "com.oplus.screenrecorder.setting.RecordSettingsActivity"));
    }
}
