// Stand-in for the maker's backup SDK BackupPlugin: the backup side of a plugin, with the file it writes to.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BackupPlugin extends AbstractPlugin {
    public abstract void onBackup(Bundle bundle);

    /**
     * Opens the file for writing, making its folders; null when it can't be opened.
     */
    public FileDescriptor getFileDescriptor(String path) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            return new FileOutputStream(file).getFD();
        } catch (IOException e) {
            return null;
        }
    }
}
