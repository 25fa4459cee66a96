package app.router2;

import app.router3.RouterCenter;
import meta.RouterMeta;
import routes.Router;

public final class RouteRegistry {
    public static final RouteRegistry INSTANCE = new RouteRegistry();

    private RouteRegistry() {
    }

    /**
     * Maps the route string to the settings activity class name, in the router's plain routes.
     */
    public static final void registerRoutes() {
        RouterCenter.INSTANCE.register(Router.class, new RouterMeta("router://RecordSettingsActivity",
                "com.oplus.screenrecorder.setting.RecordSettingsActivity"));
    }
}
