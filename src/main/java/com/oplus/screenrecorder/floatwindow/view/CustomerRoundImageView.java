/*
 * Shows a bitmap in one of three drawing modes and turns touches into taps, swipes and long
 * presses for a DragListener. The normal mode draws the bitmap with rounded corners and a border
 * whose width, alpha and corner radius follow setBorderScale and setRadiusScale, using sizes set
 * by setData. A long press switches to a mode that draws the bitmap shifted to follow the press
 * point. setDrawShape switches to a plain filled rounded rect. Touch handling shares downPoint,
 * currentPoint and the velocity tracker across the DOWN, MOVE and UP events of one gesture.
 * recycleBitmaps releases the bitmaps and the tracker, and drawing resumes only after setData
 * supplies a new bitmap.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.screenrecorder.floatwindow.R;

import app.display.FloatViewUtils;
import app.display.TagLogger;

public final class CustomerRoundImageView extends AppCompatImageView {
    public static final Companion2 Companion = new Companion2();

    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private Bitmap playButtonBitmap;

    /**
     * cornerRadius equals baseRadius plus radiusRange times the radius scale. Example: baseRadius
     * 16 and addSize 1.5 give scaledRadius 24 and radiusRange 8, so setRadiusScale(0.5) gives a
     * corner radius of 20.
     */
    private float baseRadius;
    private float scaledRadius;
    private float cornerRadius;
    private float radiusOffset;
    private float radiusRange;

    /**
     * borderWidth is scaledBorderWidth times the border scale. Example: base 4 and addSize 1.5
     * give 6, so setBorderScale(0.5) gives a width of 3. It stays 0 until the first setBorderScale
     * call.
     */
    private float baseBorderWidth;
    private float borderWidth;
    private float scaledBorderWidth;

    /**
     * Stroke alpha, equal to the border scale times 255 (0.5 gives 127). It stays 0, making the
     * border invisible, until setBorderScale is called.
     */
    private int alpha;
    private float imageWidth;
    private float imageHeight;

    /**
     * Stays false until set, so a tap performs no click.
     */
    private boolean imageClickable;
    private boolean drawShape;
    private boolean longPressed;

    private Context viewContext;

    private final Matrix shaderMatrix = new Matrix();

    private final Paint fillPaint = new Paint(1);

    private final Paint strokePaint = new Paint(1);

    private final RectF strokeRect = new RectF();
    private final RectF fillRect = new RectF();

    private DragListener dragListener;
    /**
     * May be null; drawShadow then treats the offset as 0,0.
     */
    private Point imageOffset;
    /**
     * Holds the raw position of the last MOVE, and handleSwipeEnd uses it instead of the position
     * at UP.
     */
    private final PointF currentPoint = new PointF();

    private final PointF downPoint = new PointF();
    /**
     * Set to null by recycleBitmaps, which is why every use checks for null.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();

    private final TagLogger logger = TagLogger.FACTORY.create("CustomerRoundImageView");
    /**
     * Runs after the long-press timeout unless UP, CANCEL or a reported horizontal move removes it
     * first. It sets longPressed, which makes onDraw use drawShadow the next time the view is
     * drawn. The listener receives the press point truncated to whole pixels.
     */
    private final Runnable longPressRunnable = () -> {
        longPressed = true;
        if (dragListener != null) {
            dragListener.onPressed(new Point((int) downPoint.x, (int) downPoint.y));
        }
    };

    public interface DragListener {
        void onSwipePrevious();

        void onSwipeNext();

        void onSwiping(float f2);

        void onPressed(Point point);
    }

    public static final class Companion2 {

        private Companion2() {}
    }

    public CustomerRoundImageView(Context context) {
        super(context);
        initView(context);
    }

    public CustomerRoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public CustomerRoundImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    /**
     * Velocity is in pixels per second and is updated only on MOVE. Above 500 px/s, a move toward
     * the start in LTR, or toward the end in RTL, calls onSwipeNext, and zero distance counts as
     * next. The other direction calls onSwipePrevious. Slower releases always call
     * onSwipePrevious. Example: LTR, down at x=400, last move at x=250, velocity -800 gives
     * distance -150, so onSwipeNext is called.
     */
    private final void handleSwipeEnd(PointF current, PointF down) {
        if (this.velocityTracker == null) {
            return;
        }
        if (Math.abs(this.velocityTracker.getXVelocity()) > 500) {
            boolean rtl = FloatViewUtils.isRtl(this.viewContext);
            int distance = (int) (current.x - down.x);
            if (rtl && distance >= 0 || !rtl && distance <= 0) {
                if (this.dragListener != null) {
                    this.dragListener.onSwipeNext();
                }
            } else if (this.dragListener != null) {
                this.dragListener.onSwipePrevious();
            }
        } else if (this.dragListener != null) {
            this.dragListener.onSwipePrevious();
        }
    }

    /**
     * Moves of 10 px or less are ignored. Example in LTR: down at x=300 and a move to x=280 gives
     * distance -20, so onSwiping(-20) is called and the pending long press is cancelled. A move to
     * x=320 returns early and leaves the long press pending.
     */
    private final void detectHorizontalMoving(PointF current, PointF down) {
        float distance = current.x - down.x;
        if (Math.abs(distance) > 10.0f) {
            this.logger.debug("detectHorizontalMoving distance:" + distance);
            // Only a drag in the direction allowed by the layout direction is followed
            if (!FloatViewUtils.isRtl(this.viewContext) || !(distance >= 0.0f)) {
                if (FloatViewUtils.isRtl(this.viewContext) || !(distance <= 0.0f)) {
                    return;
                }
            }
            if (this.dragListener != null) {
                this.dragListener.onSwiping(distance);
            }
            removeCallbacks(this.longPressRunnable);
        }
    }

    private final void initView(Context context) {
        viewContext = context;
        baseRadius = getResources().getDimension(R.dimen.dp_16);
        baseBorderWidth = getResources().getDimension(R.dimen.dp_4);
        // The corners use the unscaled radius until setRadiusScale is called.
        cornerRadius = baseRadius;
    }

    /**
     * Recycles the bitmap given to setData as well as the play button bitmap. After this no
     * velocity is tracked, so handleSwipeEnd returns without any callback, and both bitmap modes
     * skip drawing until setData supplies a bitmap.
     */
    public final void recycleBitmaps() {
        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
        }

        if (this.playButtonBitmap != null) {
            this.playButtonBitmap.recycle();
        }
        this.playButtonBitmap = null;
        this.sourceBitmap = null;
        velocityTracker = null;
    }

    /**
     * Returns to the rounded-image mode, unless a long press happens again.
     */
    public final void reset() {
        this.drawShape = false;
        this.longPressed = false;
        invalidate();
    }

    /**
     * addSize scales both the maximum radius and the border width. borderWidth and cornerRadius
     * keep their old values until setBorderScale or setRadiusScale is called again. The shader is
     * dropped only when a different bitmap object arrives.
     */
    public final void setData(float addSize, Bitmap sourceBitmap, float width, float height, Point location, DragListener dragListener) {
        this.dragListener = dragListener;
        this.scaledRadius = this.baseRadius * addSize;
        this.radiusRange = this.scaledRadius - this.baseRadius;
        this.scaledBorderWidth = this.baseBorderWidth * addSize;
        if (this.sourceBitmap != sourceBitmap) {
            this.shader = null;
        }
        this.sourceBitmap = sourceBitmap;
        this.imageWidth = width;
        this.imageHeight = height;
        this.imageOffset = location;
        this.logger.debug("setData mAfterScaleRadius:" + this.scaledRadius + " mAfterScaleBorderWidth:" + this.scaledBorderWidth);
        invalidate();
    }

    public final void setBorderScale(float scale) {
        this.borderWidth = this.scaledBorderWidth * scale;
        this.alpha = (int) (scale * 255);
        invalidate();
    }

    public final void setRadiusScale(float scale) {
        this.radiusOffset = this.radiusRange * scale;
        this.cornerRadius = this.baseRadius + this.radiusOffset;
        invalidate();
    }

    /**
     * drawShape takes precedence over a long press, and a long press over the rounded image.
     * super.onDraw first draws any drawable the image view holds.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawShape) {
            this.logger.debug("onDraw drawShape");
            drawShape(canvas);
        } else if (this.longPressed) {
            this.logger.debug("onDraw drawShadow");
            drawShadow(canvas);
        } else {
            drawRoundImage(canvas);
        }
    }

    /**
     * Example: a 200x200 view with a 4 px border. The fill rect is 192x192, drawn after shifting
     * by 4 so it covers 4 to 196. The stroke rect runs 2 to 198 and, 4 px wide, covers the outer 4
     * pixels. The bitmap is stretched to 192x192 without keeping its aspect ratio, and the inner
     * radius is the corner radius minus the border so both curves share a center.
     */
    private final void drawRoundImage(Canvas canvas) {
        if (this.sourceBitmap != null) {
            int width = getWidth();
            int height = getHeight();
            int bitmapWidth = this.sourceBitmap.getWidth();
            int bitmapHeight = this.sourceBitmap.getHeight();
            float f2 = (float) 2;
            float halfBorder = this.borderWidth / f2;
            float doubleBorder = this.borderWidth * f2;

            // The shader is built from the bitmap drawn here, again after setData gives a new
            // bitmap. The stroke style and color are set at the same time.
            if (this.shader == null) {
                this.shader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.strokePaint.setStyle(Paint.Style.STROKE);
                this.strokePaint.setColor(getResources().getColor(R.color.preview_color));
            }

            this.strokePaint.setStrokeWidth(this.borderWidth);
            this.strokePaint.setAlpha(this.alpha);

            float targetInnerWidth = (float) width - doubleBorder;
            float targetInnerHeight = (float) height - doubleBorder;
            this.shaderMatrix.setScale(targetInnerWidth / ((float) bitmapWidth), targetInnerHeight / ((float) bitmapHeight));
            BitmapShader bitmapShader = this.shader;
            if (bitmapShader != null) {
                bitmapShader.setLocalMatrix(this.shaderMatrix);
            }

            this.fillPaint.setShader(this.shader);
            RectF rectF = this.fillRect;
            rectF.set(0.0f, 0.0f, targetInnerWidth, targetInnerHeight);
            RectF rectF2 = this.strokeRect;
            rectF2.set(halfBorder, halfBorder, ((float) width) - halfBorder, ((float) height) - halfBorder);
            canvas.translate(this.borderWidth, this.borderWidth);

            float imageInnerRadius = this.cornerRadius - this.borderWidth;
            canvas.drawRoundRect(fillRect, imageInnerRadius, imageInnerRadius, fillPaint);

            // The translation is undone by hand because the canvas state is not saved, so the
            // stroke is drawn in view coordinates.
            canvas.translate(-this.borderWidth, -this.borderWidth);
            canvas.drawRoundRect(strokeRect, this.cornerRadius, this.cornerRadius, this.strokePaint);
        }
    }

    /**
     * Uses the unscaled border and radius, and the size from setData instead of the view size. If
     * drawRoundImage has not yet built a shader for this bitmap, the fill is drawn without a
     * shader. The play button bitmap, if set, is centered in the fill rect.
     */
    private final void drawShadow(Canvas canvas) {
        this.logger.debug("drawShadow");
        if (this.sourceBitmap != null) {
            int width = this.sourceBitmap.getWidth();
            int height = this.sourceBitmap.getHeight();
            int x = this.imageOffset != null ? this.imageOffset.x : 0;
            int y = this.imageOffset != null ? this.imageOffset.y : 0;
            float doubleBorder = this.baseBorderWidth * 2;

            this.shaderMatrix.setScale((this.imageWidth - doubleBorder) / width,
                    (this.imageHeight - doubleBorder) / height);

            BitmapShader bitmapShader = this.shader;
            if (bitmapShader != null) {
                bitmapShader.setLocalMatrix(this.shaderMatrix);
            }
            this.fillPaint.setShader(this.shader);
            this.strokePaint.setStrokeWidth(this.baseBorderWidth);

            float targetInnerWidth = this.imageWidth - doubleBorder;
            float targetInnerHeight = this.imageHeight - doubleBorder;
            this.fillRect.set(0.0f, 0.0f, targetInnerWidth, targetInnerHeight);

            float m = this.baseRadius - this.baseBorderWidth;

            // Shifts the image by the gap between the view center and the press point, plus
            // imageOffset and the border. Example: a 1080x2000 view, press at 600,900, offset
            // 100,200 and border 4 give 540-600+100+4 = 44 and 200-(900-1000)+4 = 304.
            canvas.translate(
                    ((((float) (getWidth() / 2)) - this.downPoint.x) + ((float) x)) + this.baseBorderWidth,
                    ((float) y) - (this.downPoint.y - ((float) (getHeight() / 2))) + this.baseBorderWidth);

            canvas.drawRoundRect(fillRect, m, m, fillPaint);

            Bitmap bitmap = this.playButtonBitmap;
            if (bitmap != null) {
                canvas.drawBitmap(
                        bitmap,
                        (targetInnerWidth / ((float) 2)) - (((float) bitmap.getWidth()) / ((float) 2)),
                        (targetInnerHeight / ((float) 2)) - (((float) bitmap.getHeight()) / ((float) 2)),
                        this.fillPaint);
            }
        }
    }

    /**
     * A new Paint is created on every draw. The rect fills the whole view using the current corner
     * radius.
     */
    private final void drawShape(Canvas canvas) {
        this.logger.debug("drawShape width:" + getWidth() + " height:" + getHeight());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.preview_color));
        RectF rectF = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        float f2 = this.cornerRadius;
        canvas.drawRoundRect(rectF, f2, f2, paint);
    }

    /**
     * Raw coordinates measure distances on screen, unaffected by the view moving. Any action other
     * than DOWN, UP, MOVE and CANCEL is consumed unhandled. It always returns true so the whole
     * gesture comes here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        // Every event, DOWN included, is added before the action is examined.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(motionEvent);
        }
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    this.logger.debug("onTouchEvent ACTION_MOVE");
                    if (this.velocityTracker != null) {
                        // The unit 1000 gives pixels per second, the unit of the 500 threshold in
                        // handleSwipeEnd.
                        this.velocityTracker.computeCurrentVelocity(1000);
                    }
                    this.currentPoint.x = (float) x;
                    this.currentPoint.y = (float) y;
                    detectHorizontalMoving(this.currentPoint, this.downPoint);
                    return true;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
            }
            // CANCEL falls through from the check above and shares this path with UP, so a
            // cancelled gesture can still click or swipe.
            this.logger.debug("onTouchEvent ACTION_UP ACTION_CANCEL");
            removeCallbacks(this.longPressRunnable);
            // After a long press, release triggers nothing more, and longPressed stays true until
            // reset or the next DOWN.
            if (this.longPressed) {
                return true;
            }
            float distanceX = Math.abs(((float) x) - this.downPoint.x);
            float distanceY = Math.abs(((float) y) - this.downPoint.y);
            this.logger.debug("ACTION_UP HorizontalAction distanceX:" + distanceX + " distanceY:" + distanceY);
            // Example: a release 6 px across and 3 px down counts as a tap. A release 40 px away
            // on either axis goes to handleSwipeEnd.
            if (distanceX < 10.0f && distanceY < 10.0f) {
                if (this.imageClickable) {
                    performClick();
                }
            } else {
                handleSwipeEnd(this.currentPoint, this.downPoint);
            }
            return true;
        } else {
            // Clears the long-press flag from any earlier gesture but leaves drawShape unchanged.
            this.longPressed = false;
            this.logger.debug("onTouchEvent ACTION_DOWN x:" + x + " y:" + y);
            PointF pointF3 = this.downPoint;
            pointF3.x = (float) x;
            pointF3.y = (float) y;
            postDelayed(this.longPressRunnable, (long) ViewConfiguration.getLongPressTimeout());
        }
        return true;
    }

    /**
     * A true value takes precedence over both the long-press mode and the rounded-image mode on
     * the next draw.
     */
    public final void setDrawShape(boolean dShape) {
        this.drawShape = dShape;
        invalidate();
    }

    public final void setImageClickable(boolean isImageClickable) {
        this.imageClickable = isImageClickable;
    }

    /**
     * Drawn only in the long-press mode and recycled by recycleBitmaps. Setting it does not
     * trigger a redraw.
     */
    public final void setPlayBtnBitmap(Bitmap bitmap) {
        this.playButtonBitmap = bitmap;
    }
}
