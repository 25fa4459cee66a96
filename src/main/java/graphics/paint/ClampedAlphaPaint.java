/*
 * A Paint subclass whose constructors can set a PorterDuff transfer mode and whose setAlpha clamps
 * its argument. For example, -5 becomes 0 and 300 becomes 255.
 */
package graphics.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.core.math.MathUtils;

public class ClampedAlphaPaint extends Paint {

    public ClampedAlphaPaint() {
        super();
    }

    public ClampedAlphaPaint(int flags) {
        super(flags);
    }

    public ClampedAlphaPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedAlphaPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a) {
        // Alpha goes through MathUtils.clamp with bounds 0 and 255 before reaching Paint.
        super.setAlpha(MathUtils.clamp(a, 0, 255));
    }

    /**
     * The body is empty, so locale lists passed here are dropped and never reach Paint.
     */
    @Override
    public void setTextLocales(LocaleList locales) {
    }
}
