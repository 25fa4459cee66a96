package display.rect

import android.graphics.Rect
import app.display.RecorderPlatformUtil
import app.floatwindow.util.FoldDeviceUtils

/**
 * The rect the float view may occupy: below the status bar, edgeMargin inside the screen point.
 */
open class PortraitRectCalculator {
    open fun calculate(viewPosition: ViewPosition): Rect {
        val margin = viewPosition.marginConfig.edgeMargin
        val screenPoint = viewPosition.alignInfo.screenPoint
        return Rect(
            margin,
            viewPosition.sizeInfo.statusBarHeight + viewPosition.marginConfig.elementDistance,
            screenPoint.x.toInt() - margin,
            screenPoint.y.toInt() - margin
        )
    }

    // A wide navigation bar on a phone screen takes the side it sits on.
    protected fun hasWideNavigationBar(viewPosition: ViewPosition): Boolean {
        return viewPosition.sizeInfo.navigationBarHeight > 100 && !FoldDeviceUtils.isUnfolded()
                && !RecorderPlatformUtil.isTablet()
    }
}

/**
 * ROTATION_90: the navigation bar is on the right.
 */
class LandscapeRectCalculator : PortraitRectCalculator() {
    override fun calculate(viewPosition: ViewPosition): Rect {
        val rect = super.calculate(viewPosition)
        if (hasWideNavigationBar(viewPosition)) {
            rect.right = viewPosition.alignInfo.screenPoint.x.toInt() - viewPosition.marginConfig.elementDistance -
                    viewPosition.sizeInfo.navigationBarHeight
        }
        return rect
    }
}

/**
 * ROTATION_270: the navigation bar is on the left.
 */
class ReversePortraitRectCalculator : PortraitRectCalculator() {
    override fun calculate(viewPosition: ViewPosition): Rect {
        val rect = super.calculate(viewPosition)
        if (hasWideNavigationBar(viewPosition)) {
            rect.left = viewPosition.marginConfig.elementDistance
        }
        return rect
    }
}
