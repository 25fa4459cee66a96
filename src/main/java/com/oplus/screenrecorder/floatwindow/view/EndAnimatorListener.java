/*
 * Runs up to three follow-ups when an animation ends. It first forwards the end event to an
 * optional wrapped listener, then calls onStart on an optional record-start callback. Last, when
 * resetIcon is set and the button is the play-or-pause button, it swaps that button's start icon
 * to the play drawable.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.oplus.screenrecorder.floatwindow.R;

import com.oplus.screenrecorder.floatwindow.view.RecordControlViewAnimHelper.RecordStartListener;

/**
 * 结束动画监听器
 **/
public final class EndAnimatorListener extends AnimatorListenerAdapter {
    final Animator.AnimatorListener listener;

    final RecordStartListener recordStartListener;

    final boolean resetIcon;
    final RecordButton button;

    EndAnimatorListener(Animator.AnimatorListener animatorListener, RecordStartListener recordStartListener, boolean resetIcon, RecordButton recordButton) {
        this.listener = animatorListener;
        this.recordStartListener = recordStartListener;
        this.resetIcon = resetIcon;
        this.button = recordButton;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        Animator.AnimatorListener animatorListener = this.listener;
        if (animatorListener != null) {
            animatorListener.onAnimationEnd(animator);
        }
        RecordStartListener recordStartListener = this.recordStartListener;
        if (recordStartListener != null) {
            recordStartListener.onStart();
        }
        // In RecordButton, resetIcon mirrors the color-blend flag, which only startRecordingAnim
        // sets. That set fades the start icon to zero alpha, so the new play image is not seen
        // until the icon fades in again.
        if (this.resetIcon && this.button.getId() == R.id.iv_play_or_pause) {
            ImageView imageView = RecordButton.getStartIcon(this.button);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_play);
            }
        }
    }
}
