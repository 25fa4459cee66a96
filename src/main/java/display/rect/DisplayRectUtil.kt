/*
 * Picks a rect calculator from the default display's current rotation and returns its result for
 * the given view position, building a new calculator on each call. ROTATION_0 and ROTATION_180
 * both use the portrait calculator.
 */
package display.rect

import android.content.Context
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.Surface

object DisplayRectUtil {
    @JvmStatic
    fun computeRect(viewPosition: ViewPosition): Rect {
        return when ((viewPosition.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplay(Display.DEFAULT_DISPLAY).rotation) {
            Surface.ROTATION_90 -> LandscapeRectCalculator().calculate(viewPosition)
            Surface.ROTATION_270 -> ReversePortraitRectCalculator().calculate(viewPosition)
            else -> PortraitRectCalculator().calculate(viewPosition)
        }
    }
}
