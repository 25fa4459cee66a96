package com.inno.ostitch.generated;

import android.content.Context;

import app.router.ClassRegistry;
import app.router2.RouteRegistry;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.av.AvComponentProvider;
import com.oplus.screenrecorder.setting.SettingDataManagerComponentProvider;

/**
 * The app's component registrar, run once by StitchManager.init: each component under the name
 * its callers ask for.
 */
public final class ModuleAgentInit {
    private ModuleAgentInit() {
    }

    public static void init(Context context) {
        ClassRegistry.registerClass("AvModuleComponentMethod", AvComponentProvider.class);
        ClassRegistry.registerClass("FloatWindowComponentProvider", FloatWindowComponentProvider.class);
        ClassRegistry.registerClass("SettingDataManagerProvider", SettingDataManagerComponentProvider.class);
        RouteRegistry.registerRoutes();
    }
}
