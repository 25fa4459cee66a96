// Stands in for the COUI library's theme overlay (COUIThemeOverlay): applies the user's chosen theme colours.
package com.coui.appcompat.theme;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 h() {
        return INSTANCE;
    }

    /** A plain phone has no theme-colour overlay chosen, so the context keeps its own theme. */
    public void a(Context context) {
    }
}
