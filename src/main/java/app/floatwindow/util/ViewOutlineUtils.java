/*
 * Clips a view to a rounded rectangle of the given radius.
 */
package app.floatwindow.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public abstract class ViewOutlineUtils {

    public static final void clipToRoundedOutline(final View view, final float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View outlineView, Outline outline) {
                // The view's size is read at each outline query, so the rounded shape follows
                // later resizes.
                outline.setRoundRect(0, 0, outlineView.getWidth(), outlineView.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
