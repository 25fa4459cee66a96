// Stand-in for the maker's backup SDK RestorePlugin: the restore side of a plugin, with the file it reads from.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class RestorePlugin {
    private BRPluginHandler pluginHandler;
    private BREngineConfig config;

    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        this.pluginHandler = handler;
        this.config = config;
    }

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract Bundle onPreview(Bundle bundle);

    public abstract void onRestore(Bundle bundle);

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public BREngineConfig getBREngineConfig() {
        return config;
    }

    /**
     * Opens the file for reading; null when it isn't there.
     */
    public FileDescriptor getFileDescriptor(String path) {
        try {
            return new FileInputStream(path).getFD();
        } catch (IOException e) {
            return null;
        }
    }
}
