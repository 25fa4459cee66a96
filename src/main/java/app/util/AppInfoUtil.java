/*
 * Returns the window info string supplied by FloatWindowController.
 */
package app.util;

import android.content.Context;

import app.window.FloatWindowController;

public abstract class AppInfoUtil {
    public static String getAppInfo(Context context) {
        return FloatWindowController.getWindowInfo(context);
    }
}
