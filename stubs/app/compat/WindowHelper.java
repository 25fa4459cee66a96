// Stands in for the maker's window compat helper (also imported as z2.WindowHelper and window.WindowHelper).
package app.compat;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class WindowHelper {
    public static void addView(Context context, View view, WindowManager.LayoutParams params) {
        context.getSystemService(WindowManager.class).addView(view, params);
    }

    /** Adds an overlay through the window context's own window manager. */
    public static void addOverlayView(Context context, View view, WindowManager.LayoutParams params) {
        addView(context, view, params);
    }

    /** Asks the system to relayout after an add; the plain window manager does it itself. */
    public static void refreshWindow(Context context) {
    }

    /** Puts the view at the given layer (z order) within its window. */
    public static void setLayer(View view, int layer) {
        view.setZ(layer);
    }

    public static class WindowFlags {
        public static void addFlags(WindowManager.LayoutParams params, int flags) {
            params.privateFlags |= flags;
        }
    }
}
