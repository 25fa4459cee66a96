/*
 * A background view that paints a filled rounded rectangle over its whole area. The corner radius
 * comes from the dp_18 dimension resource, and the color starts from a resource and is changed by
 * owners through setBgColor.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.screenrecorder.floatwindow.R;

/**
 * 悬浮窗按钮背景
 **/
public final class RecordImageView extends AppCompatImageView {
    private final Paint paint;

    private final RectF rect;

    private float radius;

    public RecordImageView(Context context) {
        super(context);
        this.rect = new RectF();
        // Anti-aliasing keeps the rounded corners smooth.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint(context);
    }

    public RecordImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rect = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint(context);
    }

    public RecordImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.rect = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint(context);
    }

    private final void initPaint(Context context) {
        // getDimension returns pixels, the unit drawRoundRect expects for its corner radii.
        this.radius = context.getResources().getDimension(R.dimen.dp_18);
        this.paint.setColor(context.getResources().getColor(R.color.float_start_button_bg));
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF rectF = this.rect;
        float cornerRadius = this.radius;
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // left and top stay 0, so setting right and bottom to the view size makes the rect fill
        // the view; this runs on each layout, so size changes are followed.
        this.rect.right = getWidth();
        this.rect.bottom = getHeight();
    }

    public final void setBgColor(int color) {
        this.paint.setColor(color);
        // invalidate schedules a redraw so the new color shows. During RecordButton's background
        // blend, this runs on every animation frame.
        invalidate();
    }
}
