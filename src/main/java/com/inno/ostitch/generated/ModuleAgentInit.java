package com.inno.ostitch.generated;

import android.content.Context;

import app.router.ClassRegistry;
import app.router2.RouteRegistry;

/**
 * The app's component registrar, run once by StitchManager.init: each component under the name
 * its callers ask for, and the app's routes. The components are named, not linked, as
 * StitchManager reaches this class: the registry is all that joins them.
 */
public final class ModuleAgentInit {
    private ModuleAgentInit() {
    }

    public static void init(Context context) throws ClassNotFoundException {
        ClassRegistry.registerClass("AvModuleComponentMethod", Class.forName("com.oplus.screenrecorder.av.AvComponentProvider"));
        ClassRegistry.registerClass("FloatWindowComponentProvider", Class.forName("com.oplus.screenrecorder.FloatWindowComponentProvider"));
        ClassRegistry.registerClass("SettingDataManagerProvider", Class.forName("com.oplus.screenrecorder.setting.SettingDataManagerComponentProvider"));
        RouteRegistry.registerRoutes();
    }
}
