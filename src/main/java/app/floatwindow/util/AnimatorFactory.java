/*
 * Builds configured but unstarted animators for the floating window: a plain 0-to-1 ValueAnimator,
 * translation-X slides, alpha fades and a combined scale-and-translate move. Each static method
 * creates a fresh animator, sets its duration, interpolator and listener, and returns it, so the
 * caller decides when to start or cancel it. The only shared state is the one Bezier interpolator
 * that every slide animator uses.
 */
package app.floatwindow.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OplusBezierInterpolator;

import animation.DecelerateInterpolator;
import animation.EaseInInterpolator;
import animation.EaseInOutInterpolator;

public final class AnimatorFactory {
    public static final AnimatorFactory INSTANCE = new AnimatorFactory();
    /**
     * One instance shared by every animator that createSlideXAnimator returns.
     */
    private static final OplusBezierInterpolator INTERPOLATOR = new OplusBezierInterpolator(0.0d, 0.0d, 0.05d, 1.0d, true);

    private AnimatorFactory() {
    }

    /**
     * The value runs from 0 to 1, so the listener reads the fraction through getAnimatedValue and
     * maps it itself; with the 120 ms delay the value reaches 1 about 440 ms after start().
     */
    public static final ValueAnimator createValueAnimator(final ValueAnimator.AnimatorUpdateListener updateListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(320L);
        animator.setStartDelay(120L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        return animator;
    }

    public static final ObjectAnimator createTranslationXAnimator(View view, float fromX, float toX, Animator.AnimatorListener endListener) {
        // The property is named by a string, so the view is changed through its setTranslationX
        // setter.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setInterpolator(new EaseInInterpolator());
        animator.setDuration(333L);
        animator.addListener(endListener);
        return animator;
    }

    public static final ObjectAnimator createFadeOutAnimator(View view, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(180L);
        animator.setInterpolator(new EaseInOutInterpolator());
        animator.addListener(listener);
        return animator;
    }

    /**
     * With delayed set, the fade waits 320 ms and then runs 180 ms, ending at 500 ms; without it,
     * it runs 320 ms at once. Of the methods here, only this one skips a null listener.
     */
    public static final ObjectAnimator createFadeInAnimator(View view, boolean delayed, Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        if (delayed) {
            animator.setDuration(180L);
            animator.setStartDelay(320L);
        } else {
            animator.setDuration(320L);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        return animator;
    }

    public static final ObjectAnimator createSlideXAnimator(View view, float startX, Animator.AnimatorListener endListener) {
        // Moves from startX back to translation 0, the view's laid-out position, over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, 0.0f));
        animator.setInterpolator(INTERPOLATOR);
        animator.setDuration(300L);
        animator.addListener(endListener);
        return animator;
    }

    public static final ObjectAnimator createScaleTranslateAnimator(View view, float scaleX, float scaleY, float translationY, float translationX, final ValueAnimator.AnimatorUpdateListener updateListener) {
        // Each holder has only an end value, so start values are read from the view when the
        // animator starts; the caller's update listener sees every frame of the 320 ms run.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX), PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationY), PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translationX));
        animator.setDuration(320L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        return animator;
    }
}
