/*
 * Calls the record-start callback's onPrepare when the animation it is attached to starts; a null
 * callback is ignored.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oplus.screenrecorder.floatwindow.view.RecordControlViewAnimHelper.RecordStartListener;

/**
 * 开始动画监听器
 **/
public final class StartAnimatorListener extends AnimatorListenerAdapter {
    /**
     * May be null. RecordButton passes the same callback to EndAnimatorListener, which calls
     * onStart.
     */
    final RecordStartListener recordStartListener;

    StartAnimatorListener(RecordStartListener recordStartListener) {
        this.recordStartListener = recordStartListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        RecordStartListener recordStartListener = this.recordStartListener;
        if (recordStartListener != null) {
            recordStartListener.onPrepare();
        }
    }
}
