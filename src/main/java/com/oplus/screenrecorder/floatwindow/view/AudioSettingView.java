/*
 * Paints a filled rounded rectangle over the view's whole laid-out area. The color comes from a
 * resource color whose HSL lightness is multiplied by alphaScale. onLayout sizes the rectangle and
 * dispatchDraw repaints it on every draw pass, so a changed size or color shows after the next
 * layout or invalidate.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

import com.oplus.screenrecorder.floatwindow.R;

public final class AudioSettingView extends AppCompatImageView {

    public static final Companion Companion = new Companion();

    /**
     * Stays at 0,0,0,0 until onLayout sets only right and bottom, so the rect always starts at the
     * view's local top-left corner.
     */
    private final RectF bounds = new RectF();

    private int baseColor;

    private float cornerRadius;

    /**
     * Scratch array that getAnimatorColor reuses for hue, saturation and lightness, so no array is
     * allocated per draw.
     */
    private final float[] hsvBuffer = new float[3];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float alphaScale = 1f;

    private final PathInterpolator fastOutSlowIn = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);

    private final PathInterpolator linearOutSlowIn = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);

    public AudioSettingView(final Context context) {
        super(context);
        initView(context);
    }

    public AudioSettingView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public AudioSettingView(final Context context, final AttributeSet attributeSet, final int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    private final void initView(final Context context) {
        cornerRadius = context.getResources().getDimension(R.dimen.dp_80);
        baseColor = context.getResources().getColor(R.color.pressed_white);
        paint.setStyle(Paint.Style.FILL);
    }

    private final int getAnimatorColor() {
        // Scale the lightness of the base color, keeping its alpha
        ColorUtils.colorToHSL(baseColor, hsvBuffer);
        // Index 2 is lightness. With alphaScale at its initial 1 the color comes back as baseColor
        // apart from HSL round-off, and 0.5 halves the lightness.
        hsvBuffer[2] = hsvBuffer[2] * alphaScale;

        int HSVToColor = ColorUtils.HSLToColor(hsvBuffer);
        return Color.argb(Color.alpha(baseColor),
                Math.min(255, Color.red(HSVToColor)),
                Math.min(255, Color.green(HSVToColor)),
                Math.min(255, Color.blue(HSVToColor)));
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // The color is rebuilt on every draw, so later changes to baseColor or alphaScale need
        // only an invalidate.
        paint.setColor(getAnimatorColor());

        // The rect is drawn after the image content painted by onDraw and before any children
        // drawn by super.dispatchDraw.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(final boolean z, final int l2, final int l3, final int l4, final int l5) {
        super.onLayout(z, l2, l3, l4, l5);
        bounds.right = getWidth();
        bounds.bottom = getHeight();
    }

    public static final class Companion {

        private Companion() {}
    }
}
