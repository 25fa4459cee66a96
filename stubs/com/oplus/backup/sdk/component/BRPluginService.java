// Stand-in for the maker's backup SDK BRPluginService: the service the backup app loads this app's plugins from.
package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.plugin.AbstractPlugin;

public class BRPluginService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the plugin the service's manifest entry names under the meta-data key ("backup_plugin" or
     * "restore_plugin") and hands it the context, the host's handler and the engine config.
     */
    public Object loadPlugin(String key, BRPluginHandler handler, BREngineConfig config) throws Exception {
        String className = getPackageManager().getServiceInfo(new ComponentName(this, getClass()),
                PackageManager.GET_META_DATA).metaData.getString(key);
        if (className.startsWith(".")) {
            className = getPackageName() + className;
        }
        AbstractPlugin plugin = (AbstractPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        plugin.onCreate(this, handler, config);
        return plugin;
    }
}
