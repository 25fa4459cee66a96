// Stands in for the COUI library's page indicator: one dot per page, the current one filled, dots clickable.
package com.coui.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The scroll-state and scroll-offset calls do nothing in this stub, so the filled dot jumps only
 * when a page is selected, unlike the COUI indicator, which moves its dot along with the pager's
 * scroll.
 */
public class COUIPageIndicator extends View {
    public interface OnDotClickListener {
        void onClick(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int dotsCount;
    private int current;
    private OnDotClickListener dotClickListener;

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 8 * getResources().getDisplayMetrics().density;
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public void setDotsCount(int count) {
        dotsCount = count;
        requestLayout();
        invalidate();
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        dotClickListener = listener;
    }

    /** Pager scroll state changed. */
    public void u(int state) {
    }

    /** Pager scrolled. */
    public void v(int position, float offset, int offsetPixels) {
    }

    /** Pager selected a page. */
    public void w(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (dot * 2 * Math.max(dotsCount, 1)), widthMeasureSpec),
                resolveSize((int) (dot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (getWidth() - dot * 2 * dotsCount) / 2 + dot;
        for (int i = 0; i < dotsCount; i++) {
            paint.setColor(i == current ? 0xFF2F6FED : 0xFFBDBDBD);
            canvas.drawCircle(start + i * dot * 2, getHeight() / 2f, dot / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dotsCount > 0 && dotClickListener != null) {
            float start = (getWidth() - dot * 2 * dotsCount) / 2;
            int position = (int) ((event.getX() - start) / (dot * 2));
            if (position >= 0 && position < dotsCount) {
                dotClickListener.onClick(position);
            }
        }
        return true;
    }
}
