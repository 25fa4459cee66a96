// Stands in for the maker's panel helper (COUI): d(context) tells whether the navigation bar is shown.
package com.coui.appcompat.panel;

import android.content.Context;
import android.provider.Settings;

public class e_2 {
    public static boolean d(Context context) {
        // Gesture navigation (navigation_mode 2) has no bar; the button modes show one.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) != 2;
    }
}
