package com.oplus.screenrecorder.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.poplist.y_2;
import com.coui.appcompat.preference.COUIJumpPreference;

/**
 * A settings card that opens a choice dialog at the point where it was tapped. The card is tagged
 * with the preference key, and the bind listener learns of each new card view.
 */
public class RecordSettingsJumpPreference extends COUIJumpPreference {
    private View cardView;
    private OnBindListener bindListener;
    private y_2.c_2 clickListener;
    private int touchX;
    private int touchY;

    public RecordSettingsJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The card view, null before the first bind.
     */
    public View getCardView() {
        return cardView;
    }

    public void setListeners(OnBindListener bindListener, y_2.c_2 clickListener) {
        this.bindListener = bindListener;
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        cardView = holder.itemView;
        cardView.setTag(getKey());
        cardView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
            }
            return false;
        });
        cardView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.i(v, touchX, touchY);
            }
        });
        if (bindListener != null) {
            bindListener.onBind(getKey(), cardView);
        }
    }

    public interface OnBindListener {
        void onBind(String key, View card);
    }
}
