// Stands in for the maker's inner-API wrapper of the hidden StorageManager volume list.
package com.oplus.inner.os.storage;

import android.app.ActivityThread;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

public class StorageManagerWrapper {
    /** The volume on an SD card, or null. */
    public static VolumeInfoWrapper getSDCardVolumeInfo() {
        StorageManager storageManager = ActivityThread.currentApplication().getSystemService(StorageManager.class);
        for (VolumeInfo info : storageManager.getVolumes()) {
            VolumeInfoWrapper wrapper = new VolumeInfoWrapper(info);
            if (wrapper.isSd()) {
                return wrapper;
            }
        }
        return null;
    }
}
