/*
 * Builds a share intent aimed at the gallery package, but only when that package is enabled and
 * BrandUtil.isDomestic holds.
 */
package app.floatwindow.util;

import android.content.Context;
import android.content.Intent;

import app.display.BrandUtil;

public final class GalleryShareUtils {
    public static final GalleryShareUtils INSTANCE = new GalleryShareUtils();

    private GalleryShareUtils() {
    }

    public static final boolean isGalleryInstalled(Context context) {
        return PackageCheckUtils.isPackageEnabled(context, "com.coloros.gallery3d") && BrandUtil.isDomestic();
    }

    public static final Intent createGalleryShareIntent(Context context) {
        // Returns null when the check fails, so callers must handle a missing intent.
        if (!isGalleryInstalled(context)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction("oplus.intent.action.GALLERY_SHARE");
        intent.setPackage("com.coloros.gallery3d");
        return intent;
    }
}
