/*
 * Manages the MediaStore entry for a screen recording: it picks an internal or SD-card
 * StorageStrategy from the platform setting, inserts a pending .tmp video row under
 * Pictures/Screenshots/, and renameFile later gives it the .mp4 name, size and duration and clears
 * is_pending. targetUri is set by createNewFile and then read by isUriDeleted, deleteTempFiles and
 * renameFile, so createNewFile has to succeed first; with no target, renameFile returns false.
 * fileBaseName is built once, lazily, and shared by the title, temp and final names. checkSpace
 * reports size and space problems through RecordStorageCallback and sets the sizeExceeded flag.
 */
package app.storage;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.display.DcsReporter;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.TagLogger;
import app.display.TopAppUtil;

import record.RecordException;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordStorage {

    private TagLogger logger = TagLogger.create(RecorderLog.padTag("RecordStorage"));
    /**
     * Locale.US keeps the timestamp in the file name in ASCII digits whatever the device locale
     * is.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    private Context context;
    private StorageStrategy strategy;
    private String fileBaseName;
    /**
     * Only checkSpace sets this, and nothing in this class clears it, so once true it stays true
     * for the instance.
     */
    private boolean sizeExceeded = false;
    private Uri targetUri;
    /**
     * Records which kind of strategy is active so refreshStorageMode can tell whether the setting
     * has changed since.
     */
    private boolean sdCardMode;

    public RecordStorage(Context context) {
        this.context = context;
        boolean isRecordToSDCard = RecorderPlatformUtil.isRecordToSdCard(this.context);
        logger.debug("initStorageHelper: isRecordToSDCard -> " + isRecordToSDCard);
        switchStrategy(isRecordToSDCard);
    }

    private void switchStrategy(boolean useSdCard) {
        strategy = useSdCard ? new SdCardStorageStrategy(context) : new InternalStorageStrategy();
        sdCardMode = useSdCard;
    }

    private String getTempFileName() {
        return getBaseName() + ".tmp";
    }

    // Treats the target as deleted when it cannot be queried or the query finds nothing
    private boolean isUriDeleted() {
        Uri uri = strategy.getContentUri(context);
        // Starts as deleted; only a query that returns at least one row clears it, so a missing
        // client, a null cursor or any thrown error all count as deleted.
        boolean z = true;
        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                // Queries the single inserted row through targetUri, using a client acquired for
                // the strategy's collection URI.
                cursor = contentProviderClient.query(this.targetUri, null, null, null);
            }
            if (cursor != null && cursor.getCount() != 0) {
                z = false;
            } else {
                logger.debug("query mTargetUri null ");
            }
        } catch (Throwable th) {
            logger.debug("query Uri Exception: " + th.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    // Close failures are swallowed so they cannot replace the query result.
                    cursor.close();
                } catch (Throwable unused) {
                }
            }
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        logger.debug("isUriDelete: " + z);
        return z;
    }

    /**
     * Called by getBaseName on the calling thread, so fileBaseName gains the suffix before it is
     * returned; an empty hash appends nothing.
     */
    private void appendTopAppHashSuffix() {
        String topAppHash = TopAppUtil.getTopAppHash(context);
        // A null or empty hash leaves the base name as "Record_" plus the timestamp.
        if (TextUtils.isEmpty(topAppHash)) {
            return;
        }
        fileBaseName += "_" + topAppHash;
    }

    /**
     * The three checks run one after another with no early return, so one call can report an
     * over-limit size and too little space, and also set sizeExceeded.
     */
    public void checkSpace(long fileSize, RecordStorageCallback recordStorageCallback) {
        // Integer division truncates to whole MiB, e.g. 1572864 bytes logs as 1 MB.
        logger.debug(" fileSize = " + (fileSize / 1048576) + " MB");
        if (strategy.exceedsSpaceLimit(fileSize, context)) {
            // The callback is chosen from the current platform setting, not from sdCardMode: SD
            // card gives OUT_SDCARD_FORMAT_LIMIT and internal gives onLimitExceeded.
            if (RecorderPlatformUtil.isRecordToSdCard(context)) {
                recordStorageCallback.onStorageError(RecordException.ErrorCode.OUT_SDCARD_FORMAT_LIMIT);
            } else {
                recordStorageCallback.onLimitExceeded();
            }
        }
        long availableSpace = strategy.getAvailableSpace(context);
        // Passes free space to isSmallFile: under 100 MiB internal or 52 MiB on the SD card
        // reports insufficient space and records the "storagefull" stop reason.
        if (strategy.isSmallFile(availableSpace)) {
            recordStorageCallback.onStorageError(RecorderPlatformUtil.isRecordToSdCard(context)
                    ? RecordException.ErrorCode.SDCARD_SPACE_INSUFFICIENT
                    : RecordException.ErrorCode.SPACE_INSUFFICIENT);
            DcsReporter.reportStopReason(context, "storagefull");
        }
        // e.g. a 600 MiB size passes the 500 MiB threshold of either strategy and sets the flag.
        if (strategy.isLargeFile(fileSize)) {
            sizeExceeded = true;
        }
    }

    public Uri createNewFile(int width, int height) {
        logger.debug("createNewFile");
        ContentValues videoContentValues = new ContentValues();
        // The title is the base name and the display name is the same base with .tmp, so
        // renameFile can later swap it to .mp4 and deleteTempFiles can find leftovers by the .tmp
        // suffix.
        videoContentValues.put("title", getBaseName());
        videoContentValues.put("_display_name", getTempFileName());
        videoContentValues.put("mime_type", "video/mp4");
        videoContentValues.put("relative_path", "Pictures/Screenshots/");
        videoContentValues.put("width", width);
        videoContentValues.put("height", height);
        videoContentValues.put("resolution", width + "x" + height);
        videoContentValues.put("owner_package_name", "com.oplus.screenrecorder");
        videoContentValues.put("datetaken", System.currentTimeMillis());
        // datetaken is stored in milliseconds, while date_added is stored in seconds.
        videoContentValues.put("date_added", System.currentTimeMillis() / 1000);
        // is_pending 1 keeps the MediaStore row pending until renameFile sets it to 0.
        videoContentValues.put("is_pending", 1);
        logger.debug("startInsert");
        ContentProviderClient contentProviderClient = null;
        Uri uri = null;
        // The SD strategy returns null when no card volume matches; then no row is inserted and
        // targetUri keeps its previous value.
        if (strategy.getContentUri(context) == null) {
            return null;
        }
        try {
            Uri contentUri = strategy.getContentUri(context);
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(contentUri);
            if (contentProviderClient != null) {
                // If insert throws, targetUri is left as it was and null is returned; if the
                // client is null, null is returned without touching targetUri.
                this.targetUri = contentProviderClient.insert(contentUri, videoContentValues);
                logger.debug("crateNewFile: " + this.targetUri);
                uri = this.targetUri;
            }
        } catch (Throwable th) {
            logger.error("createNewFile: " + th.getMessage());
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return uri;
    }

    /**
     * A new strategy is built only when none exists or the setting no longer matches sdCardMode,
     * and building SdCardStorageStrategy reads the card format again. targetUri and fileBaseName
     * are left as they are. Returns the current setting.
     */
    public boolean refreshStorageMode() {
        boolean isRecordToSdCard = RecorderPlatformUtil.isRecordToSdCard(context);
        if (strategy == null) {
            switchStrategy(isRecordToSdCard);
        } else if (sdCardMode != isRecordToSdCard) {
            switchStrategy(isRecordToSdCard);
        }
        return isRecordToSdCard;
    }

    public void deleteTempFiles(boolean cleanAll) {
        logger.debug("deleteTempFile: " + cleanAll);
        Uri uri = strategy.getContentUri(context);
        if (uri == null) {
            logger.debug("deleteTempFile uri is null");
            return;
        }
        // Selects rows under Pictures/Screenshots/ whose display name ends in .tmp, from this
        // strategy's collection only.
        Cursor cursor = context.getContentResolver().query(uri, null, "relative_path= ?  and _display_name like ?",
                new String[]{"Pictures/Screenshots/", "%.tmp"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            logger.debug("deleteTempFile cursor: " + cursor.getCount());
            List<Uri> uriList = new ArrayList<>();
            do {
                int columnIndex = cursor.getColumnIndex("_id");
                if (columnIndex < 0) {
                    logger.error("id index err= " + columnIndex);
                }
                // Rebuilds each row's item URI from the collection URI and _id so it can be
                // compared with targetUri.
                Uri withAppendedId = ContentUris.withAppendedId(uri, cursor.getInt(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("owner_package_name");
                if (columnIndex2 < 0) {
                    logger.error("name index err= " + columnIndex2);
                }
                // Only rows owned by com.oplus.screenrecorder are touched. The current target is
                // deleted only when cleanAll is set; other matches are deleted in every case.
                if (TextUtils.equals("com.oplus.screenrecorder", cursor.getString(columnIndex2))) {
                    if (withAppendedId.equals(this.targetUri)) {
                        if (cleanAll) {
                            logger.debug("deleteCurrentUri: " + withAppendedId);
                            uriList.add(withAppendedId);
                        }
                    } else {
                        logger.debug("deleteUri: " + withAppendedId);
                        uriList.add(withAppendedId);
                    }
                }
            } while (cursor.moveToNext());
            // URIs are collected during the cursor walk and deleted after it.
            for (Uri uri2 : uriList) {
                context.getContentResolver().delete(uri2, null, null);
            }
        } else {
            logger.debug("cursor is null or empty");
            // This fallback runs only when the query finds no rows, and then, if cleanAll is set,
            // it deletes targetUri whatever its current name.
            if (cleanAll && targetUri != null) {
                context.getContentResolver().delete(targetUri, null, null);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public String getFileName() {
        return getBaseName() + ".mp4";
    }

    public String getBaseName() {
        // The first call fixes the name from the current time plus an optional top-app hash; later
        // calls return the same value.
        if (TextUtils.isEmpty(fileBaseName)) {
            long currentTimeMillis = System.currentTimeMillis();
            fileBaseName = "Record_" + dateFormat.format(new Date(currentTimeMillis));
            appendTopAppHashSuffix();
        }
        return fileBaseName;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public boolean isSizeExceeded() {
        return sizeExceeded;
    }

    public boolean isInternalStorage() {
        return strategy.isInternalStorage();
    }

    public boolean renameFile(long duration, String tempFilePath) {
        boolean isSuccessToUpdateFile = false;
        logger.debug("renameFile");
        // Gives up before any update when the target row is gone or cannot be queried, which
        // includes a null targetUri.
        boolean isUriDeleted = isUriDeleted();
        if (isUriDeleted) {
            return false;
        }
        ContentValues values = new ContentValues();
        // Same base name as the pending row, now with .mp4.
        values.put("_display_name", getFileName());

        values.put("duration", duration);
        values.put("mime_type", "video/*");
        long currentTimeMillis = System.currentTimeMillis();
        values.put("datetaken", currentTimeMillis);
        values.put("date_added", currentTimeMillis / 1000);
        // is_pending 0 is written together with the final name and size in one update.
        values.put("is_pending", 0);
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Size comes from the descriptor's stat size. If the descriptor is null the update
            // proceeds without _size.
            ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(targetUri, "r");
            if (fileDescriptor != null) {
                // Uses the descriptor's stat size as the stored size.
                values.put("_size", fileDescriptor.getStatSize());
                fileDescriptor.close();
            }
            isSuccessToUpdateFile = true;
        } catch (IOException e) {
            logger.error("renameFile: " + e.getMessage());
            // Fallback when the descriptor cannot be opened: the length of tempFilePath is used,
            // and if that file does not exist nothing is updated and false is returned.
            File file = new File(tempFilePath);
            if (!file.exists()) {
                logger.error("renameFile: file not exists");
            } else {
                values.put("_size", file.length());
                isSuccessToUpdateFile = true;
            }
        }
        ContentProviderClient contentProviderClient = null;
        Uri uri = null;
        // A null collection URI, e.g. no matching SD volume, blocks the update even after the size
        // step succeeded.
        if (strategy.getContentUri(context) == null) {
            isSuccessToUpdateFile = false;
        }
        if (isSuccessToUpdateFile) {
            try {
                uri = strategy.getContentUri(context);
                contentProviderClient = context.getContentResolver()
                        .acquireUnstableContentProviderClient(uri);
                if (contentProviderClient != null) {
                    contentProviderClient.update(targetUri, values, null, null);
                    logger.debug("onUpdateComplete");
                    isSuccessToUpdateFile = true;
                }
            } catch (Throwable th) {
                logger.error("createNewFile: " + th.getMessage());
                // Any failure during the update reports false, although the size step succeeded.
                isSuccessToUpdateFile = false;
            } finally {
                if (contentProviderClient != null) {
                    contentProviderClient.close();
                }
            }
        }
        return isSuccessToUpdateFile;
    }

    /**
     * Receives checkSpace results: onLimitExceeded for an over-limit internal recording,
     * onStorageError with a RecordException code otherwise.
     */
    public interface RecordStorageCallback {
        void onLimitExceeded();
        void onStorageError(RecordException.ErrorCode errorCode);
    }
}
