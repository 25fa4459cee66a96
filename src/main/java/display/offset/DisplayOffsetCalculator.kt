/*
 * Computes a point near the bottom-right corner of the real screen, pulled in by the given offset
 * along each axis where navigation UI is judged to take space. It starts from the full real size,
 * picks a branch by screen shape and tablet status, and then subtracts the offset per axis. Only
 * the default display's rotation is read.
 */
package display.offset

import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.Surface
import app.display.DeviceUtils
import app.display.FloatViewUtils
import app.display.RecorderPlatformUtil
import app.display.ScreenMetrics

class DisplayOffsetCalculator {
    fun calculateOffset(context: Context, offset: Int): PointF {
        val realScreenMetrics = ScreenMetrics(DeviceUtils.getRealScreenSize(context))
        val usableScreenMetrics = ScreenMetrics(DeviceUtils.getUsableScreenSize(context))

        val displayOffset = PointF()
        val rotation = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplay(Display.DEFAULT_DISPLAY).rotation
        val screenRotation = if (realScreenMetrics.width > realScreenMetrics.height) {
            Configuration.ORIENTATION_LANDSCAPE
        } else {
            Configuration.ORIENTATION_PORTRAIT
        }

        displayOffset.x = realScreenMetrics.width.toFloat()
        displayOffset.y = realScreenMetrics.height.toFloat()
        when {
            screenRotation != Configuration.ORIENTATION_PORTRAIT && !RecorderPlatformUtil.isTablet() -> {
                // Example: a real size of 2400x1080, a usable width of 2280, rotation 270 and an
                // offset of 120 give x = 2280. At any other rotation, x stays 2400.
                if (usableScreenMetrics.width != realScreenMetrics.width && rotation == Surface.ROTATION_270) displayOffset.x -= offset
                // 底部导航手势条
                if (FloatViewUtils.isGestureNavigationMode(context)) displayOffset.y -= offset
            }

            else -> {
                if (usableScreenMetrics.height != realScreenMetrics.height) displayOffset.y -= offset
            }
        }
        return displayOffset
    }
}
