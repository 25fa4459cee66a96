/*
 * Drawable base that forwards every lifecycle call, state query and hover or activation change to
 * one RippleController, built in the constructor from the class name and this drawable. The
 * lifecycle entry points and most state queries are final, so subclasses cannot route around the
 * controller. setRippleAlpha, setEnabled and reset from the implemented interfaces are left to
 * subclasses.
 */
package app.ripple;

import android.graphics.drawable.Drawable;

@SuppressWarnings({"unused"})
public abstract class DrawableBase extends Drawable
        implements RippleLifecycle, Resettable
{

    // Created once per instance and never reassigned, so all forwarding methods share the same
    // controller state.
    private final RippleController controller;

    public DrawableBase(String className){

        controller = new RippleController(className,this);
    }


    //****************************************************************************************//

    @Override
    public final void start()
    {
        controller.start();
    }

    @Override
    public final void cancel()
    {
        controller.cancel();
    }

    @Override
    public final void jump()
    {
        controller.jump();
    }

    @Override
    public final void finish()
    {
        controller.finish();
    }

    @Override
    public void setup(int maxRadius, boolean bounded, boolean forceSoftware, boolean tryRoundedRect)
    {
        controller.setup(maxRadius, bounded, forceSoftware, tryRoundedRect);
    }

    @Override
    public void pause()
    {
        controller.pause();
    }

    @Override
    public void resume()
    {
        controller.resume();
    }

    @Override
    public final boolean isStateful()
    {
        return controller.isStateful();
    }

    //****************************************************************************************//

    public final int getRadius()
    {
        return controller.getRadius();
    }

    public boolean isActive()
    {
        return controller.isActive();
    }

    public final boolean isFocused()
    {
        // Exposed as isFocused but answered by the controller's hasFocus.
        return controller.hasFocus();
    }

    public final boolean isPressed()
    {
        return controller.isPressed();
    }

    public final boolean isHovered()
    {
        return controller.isHovered();
    }

    public final boolean isEnabled()
    {
        return controller.isEnabled();
    }

    //****************************************************************************************//

    @Override
    protected boolean onStateChange(int[] state)
    {
        // The controller sees the new state array before super runs. The return value is whatever
        // Drawable.onStateChange gives, which is false by default, so this method reports no
        // change itself.
        controller.updateState(state);
        return super.onStateChange(state);
    }

    public boolean hasState(int state)
    {
        return controller.hasState(state);
    }

    //****************************************************************************************//

    public final boolean isPendingReset()
    {
        return controller.isPendingReset();
    }

    public void setHovered(boolean hovered)
    {
        controller.setHovered(hovered);
    }

    public void activate()
    {
        controller.activate();
    }

    public void deactivate()
    {
        controller.deactivate();
    }
}
