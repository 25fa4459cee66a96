package display.rect

import android.content.Context
import android.graphics.PointF

/**
 * What the rect calculators need to place the float view: the screen point, the bar heights and
 * the margins.
 */
class ViewPosition(
    val context: Context,
    val alignInfo: AlignInfo,
    val sizeInfo: SizeInfo,
    val marginConfig: MarginConfig
) {
    class AlignInfo(val screenPoint: PointF, alignFlag: Int, alignPercent: Float)

    class SizeInfo(val statusBarHeight: Int, collapseHeight: Int, val navigationBarHeight: Int, currentHeight: Int)

    class MarginConfig(val edgeMargin: Int, currentWidth: Int, val elementDistance: Int)
}
