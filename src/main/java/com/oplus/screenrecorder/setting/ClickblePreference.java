/*
 * A COUIPreference whose summary text can carry clickable links and shows a pressed state while a
 * touch goes down inside its current selection. onBindViewHolder gives the summary TextView a
 * LinkMovementMethod, a transparent highlight colour and a touch listener. The listener presses
 * the view on a down inside the selection, releases it on up or cancel, and never consumes the
 * event, so link handling still runs.
 */
package com.oplus.screenrecorder.setting;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIPreference;

public class ClickblePreference extends COUIPreference {
    public ClickblePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClickblePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickblePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // When the bound layout has no summary view, none of the link or touch setup is applied.
        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // A transparent highlight keeps the selection that LinkMovementMethod places on a
            // touched link from being painted.
            summaryView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            summaryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isClickNoEffect;
                    int action = event.getActionMasked();
                    int start = summaryView.getSelectionStart();
                    int end = summaryView.getSelectionEnd();
                    int tapPosition = summaryView.getOffsetForPosition(event.getX(), event.getY());
                    // Both bounds are exclusive: with a selection of 10 to 20, a tap at offset 15
                    // counts, while taps at 10 or 20 do not, and with no selection (start equal to
                    // end) no tap counts.
                    if (start == end || tapPosition <= start || tapPosition >= end) {
                        isClickNoEffect = true;
                    } else {
                        isClickNoEffect = false;
                    }
                    // Every branch returns false so the TextView and LinkMovementMethod still
                    // handle the touch.
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            summaryView.setPressed(false);
                            // The delayed redraw, 70 ms after release, repaints the view once the
                            // pressed state has been cleared.
                            summaryView.postInvalidateDelayed(70);
                            return false;
                        }
                        return false;
                    } else if (isClickNoEffect) {
                        return false;
                    } else {
                        // Only a down inside the selection presses the view; downs outside it
                        // leave the pressed state untouched.
                        summaryView.setPressed(true);
                        summaryView.invalidate();
                        return false;
                    }
                }
            });
        }
    }
}
