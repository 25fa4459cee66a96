package app.display

import android.graphics.Point

/**
 * Width and height of a screen size in pixels.
 */
class ScreenMetrics(size: Point) {
    val width: Int = size.x
    val height: Int = size.y
}
