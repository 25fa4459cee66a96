/*
 * Hands a Bitmap to the caller, through one method, once it is ready.
 */
package app.floatwindow.util;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
