// Stands in for the maker's wrapper over the hidden framework StorageManager volume list.
package com.oplus.wrapper.os.storage;

import java.util.ArrayList;
import java.util.List;

public class StorageManager {
    private final android.os.storage.StorageManager storageManager;

    public StorageManager(android.os.storage.StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    public List<VolumeInfo> getVolumes() {
        List<VolumeInfo> volumes = new ArrayList<>();
        for (android.os.storage.VolumeInfo info : storageManager.getVolumes()) {
            volumes.add(new VolumeInfo(info));
        }
        return volumes;
    }
}
