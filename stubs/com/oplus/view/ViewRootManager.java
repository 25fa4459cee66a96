// Stand-in for the maker's view-root blur helper (com.oplus.view.ViewRootManager), on the platform's background blur drawable.
package com.oplus.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.oplus.graphics.OplusBlurParam;

/**
 * Makes the cross-window background blur of the view's window (API 31+), which needs the view
 * attached to a window.
 */
public class ViewRootManager {
    private final View view;
    private int blurRadius;
    private int cornerRadius;
    private OplusBlurParam blurParam;

    public ViewRootManager(View view) {
        this.view = view;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void setBlurParams(OplusBlurParam param) {
        blurParam = param;
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public Drawable getBackgroundBlurDrawable() {
        BackgroundBlurDrawable drawable = view.getViewRootImpl().createBackgroundBlurDrawable();
        drawable.setBlurRadius(blurRadius);
        drawable.setCornerRadius(cornerRadius);
        if (blurParam != null) {
            drawable.setColor(blurParam.getTintColor());
        }
        return drawable;
    }
}
