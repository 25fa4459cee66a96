/*
 * Shows and hides a floating camera preview for the default display, as an implementation of
 * FloatViewControl whose other callbacks are left empty. At construction it computes a screen
 * point from the navigation bar height; the camera view receives a copy of that point before it is
 * added and before each orientation change. The camera view control is created lazily in
 * addCameraView. stopCameraView only hides the view, while onBeforeStop also drops the control so
 * the next add builds a new one.
 */
package app.camera

import android.content.Context
import android.graphics.PointF
import android.hardware.display.DisplayManager
import android.view.Display
import app.display.FloatViewUtils
import app.display.TagLogger
import app.floatwindow.FloatViewControl
import com.oplus.screenrecorder.floatwindow.view.CameraViewControl
import display.offset.FloatPositionHelper

class CameraOverlayManager(private val context: Context) : FloatViewControl {
    private val logger: TagLogger = TagLogger.create("GameViewManager")
    private var cameraView: CameraViewControl? = null
    /**
     * Last computed point; it starts at (0,0) and keeps that value if no default display is found.
     */
    private var position: PointF = PointF()
    private var display: Display?
    private var navigationBarHeight = 0

    /**
     * Builds a new PointF on each read, so a camera view never holds the stored instance.
     */
    private val copyPosition: PointF
        get() = PointF(position.x, position.y)

    init {
        display = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplay(Display.DEFAULT_DISPLAY)
        refreshPosition()
    }

    /**
     * Recomputes only when a default display was obtained; otherwise both the bar height and the
     * point keep their previous values.
     */
    private fun refreshPosition() {
        display?.let {
            navigationBarHeight = FloatViewUtils.getNavigationBarHeight(context)
            position = FloatPositionHelper.computePosition(context, navigationBarHeight)
        }
    }


    override fun resetFloatViewPos() {
    }

    override fun notifyAudioSourceChanged() {

    }

    override fun exitIdle() {
    }

    override fun onLanguageChanged() {
    }

    override fun addFloatView(autoStart: Boolean) {
    }

    override fun removeFloatView(forceRemove: Boolean) {
    }

    /**
     * Updates the touch point before applying the new degree; this does nothing until
     * addCameraView has created the control.
     */
    override fun setFloatRotation(degree: Int) {
        cameraView?.let {
            it.setTouchPoint(copyPosition)
            it.onOrientationChanged(degree)
        }
    }

    override fun updateRecordingTime(elapsedSeconds: Int, fileSize: Long, sizeExceeded: Boolean) {
    }


    override fun resetModifyAudioSettingByUser() {
    }

    override fun onRecordStart() {
    }

    override fun banRotate() {
    }

    /**
     * Keeps the control instance, so a later addCameraView reuses it.
     */
    override fun stopCameraView() {
        cameraView?.let {
            if (it.hasCameraView()) it.removeCameraView() else logger.debug("CameraViewControl is Null or InVisible")
        }
    }

    override fun onBeforeStop() {
        logger.debug("beforeStop")
        cameraView?.let {
            it.removeCameraView()
            cameraView = null
        }
    }

    /**
     * Acts only while a camera view is showing, in this order: recompute the point, push it, reset
     * the view position, then apply the display's current rotation. Any failure while reading the
     * display is logged rather than thrown.
     */
    override fun onConfigChanged() {
        logger.debug("onConfigurationChanged")
        context?.let {
            cameraView?.let {cameraView->
                if (cameraView.hasCameraView()) {
                    refreshPosition()
                    cameraView.setTouchPoint(copyPosition)
                    cameraView.resetCameraViewPosition()
                    runCatching {
                        // Query the current default display to pick up the new rotation
                        val currentDisplay = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                            .getDisplay(Display.DEFAULT_DISPLAY)
                        currentDisplay?.let {
                            cameraView.onOrientationChanged(it.rotation)
                        }
                    }.onFailure {
                        logger.error("display error= ${it.message}")
                    }
                }
            }
        }
    }


    override fun updateFloatViewPos() {
    }

    override fun onPauseResume(paused: Boolean) {
    }

    /**
     * Reuses an existing control, and sets the touch point before the view is added.
     */
    override fun addCameraView(rotation: Int) {
        if (cameraView == null) {
            cameraView = CameraViewControl(context)
        }
        logger.debug("addCameraView")
        cameraView?.setTouchPoint(copyPosition)

        cameraView?.addCameraView()
    }

    override fun onVoipCallStateChange(inCall: Boolean) {
    }
}
