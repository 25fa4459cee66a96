// Stand-in for the maker's spring animation library: the base of the springs, on AndroidX dynamicanimation.
package app.transform;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * A spring that moves the object held by its SpringConfig. Frequency is in Hz (0 or less takes
 * a medium stiffness); the damping ratio is that of SpringForce.
 */
public abstract class Spring {
    private final int type;
    private float frequency;
    private float dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY;
    private SpringAnimation animX;
    private SpringAnimation animY;
    private boolean endX;
    private boolean endY;
    SpringConfig config = new SpringConfig();
    SpringManager manager;
    float width;
    float height;

    Spring(int type) {
        this.type = type;
    }

    public Spring configure(float frequency, float dampingRatio) {
        this.frequency = frequency;
        this.dampingRatio = dampingRatio;
        return this;
    }

    public Spring setSpringParameters(float frequency, float dampingRatio) {
        return configure(frequency, dampingRatio);
    }

    public Spring setConfig(SpringConfig config) {
        this.config = config;
        return this;
    }

    public Spring withConfig(SpringConfig config) {
        return setConfig(config);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Stops the motion of the object this spring moves.
     */
    public void stop() {
        if (manager != null) {
            manager.stopAnimations();
        } else {
            cancel();
        }
    }

    void cancel() {
        if (animX != null) {
            SpringAnimation x = animX;
            SpringAnimation y = animY;
            animX = null;
            animY = null;
            x.cancel();
            y.cancel();
            dispatch(SpringManager.CANCEL);
        }
    }

    /**
     * Springs the object from its position and velocity to (x, y); onArrived runs at rest.
     */
    void animateTo(float x, float y) {
        animX = axis(config.position.x, config.velocity.x, x, true);
        animY = axis(config.position.y, config.velocity.y, y, false);
        config.velocity.set(0f, 0f);
        endX = false;
        endY = false;
        dispatch(SpringManager.START);
        animX.start();
        animY.start();
    }

    private SpringAnimation axis(float from, float velocity, float to, boolean isX) {
        SpringForce force = new SpringForce(to).setDampingRatio(dampingRatio);
        force.setStiffness(frequency > 0f
                ? (float) Math.pow(2 * Math.PI * frequency, 2) : SpringForce.STIFFNESS_MEDIUM);
        SpringAnimation anim = new SpringAnimation(new FloatValueHolder(from)).setSpring(force);
        anim.setStartVelocity(velocity);
        anim.addUpdateListener((a, value, v) -> {
            if (isX) {
                config.position.x = value;
            } else {
                config.position.y = value;
            }
            dispatch(SpringManager.UPDATE);
        });
        anim.addEndListener((DynamicAnimation a, boolean canceled, float value, float v) -> {
            if (canceled || a != (isX ? animX : animY)) {
                return;
            }
            if (isX) {
                endX = true;
            } else {
                endY = true;
            }
            if (endX && endY) {
                animX = null;
                animY = null;
                dispatch(SpringManager.END);
                onArrived();
            }
        });
        return anim;
    }

    void onArrived() {
    }

    void dispatch(int what) {
        if (manager != null) {
            Transform transform = new Transform();
            transform.x = config.position.x;
            transform.y = config.position.y;
            manager.dispatch(this, what, new SpringEvent(type, transform));
        }
    }
}
