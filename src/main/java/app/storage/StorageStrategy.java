/*
 * Storage policy that RecordStorage delegates to: size and free-space thresholds, whether storage
 * is internal, the target MediaStore collection, and free space.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;

public interface StorageStrategy {

    boolean isLargeFile(long fileSize);

    boolean exceedsSpaceLimit(long fileSize, Context context);

    boolean isInternalStorage();

    Uri getContentUri(Context context);

    boolean isSmallFile(long availableSize);

    long getAvailableSpace(Context context);
}
