// Stand-in for the maker's backup SDK RestorePlugin: the restore side of a plugin, with the file it reads from.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class RestorePlugin extends AbstractPlugin {
    public abstract void onRestore(Bundle bundle);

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
