// Stand-in for the maker's context helper (com.oplus.util.OplusContextUtil).
package com.oplus.util;

import android.content.Context;
import android.util.TypedValue;

public class OplusContextUtil {
    /**
     * True when the context's theme is one of the maker's (it sets the oplus isOplusTheme attr).
     */
    public static boolean isOplusStyle(Context context) {
        int attr = context.getResources().getIdentifier("isOplusTheme", "attr", "oplus");
        TypedValue value = new TypedValue();
        return attr != 0 && context.getTheme().resolveAttribute(attr, value, true) && value.data != 0;
    }
}
