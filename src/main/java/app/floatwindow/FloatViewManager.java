/*
 * Implements FloatViewControl by forwarding each call to a RecordControlView built once in the
 * constructor and, for camera operations, to a CameraViewControl created lazily. The float view
 * positions the camera view: before the camera view is added, rotated or repositioned, it receives
 * a copy of the float view's screen point through setTouchPoint. onBeforeStop hides the float view
 * and drops the camera view, so the next addCameraView builds a fresh one.
 */
package app.floatwindow;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import app.display.TagLogger;

import com.oplus.screenrecorder.floatwindow.view.CameraViewControl;
import com.oplus.screenrecorder.floatwindow.view.RecordControlView;

public class FloatViewManager implements FloatViewControl {
    /**
     * Null until addCameraView and again after onBeforeStop; stopCameraView removes its view but
     * keeps the object for reuse.
     */
    private CameraViewControl cameraView;
    /**
     * Assigned only in the constructor, so the methods that skip the null check see a non-null
     * view.
     */
    private RecordControlView floatView;
    private Context context;
    private TagLogger logger = TagLogger.create("FloatViewMgr");

    public FloatViewManager(Context context) {
        this.context = context;
        // Built with the application context, while the camera view is later built with the stored
        // context.
        this.floatView = new RecordControlView(this.context.getApplicationContext());
    }

    @Override
    public void exitIdle() {
        if (this.floatView != null) {
            this.floatView.performClickIfIdle();
        }
    }

    @Override
    public void notifyAudioSourceChanged() {
        if (this.floatView != null) {
            this.floatView.refreshAudioSourceWithAnim();
        }
    }

    @Override
    public void onLanguageChanged() {
        if (this.floatView != null) {
            this.floatView.resetLayoutSize();
        }
    }

    @Override
    public void onPauseResume(boolean paused) {
        this.floatView.updateStatus(paused);
    }

    @Override
    public void onVoipCallStateChange(boolean inCall) {
        if (this.floatView != null) {
            this.floatView.onVoipCallStateChange(inCall);
        }
    }

    @Override
    public void resetFloatViewPos() {
        if (this.floatView != null) {
            this.floatView.resetRecordViewPosition(true);
        }
    }

    @Override
    public void removeFloatView(boolean forceRemove) {
        if (this.floatView != null) {
            this.floatView.removeFloatView();
        }
    }

    /**
     * Repositions the float view first, so the camera view's touch point is taken after that
     * reset, and only then passes the rotation on.
     */
    @Override
    public void setFloatRotation(int rotation) {
        if (this.floatView != null) {
            this.floatView.resetRecordViewPosition(false);
            if (this.cameraView != null) {
                this.cameraView.setTouchPoint(this.floatView.getScreenPointCopy());
                this.cameraView.onOrientationChanged(rotation);
            }
        }
    }

    @Override
    public void updateRecordingTime(int elapsedSeconds, long fileSize, boolean sizeExceeded) {
        this.floatView.updateStatusText(elapsedSeconds, fileSize, sizeExceeded);
    }

    @Override
    public void banRotate() {
        if (this.floatView != null) {
            this.floatView.banRotate();
        }
    }

    /**
     * Removes the view only when one is present and otherwise just logs, so repeated calls do
     * nothing further.
     */
    @Override
    public void stopCameraView() {
        if (this.cameraView != null && this.cameraView.hasCameraView()) {
            this.cameraView.removeCameraView();
        } else {
            this.logger.debug("CameraViewControl is Null or InVisible");
        }
    }

    /**
     * Saves and hides the float view, then removes the camera view and drops the reference, so
     * addCameraView later creates a new CameraViewControl.
     */
    @Override
    public void onBeforeStop() {
        this.logger.debug("beforeStop");
        removeFloatViews();
        if (this.cameraView != null) {
            this.cameraView.removeCameraView();
            this.cameraView = null;
        }
    }

    /**
     * Does nothing without a context. The camera view is updated only while it shows a view: it
     * takes the float view's point, resets its position, then takes the default display's
     * rotation.
     */
    @Override
    public void onConfigChanged() {
        this.logger.debug("onConfigurationChanged");
        if (this.context == null) {
            return;
        }
        if (this.floatView != null) {
            this.floatView.onRecordSteadyCheck();
            if (this.cameraView != null && this.cameraView.hasCameraView()) {
                this.cameraView.setTouchPoint(this.floatView.getScreenPointCopy());
                this.cameraView.resetCameraViewPosition();
                try {
                    // Lookup failures are logged and the rotation update is skipped.
                    Display display = ((DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
                    if (display != null) {
                        this.cameraView.onOrientationChanged(display.getRotation());
                    }
                } catch (Throwable e) {
                    this.logger.error("display error=" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void updateFloatViewPos() {
        if (this.floatView != null) {
            this.floatView.onNavigationChanged();
        }
    }

    /**
     * Reuses the existing CameraViewControl if there is one; its touch point is set from the float
     * view before addCameraView is called.
     */
    @Override
    public void addCameraView(int rotation) {
        if (this.cameraView == null) {
            this.cameraView = new CameraViewControl(this.context);
        }
        this.logger.debug("addCameraView");
        this.cameraView.setTouchPoint(this.floatView.getScreenPointCopy());
        this.cameraView.addCameraView();
    }

    @Override
    public void addFloatView(boolean autoStart) {
        if (this.floatView != null) {
            this.floatView.addFloatView(autoStart);
        }
    }

    @Override
    public void resetModifyAudioSettingByUser() {
        if (this.floatView != null) {
            this.floatView.resetModifyFlagFromSetting();
        }
    }

    @Override
    public void onRecordStart() {
        this.floatView.onRecordStart();
    }

    /**
     * Saves the position before hiding the view; onBeforeStop also calls this on its way to
     * releasing the camera view.
     */
    public void removeFloatViews() {
        if (this.floatView != null) {
            this.floatView.saveStatusPosition();
            this.floatView.hideFloatView();
        }
    }

    public void setFloatAudioEnabled(boolean enabled) {
        this.floatView.setFloatViewGone(enabled);
    }
}
