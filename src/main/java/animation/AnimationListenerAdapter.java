package animation;

import android.view.animation.Animation;

/**
 * Empty end and repeat callbacks, so subclasses need only implement onAnimationStart.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
