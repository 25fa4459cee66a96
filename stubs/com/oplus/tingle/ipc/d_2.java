// Stands in for Oplus Tingle IPC, which hands out the system's window manager for trusted overlay windows.
package com.oplus.tingle.ipc;

import android.content.Context;
import android.view.WindowManager;

public class d_2 {
    /** The window manager the named scope adds windows through. */
    public static Object e(Context context, String name) {
        return context.getSystemService(WindowManager.class);
    }

    /** Ends the named scope; the plain window manager holds nothing to release. */
    public static void j(Context context, String name) {
    }
}
