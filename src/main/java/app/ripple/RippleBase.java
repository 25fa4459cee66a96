/*
 * RippleDrawable subclass that forwards each lifecycle call and state query to a RippleController
 * built for this instance. It is created with a zero ColorStateList and no content or mask
 * drawable. setRippleAlpha, setEnabled and reset from the implemented interfaces are left to
 * subclasses.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;

public abstract class RippleBase
        extends RippleDrawable
        implements RippleLifecycle, Resettable
{

    /**
     * Protected, so subclasses can read or drive the controller directly rather than only through
     * the forwarding methods.
     */
    protected final RippleController controller;

    public RippleBase(String className)
    {
        //透明度设置为0
        super(ColorStateList.valueOf(0), null, null);

        controller = new RippleController(className,this);
    }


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
        controller.setup(maxRadius,bounded,forceSoftware,tryRoundedRect);
    }

    /**
     * Unlike in DrawableBase, pause and resume are final here, so subclasses cannot intercept
     * them.
     */
    @Override
    public final void pause()
    {
        controller.pause();
    }

    @Override
    public final void resume()
    {
        controller.resume();
    }

    @Override
    public final boolean isStateful()
    {
        return controller.isStateful();
    }

    //****************************************************************************************//

    public boolean hasFocus(){
        return controller.hasFocus();
    }

    public final boolean isPressed(){
        return controller.isPressed();
    }

    /**
     * Answered by the controller's isHovered despite the different name.
     */
    public final boolean isHovering(){
        return controller.isHovered();
    }

    public final boolean isActive(){
        return controller.isActive();
    }

    public final boolean isChecked(){
        return controller.isChecked();
    }

    public boolean hasState(int stateId){
        return controller.hasState(stateId);
    }

    public void setHovered(boolean hovered){
        controller.setHovered(hovered);
    }

}
