// Stand-in for the maker's COUI library theme-colour helper (shrunk name h0.a_2).
package h0;

import android.content.Context;
import android.util.TypedValue;

public class a_2 {
    /**
     * The colour the context's theme gives to the attribute, 0 when it gives none.
     */
    public static int a(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(attr, value, true)) {
            return value.data;
        }
        return 0;
    }
}
