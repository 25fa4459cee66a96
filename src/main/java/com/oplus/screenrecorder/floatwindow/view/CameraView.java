/*
 * Shows a live front-camera preview in a texture view clipped to a circle. When the surface
 * texture becomes available, the view opens a camera, picks a preview size close to the surface
 * size, applies a display orientation from the default display's rotation and starts the preview.
 * It releases the camera when the texture is destroyed. CircleOutlineProvider builds the circular
 * clip from the view's visible rect and two dimension resources, and hands the same rect to an
 * optional CropListener. If opening the camera fails, errorCallback is asked to remove the view.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.oplus.screenrecorder.floatwindow.R;

import app.display.TagLogger;

import event.RecordEvent;
import event.EventBus;
import event.RecordEventType;

import java.io.IOException;
import java.util.List;

public class CameraView extends TextureView implements TextureView.SurfaceTextureListener {

    private Context viewContext;
    private CropListener cropListener;
    private CameraViewControl.CameraViewListener errorCallback;

    /**
     * A value of 1 trims the outline vertically; any other value trims it horizontally.
     * setOutlineShape stores 1 or 2, and the first constructor stores whatever value the caller
     * passes.
     */
    private int outlineShape;

    private final TagLogger logger = TagLogger.create("CameraView");

    private Camera camera;

    /**
     * Stays at -1 until setCameraDisplayOrientation records the display rotation (0 to 3) it used.
     */
    private int rotationWhenSetDisplayOrientation;
    /**
     * Stays 0 until openFrontCamera finds a front-facing camera, so that camera id is opened when
     * there is none.
     */
    private int cameraId;
    private Camera.Size previewSize;
    /**
     * Set to true by setCameraDisplayOrientation, which runs before startPreview is called. The
     * shown code never sets it back to false.
     */
    private boolean previewStarted = false;

    public CameraView(Context context, int shape, CameraViewControl.CameraViewListener errorCallback) {
        // The outline provider installed by the chained constructor reads outlineShape only when
        // an outline is requested, so assigning the shape afterwards still takes effect.
        this(context, (AttributeSet) null);
        this.outlineShape = shape;
        this.errorCallback = errorCallback;
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rotationWhenSetDisplayOrientation = -1;
        setSurfaceTextureListener(this);
        viewContext = context;
        // Clipping to the outline is what turns the rectangular camera texture into a circle on
        // screen.
        setOutlineProvider(new CircleOutlineProvider());
        setClipToOutline(true);
    }

    /**
     * The first pass keeps only sizes whose width/height ratio is within 0.1 of the target ratio
     * and takes the one with the closest height. Strict comparisons mean ties keep the earlier
     * entry. Example: target 1920x1080 (1.78) with 1280x720 (1.78, off by 360), 1440x1080 (1.33,
     * rejected) and 1920x1080 (off by 0) gives 1920x1080. If no size passes the ratio test, the
     * second pass takes the closest height from all sizes. The result is null only for a null or
     * empty list.
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size bestSize = null;
        if (null == sizes) return bestSize;

        // A height of 0 makes this ratio infinite or NaN, so no size passes the ratio test and the
        // fallback pass decides.
        double targetRatio = (double)width / height;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;

        for (Camera.Size size : sizes) {
            double ratio = (double)size.width / size.height;
            if (Math.abs(ratio - targetRatio) <= 0.1d) {
                if (Math.abs((double) size.height - height) < minHeightDiff) {
                    bestSize = size;
                    minHeightDiff = Math.abs((double) size.height - height);
                }
            }
        }

        if (bestSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs((double) size.height - height) < minDiff) {
                    bestSize = size;
                    minDiff = Math.abs((double) size.height - height);
                }
            }
        }
        return bestSize;
    }

    /**
     * With no front camera, cameraId keeps its previous value, which is 0 at first. Camera.open
     * throws RuntimeException on failure, and the caller handles it.
     */
    private Camera openFrontCamera() {
        Camera cam;
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int i = 0;
        while (i < numCameras) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.cameraId = i;
                break;
            }
            i++;
        }
        cam = Camera.open(this.cameraId);
        return cam;
    }

    public boolean isPreviewStarted() {
        return this.previewStarted;
    }

    public int getRotationWhenSetDisplayOrientation() {
        return this.rotationWhenSetDisplayOrientation;
    }

    /**
     * Installing a fresh provider makes the view rebuild its outline with the new shape, and
     * requestLayout lays it out again.
     */
    public void setOutlineShape(boolean squareShape) {
        this.outlineShape = squareShape ? 1 : 2;
        setOutlineProvider(new CircleOutlineProvider());
        requestLayout();
    }

    /**
     * Converts the display rotation into a camera display angle. The event is posted and the
     * rotation recorded before the angle is applied. previewStarted is set even if applying the
     * angle fails.
     */
    public void setCameraDisplayOrientation(Context context, int cameraId, Camera cam) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
        // Without a default display, the method returns without posting the event, recording the
        // rotation or setting previewStarted.
        if (display == null) {
            return;
        }
        int rotation = display.getRotation();
        EventBus.getInstance().post(new RecordEvent(RecordEventType.RESET_CAMERA_SIZE));
        this.rotationWhenSetDisplayOrientation = rotation;
        int degrees = 0;
        // Rotations 0 to 3 map to 0, 90, 180 and 270 degrees. Any other value leaves degrees at 0.
        switch (rotation) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        int i;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera the angle is mirrored. Example: sensor orientation 270 and
            // rotation 1 (90 degrees) give (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
            i = (360 - ((info.orientation + degrees) % 360)) % 360;
        } else {
            // Adding 360 keeps the result non-negative. Example: sensor orientation 90 and
            // rotation 3 (270 degrees) give (90 - 270 + 360) % 360 = 180.
            i = ((info.orientation - degrees) + 360) % 360;
        }
        try {
            cam.setDisplayOrientation(i);
        } catch (Throwable e) {
            this.logger.error("setDisplayOrientation error: " + e.getMessage());
        }
        this.logger.debug("window display orientation: " + rotation);
        this.logger.debug("setCameraDisplayOrientation: " + i);
        this.previewStarted = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        String LOGTAG = "onSurfaceTextureAvailable";
        try {
            camera = openFrontCamera();
        } catch (RuntimeException exception) {
            // The view returns with camera still null, so a later onSurfaceTextureDestroyed
            // returns false without touching any camera.
            this.errorCallback.onRemoveRequested();
            logger.error("openCamera exception: " + exception);
            return;
        }
        try {
            // A failure here is only logged, and setup goes on with the same camera.
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            logger.error("setPreviewTexture exception: " + e);
        }

        setAlpha(1.0f);
        Camera.Parameters parameters = camera.getParameters();
        // These early returns leave the opened camera stored without a preview.
        // onSurfaceTextureDestroyed still releases it.
        if (null == parameters) {
            return;
        }

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }

        // The longer side is passed as the width and the shorter as the height, so a 720x1280
        // surface is matched as 1280x720.
        previewSize = findBestPreviewSize(sizes, Math.max(width, height), Math.min(width, height));
        if (null == previewSize) {
            return;
        }

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);

        // The display angle is applied before startPreview, so the first frames already use it.
        setCameraDisplayOrientation(viewContext, cameraId, camera);

        try {
            camera.startPreview();
        } catch (Exception e) {
            logger.error("startPreview exception: " + e.getMessage());
        }

        logger.debug(LOGTAG + " mPreviewSize = [" + previewSize.width + "," + previewSize.height + "]");
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture. That happens only after the
     * camera has been stopped and released. If no camera is open or a call throws, it returns
     * false, and in the throwing case the camera field stays set.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (null == camera) {
            return  false;
        }
        try {
            // The preview callback is cleared before stopping, so no frame callback reaches a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            return true;
        } catch (RuntimeException e) {
            logger.debug("stopPreview exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Builds the clip from the view's visible rect in global coordinates. It removes the
     * difference between the camera_view_height and camera_view_width dimensions, split evenly
     * between two sides. It then cuts the longer side back from the right or bottom so the oval is
     * a circle. Example: visible rect 0,0,300,400 with a difference of 100. Shape 1 gives
     * 0,50,300,350, a 300-pixel circle. Any other shape gives 50,0,250,400, which is cut to
     * 50,0,250,200, a 200-pixel circle.
     */
    public class CircleOutlineProvider extends ViewOutlineProvider {

        CircleOutlineProvider() {}

        @Override
        public void getOutline(View view, Outline outline) {
            Rect tempRect = new Rect();
            view.getGlobalVisibleRect(tempRect);

            int standardSize = getViewContext(CameraView.this).getResources().getDimensionPixelOffset(R.dimen.camera_view_width);
            int offsetValue = Math.abs(getViewContext(CameraView.this).getResources().getDimensionPixelOffset(R.dimen.camera_view_height) - standardSize);
            int left, top, right, bottom;
            if (getOutlineShape(CameraView.this) == 1) {
                left = tempRect.left;
                top = tempRect.top + offsetValue / 2;
                right = tempRect.right;
                bottom = tempRect.bottom - offsetValue / 2;
                int orientationFlag = right - left;
                int offset = bottom - top;
                if (offset > orientationFlag) {
                    bottom = bottom - (offset - orientationFlag);
                } else {
                    right = right - (orientationFlag - offset);
                }
            } else {
                left = tempRect.left + offsetValue / 2;
                top = tempRect.top;
                right = tempRect.right - offsetValue / 2;
                bottom = tempRect.bottom;
                int orientationFlag = right - left;
                int offset = bottom - top;
                if (orientationFlag > offset) {
                    right = right - (orientationFlag - offset);
                } else {
                    bottom = bottom - (offset - orientationFlag);
                }
            }
            Rect rect = new Rect(left, top, right, bottom);
            outline.setOval(rect);
            getLogger(CameraView.this).debug("getOutline: [" + left + "," + top + "," + right + "," + bottom + "]");
            // The listener receives the exact rect used for the oval, each time the outline is
            // recomputed.
            if (getCropListener(CameraView.this) != null) {
                getCropListener(CameraView.this).onCropChanged(rect);
            }
        }
    }

    /**
     * A size change does not reselect the preview size or reapply the display orientation.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setOnCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    interface CropListener {
        void onCropChanged(Rect rect);
    }

    /**
     * These static accessors give CircleOutlineProvider the fields of the view passed in; each
     * only reads one field.
     */
    static Context getViewContext(CameraView cCameraView) {
        return cCameraView.viewContext;
    }

    static TagLogger getLogger(CameraView cCameraView) {
        return cCameraView.logger;
    }

    static int getOutlineShape(CameraView cCameraView) {
        return cCameraView.outlineShape;
    }

    static CropListener getCropListener(CameraView cCameraView) {
        return cCameraView.cropListener;
    }
}
