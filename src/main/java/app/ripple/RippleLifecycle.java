/*
 * Ripple effect contract: setup of radius and rendering flags, alpha, and start, cancel, jump,
 * finish, pause and resume transitions.
 */
package app.ripple;

public interface RippleLifecycle {
    void start();

    void cancel();

    void jump();

    void finish();

    void setup(
            int maxRadius,
            boolean bounded,
            boolean forceSoftware,
            boolean tryRoundedRect);

    void setRippleAlpha(int alpha);

    void pause();

    void resume();
}
