/*
 * Draws a crop frame over its bounds in one of two looks, chosen by the dim flag. With the flag
 * set, the frame is drawn at full strength with twelve 3 dp handle strokes; with it clear, only
 * the frame is drawn, at half strength. The alpha given to setAlpha is kept on the handle paint,
 * and each draw derives the frame's alpha from it, so the two fade together.
 */
package crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop frame drawn in its bounds. While the area is being chosen (showDim) the frame is
 * bright and carries a handle at each corner and edge middle; afterwards (hideDim) only a dimmed
 * frame remains.
 */
public class CropMaskDrawable extends Drawable {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleLength;
    private boolean dim = true;

    public CropMaskDrawable(Context context) {
        // Sizes are in dp and density turns them into pixels: at density 3 the handles are 54 px
        // long and 9 px thick.
        float density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3 * density);
        handlePaint.setColor(Color.WHITE);
        handleLength = 18 * density;
    }

    public void showDim() {
        dim = true;
    }

    public void hideDim() {
        dim = false;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // For example, after setAlpha(200) with the flag clear, the frame gets 128 * 200 / 255 =
        // 100.
        framePaint.setAlpha((dim ? 255 : 128) * handlePaint.getAlpha() / 255);
        canvas.drawRect(r, framePaint);
        if (!dim) {
            return;
        }
        float h = handleLength;
        float cx = r.centerX();
        float cy = r.centerY();
        // drawLines takes four floats per segment: two segments per corner, then one centred on
        // the middle of each edge and reaching h/2 to either side.
        float[] lines = {
                r.left, r.top, r.left + h, r.top, r.left, r.top, r.left, r.top + h,
                r.right - h, r.top, r.right, r.top, r.right, r.top, r.right, r.top + h,
                r.left, r.bottom, r.left + h, r.bottom, r.left, r.bottom - h, r.left, r.bottom,
                r.right - h, r.bottom, r.right, r.bottom, r.right, r.bottom - h, r.right, r.bottom,
                r.left, cy - h / 2, r.left, cy + h / 2, r.right, cy - h / 2, r.right, cy + h / 2,
                cx - h / 2, r.top, cx + h / 2, r.top, cx - h / 2, r.bottom, cx + h / 2, r.bottom
        };
        canvas.drawLines(lines, handlePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        handlePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        framePaint.setColorFilter(colorFilter);
        handlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
