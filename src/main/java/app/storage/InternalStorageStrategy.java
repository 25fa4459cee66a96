/*
 * Storage rules for recording to internal storage: thresholds on file size and free space, the
 * primary external MediaStore video collection, and internal free space from StorageUtils.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import app.display.RecorderPlatformUtil;
import app.display.StorageUtils;

public class InternalStorageStrategy implements StorageStrategy {

    @Override
    public boolean isLargeFile(long fileSize) {
        // Strictly more than 500 MiB (500 * 1048576 bytes) counts as large.
        return fileSize > 524288000;
    }

    @Override
    public boolean exceedsSpaceLimit(long fileSize, Context context) {
        // The limit of 4080 MiB (4278190080 bytes) applies only when
        // RecorderPlatformUtil.isMtkRestricted is true; otherwise no size exceeds it.
        return RecorderPlatformUtil.isMtkRestricted() && fileSize > 4278190080L;
    }

    @Override
    public boolean isInternalStorage() {
        return true;
    }

    @Override
    public Uri getContentUri(Context context) {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public boolean isSmallFile(long availableSize) {
        // Takes free space, not a file size: less than 100 MiB free counts as too little.
        return availableSize < 104857600L;
    }

    @Override
    public long getAvailableSpace(Context context) {
        return StorageUtils.getInternalStorageFreeSpace(context);
    }
}
