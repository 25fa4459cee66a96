/*
 * Keeps a single full-screen crop overlay for area recording and turns its pixel crop rectangle
 * into screen fractions. createCropView must run first: it builds the window controller and the
 * view, sizes the view to the default area dimensions, stores the real screen size, and adds the
 * view over the whole screen. Until then the getters return null and the other calls do nothing.
 * removeCropView drops the view but keeps the controller and the stored size. The visibility flag
 * holds only what callers set; it is not read from the view.
 */
package recorder.crop

import android.content.Context
import android.graphics.RectF
import android.view.WindowManager
import app.display.DeviceUtils
import app.floatwindow.WindowViewController
import com.oplus.screenrecorder.CropView
import com.oplus.screenrecorder.floatwindow.R

object CropViewManager {
    private var overlay: WindowViewController? = null
    private var cropView: CropView? = null

    private var isVisible = false
    private var screenWidth = 0
    private var screenHeight = 0

    fun isVisible(): Boolean {
        return isVisible
    }

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    fun createCropView(context: Context): CropView {
        overlay = WindowViewController(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        cropView = CropView(context).apply {
            setSourceSize(
                context.resources.getDimensionPixelOffset(R.dimen.area_recorder_default_width),
                context.resources.getDimensionPixelOffset(R.dimen.area_recorder_default_height)
            )
        }
        // The screen size is captured once here, and getCropRect maps against it until the view is
        // created again.
        val displaySize = DeviceUtils.getRealScreenSize(context)
        screenWidth = displaySize.x
        screenHeight = displaySize.y
        overlay?.addCropView(context, 0, 0, screenWidth, screenHeight, cropView)

        return cropView!!
    }

    // Crop rect as fractions of the screen, mapped for the record rotation.
    fun getCropRect(): RectF? {
        cropView?.let {
            val rect = RectF()
            val cropRect = it.cropViewRect
            val rotation = it.recordRotation
            val width: Int
            val height: Int
            val cropWidth: Int
            val cropHeight: Int
            val left: Int
            val top: Int
            when (rotation) {
                // For record rotation 1 or 3 the axes swap. Example on a 1080x2400 screen with
                // crop (100,200,600,1000): rotation 1 gives left 2400-1000=1400, top 100 and size
                // 800x500, so the fractions are 0.583, 0.093, 0.333 and 0.463.
                1 -> {
                    width = screenHeight
                    height = screenWidth
                    cropWidth = cropRect.bottom - cropRect.top
                    cropHeight = cropRect.right - cropRect.left
                    left = width - cropRect.bottom
                    top = cropRect.left
                }

                // Rotation 2 mirrors both axes: the same crop gives left 1080-500-100=480 and top
                // 2400-800-200=1400.
                2 -> {
                    width = screenWidth
                    height = screenHeight
                    cropWidth = cropRect.right - cropRect.left
                    cropHeight = cropRect.bottom - cropRect.top
                    left = width - cropWidth - cropRect.left
                    top = height - cropHeight - cropRect.top
                }

                3 -> {
                    width = screenHeight
                    height = screenWidth
                    cropWidth = cropRect.bottom - cropRect.top
                    cropHeight = cropRect.right - cropRect.left
                    left = cropRect.top
                    top = height - cropRect.right
                }

                else -> {
                    width = screenWidth
                    height = screenHeight
                    cropWidth = cropRect.right - cropRect.left
                    cropHeight = cropRect.bottom - cropRect.top
                    left = cropRect.left
                    top = cropRect.top
                }
            }

            // right and bottom hold the crop's width and height fractions, not edge positions.
            rect.left = left.toFloat() / width
            rect.top = top.toFloat() / height
            rect.right = cropWidth.toFloat() / width
            rect.bottom = cropHeight.toFloat() / height
            return rect
        }
        return null
    }

    fun getAlignFlag(): Int? {
        return cropView?.alignFlag
    }

    fun getAlignPercent(): Float? {
        return cropView?.alignPercent
    }

    fun showCropView() {
        overlay?.setNotTouchable(cropView)
    }

    fun removeCropView() {
        cropView?.let {
            overlay?.removeView(it)
            cropView = null
        }
    }
}
