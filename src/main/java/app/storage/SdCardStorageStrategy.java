/*
 * Storage rules for recording to an SD card. It finds the card's MediaStore video collection by
 * matching the card's filesystem UUID against MediaStore's external volume names. It reads free
 * space from StorageUtils and applies size thresholds, where the per-file limit depends on the
 * card being FAT-formatted.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.display.DeviceUtils;
import app.display.TagLogger;
import app.display.StorageUtils;

import com.oplus.wrapper.os.storage.StorageManager;
import com.oplus.wrapper.os.storage.VolumeInfo;

import storage.VolumeFinder;
import storage.VolumeInfoHolder;

import java.util.Set;

public class SdCardStorageStrategy implements StorageStrategy {

    private TagLogger logger = TagLogger.create("ExternalStorageHelper");
    /**
     * 500 MiB: 500 * 1048576 = 524288000 bytes.
     */
    private static final long MAX_MEDIA_FILE_SIZE = 524288000; // 500MB
    private boolean sdCardAvailable = false;

    public SdCardStorageStrategy(Context context) {
        sdCardAvailable = StorageUtils.isSdCardFatFormat(context);
    }

    @Override
    public boolean isLargeFile(long fileSize) {
        return fileSize > MAX_MEDIA_FILE_SIZE;
    }

    @Override
    public boolean exceedsSpaceLimit(long fileSize, Context context) {
        if (StorageUtils.isSdCardFatFormat(context)) {
            // The FAT check is repeated on every call, and the limit is 4080 MiB (4278190080
            // bytes); other formats have no limit here.
            return fileSize > 4278190080L;
        }
        return false;
    }

    @Override
    public boolean isInternalStorage() {
        return false;
    }

    @Override
    public Uri getContentUri(Context context) {
        try {
            String fsUuid = null;
            // On SDK levels above 30, the StorageManager wrapper's volumes are scanned and the
            // first one on an SD disk supplies the UUID; earlier levels go through VolumeFinder
            // instead.
            if (DeviceUtils.isAboveSdk30()) {
                StorageManager storageManager = new StorageManager((android.os.storage.StorageManager) context
                        .getSystemService(Context.STORAGE_SERVICE));
                for (VolumeInfo volumeInfo : storageManager.getVolumes()) {
                    if (volumeInfo.getDisk() != null && volumeInfo.getDisk().isSd()) {
                        fsUuid = volumeInfo.getFsUuid();
                        break;
                    }
                }
            } else {
                VolumeInfoHolder sdCardVolume = VolumeFinder.findSdCardVolume(context);
                if (sdCardVolume != null) {
                    fsUuid = sdCardVolume.getFsUuid2();
                }
            }
            logger.debug("getContentUri fsUuid: " + fsUuid);
            // No card, or a card without a UUID, gives a null URI, which RecordStorage treats as
            // no usable collection.
            if (TextUtils.isEmpty(fsUuid)) {
                logger.debug("getContentUri volumeInfoNative is empty");
                return null;
            }
            Set<String> volumeNames = MediaStore.getExternalVolumeNames(context);
            for (String volumeName : volumeNames) {
                logger.debug("getContentUri volume Name: " + volumeName);
                // Names are compared ignoring case, and the first match gives that volume's video
                // collection; no match, or any thrown error, returns null.
                if (!TextUtils.isEmpty(volumeName) && volumeName.equalsIgnoreCase(fsUuid)) {
                    return MediaStore.Video.Media.getContentUri(volumeName);
                }
            }
        } catch (Throwable th) {
            logger.error("getContentUri error " + th.getMessage());
            return null;
        }
        return null;
    }

    public boolean isSmallFile(long availableSize) {
        // Takes free space: less than 52 MiB (54525952 bytes) counts as too little.
        return availableSize < 54525952L;
    }

    @Override
    public long getAvailableSpace(Context context) {
        long freeSpace = StorageUtils.getSdCardFreeSpace(context);
        return freeSpace;
    }
}
