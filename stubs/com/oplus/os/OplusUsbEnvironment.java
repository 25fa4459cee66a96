// Stands in for the maker's storage-environment helper: the internal shared storage and the removable SD card.
package com.oplus.os;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

public class OplusUsbEnvironment {
    private static StorageVolume sdCard(Context context) {
        for (StorageVolume volume : context.getSystemService(StorageManager.class).getStorageVolumes()) {
            if (volume.isRemovable()) {
                return volume;
            }
        }
        return null;
    }

    public static File getInternalSdDirectory(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    public static File getExternalSdDirectory(Context context) {
        StorageVolume volume = sdCard(context);
        return volume != null ? volume.getDirectory() : null;
    }

    public static String getExternalSdState(Context context) {
        StorageVolume volume = sdCard(context);
        return volume != null ? volume.getState() : Environment.MEDIA_REMOVED;
    }
}
