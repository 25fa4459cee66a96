/*
 * Animates a float position with a spring and turns each value into a color. setPosition blends
 * startColor toward endColor on a 0 to 10000 scale, keeps the result for getCurrentValue, calls
 * the optional listener and invalidates the attached drawable or view. The spring reaches the
 * position only through the FloatPropertyCompat built in the constructor. animateToPosition can
 * also arm pendingTarget, a threshold that sends the value back toward 0 once the position passes
 * it.
 */
package app.ripple;

import android.animation.ArgbEvaluator;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

public class SpringValueAnimator{
    private Drawable drawable;
    private View view;

    private static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    private final String name;

    private final FloatPropertyCompat<SpringValueAnimator> property;

    private d0.c_2 spring;

    private int startColor;

    private int endColor;

    private int currentValue;

    /**
     * On its callback it calls animateToFinalPosition(0, true) and passes itself to animation.i.
     * setPosition hands it to the spring only after a threshold crossing at 10000 or more.
     */
    private final d0.b_2.p_2 endListener = new d0.b_2.p_2()
    {
        @Override
        public void a(d0.b_2 animation, boolean canceled, float value, float velocity)
        {
            animateToFinalPosition( 0,true);
            animation.i(this);
        }
    };

    private float position = 0;
    /**
     * Float.MAX_VALUE is the disarmed value: no position can exceed it, so the crossing check in
     * setPosition stays false.
     */
    private float pendingTarget = Float.MAX_VALUE;
    private UpdateListener listener = null;

    public interface UpdateListener
    {
        void onUpdate(float position);
    }


    public SpringValueAnimator(Drawable drawable, String name, int startColor, int endColor){
        this(drawable,null,name,startColor,endColor);
    }

    public SpringValueAnimator(View view,String name, int startColor, int endColor){
        this(null,view,name,startColor,endColor);
    }

    public SpringValueAnimator(Drawable drawable, View view, String name, int startColor, int endColor)
    {
        this.drawable = drawable;
        this.view = view;
        this.name = name;
        property = new FloatPropertyCompat<SpringValueAnimator>(name)
        {
            @Override
            public float getValue(SpringValueAnimator expandedSpring)
            {
                return expandedSpring.getPosition();
            }

            @Override
            public void setValue(SpringValueAnimator expandedSpring, float value)
            {
                expandedSpring.setPosition(value);
            }
        };
        // Must follow the property assignment, since the spring is built from property.
        ensureSpring();
        this.startColor = startColor;
        this.endColor = endColor;
    }


    private void ensureSpring() {
        if (spring != null) {
            return;
        }
        spring = new d0.c_2(this, property);
        spring.w(new d0.d_2());
    }

    private float getPosition()
    {
        return position;
    }

    private void setPosition(float position)
    {
        this.position = position;

        // For example, position 2500 gives a fraction of 0.25, a quarter of the way from
        // startColor to endColor.
        currentValue = (int) argbEvaluator.evaluate(position / 10000f, startColor, endColor);

        if(listener!=null){
            listener.onUpdate(position);
        }

        if (drawable != null) {
            drawable.invalidateSelf();
        }

        if(view!=null){
            view.invalidate();
        }

        // 越过等待的目标位置后，在末端等待结束，否则立即回到 0
        if (this.position > pendingTarget)
        {
            // Disarming first makes this branch fire once per crossing. With pendingTarget 3000, a
            // step to 3100 requests an animated move to 0, while a step to 10000 hands endListener
            // to the spring instead.
            pendingTarget = Float.MAX_VALUE;

            if (this.position >= 10000f)
            {
                spring.b(endListener);
            }else {

                animateToFinalPosition(0,true);
            }
        }
    }

    /**
     *
     * @param targetPosition        最终位置
     * @param animating             是否存在动画
     */
    public void animateToFinalPosition(float targetPosition, boolean animating)
    {
        ensureSpring();

        spring.i(endListener);

        if (animating)
        {
            spring.m(position);
            spring.q(targetPosition);
        }else {

            if (spring.h()){
                spring.q(targetPosition);
                spring.u();
            }

            // Cleared before the direct setPosition so the jump cannot trip the threshold check
            // and start a move back to 0.
            pendingTarget = Float.MAX_VALUE;
            setPosition(targetPosition);
        }

        pendingTarget = Float.MAX_VALUE;
    }

    public void animateToPosition(float targetPosition, float smallerMax)
    {
        ensureSpring();

        spring.i(endListener);

        if (spring.h()){
            // When spring.h() is true, a position already above smallerMax passes the current
            // position and target to the spring. Otherwise only the threshold is armed and the
            // spring is not given the target.
            if(this.position > smallerMax)
            {
                spring.m(position);
                spring.q(targetPosition);
            }else {
                pendingTarget = smallerMax;
            }
        }else {
            spring.m(position);
            spring.q(targetPosition);
            pendingTarget = smallerMax;
        }
    }

    public int getCurrentValue()
    {
        return currentValue;
    }

    public void setStartVelocity(float velocity) {
        ensureSpring();
        spring.s().d(velocity);
    }

    public void setMinimumVisibleChange(float value) {
        ensureSpring();
        spring.s().g(value);
    }

    public void setUpdateListener(UpdateListener listener)
    {
        this.listener = listener;
    }

}
