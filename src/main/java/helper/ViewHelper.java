package helper;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Text styles for views used as buttons.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    /**
     * A text-only button gets the bold button text.
     */
    public static void prepare(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
