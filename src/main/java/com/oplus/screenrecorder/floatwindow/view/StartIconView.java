/*
 * Draws a recording start icon: a filled dot centred inside a stroked ring near the bottom of the
 * view, sized from styled attributes with resource fallbacks. readAttributes builds the paints and
 * empty rects in the constructor, onSizeChanged fills in the geometry, and onDraw paints both
 * shapes. While isRunning is true, a blink loop alternates fade-in and fade-out animators, with a
 * Handler message holding full opacity between them.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.screenrecorder.floatwindow.R;

import animation.EaseInOutInterpolator;

public class StartIconView extends View {
    /**
     * Handler() binds to the Looper of the thread that builds the view, so message 100 is handled
     * on that thread; the message starts a fade-out only while the loop is still running.
     */
    private Handler animHandler;
    private float cycleRadius;
    private float cycleStroke;
    private float cycleWidth;
    private Paint cyclePaint;
    private RectF cycleRect;
    private int cycleColor;
    private float squareRadius;
    private float squareWidth;
    private float squareOffset;
    private float squareCornerRadius;
    private RectF squareRect;
    private Paint pointPaint;
    private float pointWidth;
    private float pointSize;
    private int pointColor;
    /**
     * Checked at every step of the blink loop; once it is false, the next fade-out end restores
     * full alpha and the loop stops.
     */
    private boolean isRunning;
    private float moveDistance;
    private int viewWidth;
    private int viewHeight;
    private float ringGap;

    public StartIconView(Context context) {
        this(context,null);
    }

    public StartIconView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StartIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.animHandler = new Handler() {
            @Override // android.os.Handler
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100 && StartIconView.this.isRunning) {
                    StartIconView.this.animateFadeOut();
                }
            }
        };
        readAttributes(attrs);
    }

    /**
     * One cycle is a 180 ms fade-in, a 600 ms hold through the delayed message and a 180 ms
     * fade-out, then the next fade-in. Each step checks isRunning, so clearing it stops the loop
     * at the next boundary.
     */
    private void animateFadeIn() {
        ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 100);
        fadeInAnimator.setDuration(180L);
        fadeInAnimator.setInterpolator(new EaseInOutInterpolator());
        fadeInAnimator.addUpdateListener(animator2 -> onFadeInUpdate(animator2));
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                if (StartIconView.this.isRunning) {
                    StartIconView.this.animHandler.sendEmptyMessageDelayed(100, 600L);
                }
            }
        });
        fadeInAnimator.start();
    }

    private void onFadeInUpdate(ValueAnimator animation) {
        // Maps the 0 to 100 integer onto alpha 0.0 to 1.0; for example 50 gives 0.5.
        setAlpha(((Integer) animation.getAnimatedValue()).intValue() * 0.01f);
    }

    private void animateFadeOut() {
        ValueAnimator animator = ValueAnimator.ofInt(100, 0);
        animator.setDuration(180L);
        animator.setInterpolator(new EaseInOutInterpolator());
        animator.addUpdateListener(animation -> onFadeOutUpdate(animator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (StartIconView.this.isRunning) {
                    StartIconView.this.animateFadeIn();
                } else {
                    // Leaves the icon fully visible when the loop stops, instead of at alpha 0
                    // where the fade-out ended.
                    StartIconView.this.setAlpha(1.0f);
                }
            }
        });
        animator.start();
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        setAlpha(((Integer) animation.getAnimatedValue()).intValue() * 0.01f);
    }

    /**
     * Each attribute falls back to a dimension or colour resource. An exception is swallowed:
     * fields read before it keep their values and the rest stay 0. The paints and rects below are
     * still built, so onDraw always has a non-null squareRect.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StartIconView);
            Context context = getContext();
            this.cycleStroke = typedArray.getDimension(R.styleable.StartIconView_cycle_troke, context.getResources().getDimensionPixelSize(R.dimen.start_icon_cycle_troke));
            Context context2 = getContext();
            float dimension = typedArray.getDimension(R.styleable.StartIconView_cycle_width, context2.getResources().getDimensionPixelSize(R.dimen.start_icon_cycle_width));
            this.cycleWidth = dimension;
            // ringGap is the ring's side length between stroke centres: cycleWidth minus one
            // stroke.
            this.ringGap = dimension - this.cycleStroke;
            Context context3 = getContext();
            this.cycleColor = typedArray.getColor(R.styleable.StartIconView_cycle_color, context3.getResources().getColor(R.color.start_icon_cycle_white));
            // Half the stroke: a stroke is centred on the rect edge, so insetting by this keeps
            // the ring's outer edge inside the view.
            this.cycleRadius = this.cycleStroke / 2.0f;
            Context context4 = getContext();
            this.pointWidth = typedArray.getDimension(R.styleable.StartIconView_red_point_width, context4.getResources().getDimensionPixelSize(R.dimen.start_icon_point_width));
            Context context5 = getContext();
            this.pointColor = typedArray.getColor(R.styleable.StartIconView_red_point_color, context5.getResources().getColor(R.color.start_icon_point_red));
            Context context6 = getContext();
            this.squareWidth = typedArray.getDimension(R.styleable.StartIconView_square_width, context6.getResources().getDimensionPixelSize(R.dimen.start_icon_square_width));
            Context context7 = getContext();
            this.squareRadius = typedArray.getDimension(R.styleable.StartIconView_square_radius, context7.getResources().getDimensionPixelSize(R.dimen.start_icon_square_radius));
            Context context8 = getContext();
            this.moveDistance = typedArray.getDimension(R.styleable.StartIconView_move_distance, context8.getResources().getDimensionPixelSize(R.dimen.start_icon_move_distance));
        } catch (Exception e) {
            // 忽略属性读取异常
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        this.cyclePaint = new Paint();
        this.cyclePaint.setAntiAlias(true);
        this.cyclePaint.setStyle(Paint.Style.STROKE);
        this.cyclePaint.setStrokeWidth(this.cycleStroke);
        this.cyclePaint.setAlpha(255);
        this.cyclePaint.setColor(this.cycleColor);
        this.pointPaint = new Paint();
        this.pointPaint.setAntiAlias(true);
        this.pointPaint.setStyle(Paint.Style.FILL);
        this.pointPaint.setColor(this.pointColor);
        this.cycleRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.squareRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.squareOffset = 0.0f;
        this.pointSize = this.pointWidth;
        // A pointSize square with corner radius pointSize/2 draws as a circle.
        this.squareCornerRadius = this.pointSize / 2.0f;
    }

    //用于布局
    private void layoutRects() {
        // Places both shapes against the bottom edge on a shared centre. Example: height 100,
        // cycleWidth 40, stroke 4, pointSize 10 and squareOffset 0 give ring top 100 - 36 - 2 = 62
        // and bottom 98, dot top 100 - 15 - 10 = 75 and bottom 85, so both centres sit at y 80.
        // squareOffset lifts both shapes by the same amount.
        if (this.cycleRect != null) {
            this.cycleRect.top = ((this.viewHeight - this.ringGap) - this.cycleRadius) - this.squareOffset;
            this.cycleRect.bottom = (this.viewHeight - this.cycleRadius) - this.squareOffset;
        }
        this.squareRect.top = (this.viewHeight - ((this.cycleWidth / 2.0f) - (this.pointSize / 2.0f))) - this.pointSize;
        RectF rectF = this.squareRect;
        rectF.top -= this.squareOffset;
        this.squareRect.bottom = (this.viewHeight - ((this.cycleWidth / 2.0f) - (this.pointSize / 2.0f))) - this.squareOffset;
        // Centres the dot horizontally: width 100 and pointSize 10 give left 45 and right 55.
        this.squareRect.left = (this.viewWidth - this.pointSize) / 2.0f;
        this.squareRect.right = this.viewWidth - ((this.viewWidth - this.pointSize) / 2.0f);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(this.squareRect, this.squareCornerRadius, this.squareCornerRadius, this.pointPaint);
        if (this.cycleRect != null && this.cyclePaint != null) {
            // Corner radius is (width - stroke) / 2, which is 48 for width 100 and stroke 4, more
            // than half the 36-pixel ring side, so the rounded rect renders as a circle.
            canvas.drawRoundRect(this.cycleRect, (this.viewWidth - this.cycleStroke) / 2.0f, (this.viewWidth - this.cycleStroke) / 2.0f, this.cyclePaint);
        }
    }

    /**
     * Horizontal ring bounds are set only here, not in layoutRects: width 100 and ringGap 36 give
     * left 32 and right 68, centred at 50 like the dot.
     */
    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        if (this.cycleRect != null) {
            this.cycleRect.left = (w - this.ringGap) / 2.0f;
            this.cycleRect.right = w - ((w - this.ringGap) / 2.0f);
        }
        layoutRects();
        this.squareCornerRadius = this.pointSize / 2.0f;
    }
}
