package display.offset

import android.content.Context
import android.graphics.PointF

object FloatPositionHelper {
    /**
     * The bottom-right point the float windows may reach, the system bar of the given height
     * taken off where it covers the screen.
     */
    @JvmStatic
    fun computePosition(context: Context, navigationBarHeight: Int): PointF {
        return DisplayOffsetCalculator().calculateOffset(context, navigationBarHeight)
    }
}
