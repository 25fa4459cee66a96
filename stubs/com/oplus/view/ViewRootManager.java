// Stand-in for the maker's view-root blur helper (com.oplus.view.ViewRootManager), on the platform's background blur drawable.
package com.oplus.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.oplus.graphics.OplusBlurParam;

/**
 * Makes the cross-window background blur of the view's window (API 31+), which needs the view
 * attached to a window. A software canvas cannot draw the blur; there the tint is drawn.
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
        BackgroundBlurDrawable blur = view.getViewRootImpl().createBackgroundBlurDrawable();
        blur.setBlurRadius(blurRadius);
        blur.setCornerRadius(cornerRadius);
        GradientDrawable tint = new GradientDrawable();
        tint.setCornerRadius(cornerRadius);
        if (blurParam != null) {
            blur.setColor(blurParam.getTintColor());
            tint.setColor(blurParam.getTintColor());
        }
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                (canvas.isHardwareAccelerated() ? blur : tint).draw(canvas);
            }

            @Override
            protected void onBoundsChange(Rect bounds) {
                blur.setBounds(bounds);
                tint.setBounds(bounds);
            }

            @Override
            public void setAlpha(int alpha) {
                blur.setAlpha(alpha);
                tint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                tint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
