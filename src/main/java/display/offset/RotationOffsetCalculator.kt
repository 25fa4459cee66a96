/*
 * Returns the real screen's bottom-right corner with the offset subtracted on some axes. It picks
 * those axes only from real width versus height, with no tablet or gesture-mode check.
 */
package display.offset

import android.content.Context
import android.graphics.PointF
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.Surface
import app.display.DeviceUtils
import app.display.ScreenMetrics

class RotationOffsetCalculator {
    fun calculateOffset(context: Context, offset: Int): PointF {
        val realScreenMetrics = ScreenMetrics(DeviceUtils.getRealScreenSize(context))
        val usableScreenMetrics = ScreenMetrics(DeviceUtils.getUsableScreenSize(context))
        val displayOffset = PointF()
        val rotation = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplay(Display.DEFAULT_DISPLAY).rotation
        // On a wide screen only y may shrink, and only when the usable height differs from the
        // real height.
        if (realScreenMetrics.width > realScreenMetrics.height) {
            if (usableScreenMetrics.height != realScreenMetrics.height) {
                displayOffset.y = realScreenMetrics.height - offset.toFloat()
            } else {
                displayOffset.y = realScreenMetrics.height.toFloat()
            }
            displayOffset.x = realScreenMetrics.width.toFloat()
        } else {
            if (usableScreenMetrics.width != realScreenMetrics.width) {
                if (rotation == Surface.ROTATION_270) {
                    displayOffset.x = realScreenMetrics.width - offset.toFloat()
                } else {
                    displayOffset.x = realScreenMetrics.width.toFloat()
                }
            } else {
                displayOffset.x = realScreenMetrics.width.toFloat()
            }
            // In the tall branch, y always loses the offset whatever the usable size is. x loses
            // it only when the usable width differs and the rotation is 270.
            displayOffset.y = realScreenMetrics.height - offset.toFloat()
        }
        return displayOffset
    }
}
