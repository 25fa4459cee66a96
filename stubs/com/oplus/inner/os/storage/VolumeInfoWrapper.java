// Stands in for the maker's inner-API wrapper of the hidden android.os.storage.VolumeInfo.
package com.oplus.inner.os.storage;

import android.os.storage.DiskInfo;
import android.os.storage.VolumeInfo;

public class VolumeInfoWrapper {
    private final VolumeInfo info;

    VolumeInfoWrapper(VolumeInfo info) {
        this.info = info;
    }

    public String getFsUuid() {
        return info.getFsUuid();
    }

    public boolean isSd() {
        DiskInfo disk = info.getDisk();
        return disk != null && disk.isSd();
    }
}
