/*
 * Adapts the screen recorder's float-view callbacks to a card that SeedlingUtils draws, and owns
 * an optional camera overlay. When recording starts, a local flag and
 * SeedlingUtils.recordingStarted are set. Before stopping, the card is hidden only if recording
 * never started, and the camera overlay is then disposed of. Every camera placement takes its
 * touch point from computeViewPosition, which runs again on add, rotation and configuration
 * change. Several callbacks only log.
 */
package app.seedling

import android.content.Context
import android.graphics.PointF
import android.hardware.display.DisplayManager
import android.view.Display
import app.display.FloatViewUtils
import app.display.TagLogger
import app.floatwindow.FloatViewControl
import display.offset.FloatPositionHelper
import com.oplus.screenrecorder.floatwindow.view.CameraViewControl

/**
 * 春芽卡片的悬浮控制：把录屏状态变化转交给 SeedlingUtils，并管理摄像头悬浮窗
 */
class SeedlingCardManager(private val context: Context) : FloatViewControl {

    companion object

    private val logger: TagLogger = TagLogger.FACTORY.create("SeedlingCardMgr")

    /**
     * Set true by onRecordStart and never reset in this class, so once a recording has started,
     * onBeforeStop no longer hides the card.
     */
    private var recording = false

    /**
     * Created lazily by addCameraView and cleared in onBeforeStop. Null means no overlay control
     * exists, so every use is null-safe.
     */
    private var cameraView: CameraViewControl? = null

    override fun addFloatView(autoStart: Boolean) {
        logger.info("addFloatView")
        SeedlingUtils.createSeedlingCard(context)
    }

    override fun removeFloatView(forceRemove: Boolean) {
        logger.info("removeFloatView forceRemove:$forceRemove")
        // A non-forced removal leaves the card in place.
        if (forceRemove) {
            SeedlingUtils.hideSeedlingCard(context)
        }
    }

    override fun onRecordStart() {
        logger.info("onRecordStart")
        recording = true
        SeedlingUtils.recordingStarted = true
    }

    override fun onBeforeStop() {
        logger.info("beforeStop")
        if (!recording) {
            SeedlingUtils.hideSeedlingCard(context)
        }
        // Dropping the reference after removal makes the next addCameraView build a fresh
        // CameraViewControl.
        cameraView?.removeCameraView()
        cameraView = null
    }

    override fun onPauseResume(paused: Boolean) {
        logger.info("onPauseResume isPause:$paused")
        // The argument is the negation of paused, so it is true while recording is running.
        SeedlingUtils.updatePauseOrResumeBtn(!paused)
    }

    override fun banRotate() {
        logger.info("banRotate")
    }

    override fun resetFloatViewPos() {
        logger.info("resetFloatViewPos")
    }

    override fun resetModifyAudioSettingByUser() {
        logger.info("resetModifyAudioSettingByUser")
    }

    override fun notifyAudioSourceChanged() {
        logger.info("notifyAudioSourceChanged")
        SeedlingUtils.syncAudioSourceAndRefresh()
    }

    override fun onLanguageChanged() {
        logger.info("onLanguageChanged")
        SeedlingUtils.updateLanguage()
    }

    override fun onVoipCallStateChange(inCall: Boolean) {
        logger.info("onVoipCallStateChange")
        SeedlingUtils.updateMicBtnState()
    }

    override fun onConfigChanged() {
        // The `!= true` check treats a null control the same as one with no attached view, and
        // returns early in both cases.
        if (cameraView?.hasCameraView() != true) {
            return
        }
        val pos = computeViewPosition()
        cameraView?.setTouchPoint(pos)
        cameraView?.resetCameraViewPosition()
        // runCatching covers the cast of the display service and the display lookup. If either
        // fails, the error is logged, and the touch point and position reset already applied stay
        // in effect.
        runCatching {
            val manager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            // If it returns null, the position is still reset but rotation is left unchanged.
            manager.getDisplay(Display.DEFAULT_DISPLAY)?.let {
                cameraView?.onOrientationChanged(it.rotation)
            }
        }.onFailure {
            logger.error("onConfigurationChanged display error:" + it.message)
        }
    }

    override fun updateFloatViewPos() {
        logger.info("updateFloatViewPos")
    }

    override fun setFloatRotation(rotation: Int) {
        cameraView?.setTouchPoint(computeViewPosition())
        cameraView?.onOrientationChanged(rotation)
    }

    /**
     * Only the elapsed seconds reach the card; fileSize and sizeExceeded are ignored.
     */
    override fun updateRecordingTime(elapsedSeconds: Int, fileSize: Long, sizeExceeded: Boolean) {
        SeedlingUtils.updateRecordingCardForTime(elapsedSeconds)
    }

    override fun exitIdle() {
        logger.info("exitIdle")
        SeedlingUtils.flashRemindType()
    }

    override fun addCameraView(rotation: Int) {
        logger.info("addCameraView")
        // An existing control is reused, so repeated calls never create a second one, but each
        // call refreshes the touch point.
        if (cameraView == null) {
            cameraView = CameraViewControl(context)
        }
        cameraView?.setTouchPoint(computeViewPosition())
        cameraView?.addCameraView()
    }

    override fun stopCameraView() {
        logger.info("dealCameraViewWhenCameraOpen")
        // Removes the view only if it is attached. Unlike onBeforeStop, it keeps the control, so a
        // later addCameraView reuses it.
        cameraView?.takeIf { it.hasCameraView() }?.removeCameraView()
    }

    /**
     * Nothing is cached, so each call reads the current navigation bar height before computing the
     * position.
     */
    private fun computeViewPosition(): PointF {
        val navBarHeight = FloatViewUtils.getNavigationBarHeight(context)
        return FloatPositionHelper.computePosition(context, navBarHeight)
    }
}
