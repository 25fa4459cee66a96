// Stands in for the maker's wrapper over the hidden framework VolumeInfo.
package com.oplus.wrapper.os.storage;

import android.os.storage.DiskInfo;

public class VolumeInfo {
    private final android.os.storage.VolumeInfo info;

    VolumeInfo(android.os.storage.VolumeInfo info) {
        this.info = info;
    }

    public DiskInfo getDisk() {
        return info.getDisk();
    }

    public String getFsUuid() {
        return info.getFsUuid();
    }
}
