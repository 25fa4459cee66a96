/*
 * Shows a floating camera preview window, lets the user drag it with spring physics, and keeps its
 * size, rotation and allowed area in step with the display's rotation. Touch events on the view
 * feed a position spring. The spring manager reports back through onSpringUpdate, which moves the
 * window while a drag is active, and through onSpringEnd, which commits the final position. When
 * the position spring settles, the active-rect spring snaps into a rect that updateActiveRect
 * builds from the margin, the touch point and the crop rect reported by the view. addCameraView
 * must run before the methods that read cameraView, cameraRect or cameraLayoutParams.
 * removeCameraView tears down the window, the springs and the camera availability callback, and a
 * later addCameraView rebuilds them.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewManager;
import android.view.WindowManager;

import com.oplus.screenrecorder.floatwindow.R;

import app.display.RecorderPlatformUtil;
import app.display.DeviceUtils;
import app.display.FloatStore;
import app.display.FloatViewUtils;
import app.display.PhysicsTuner;
import app.display.SeedlingCommonUtil;
import app.display.TagLogger;

import app.floatwindow.WindowViewController;

import app.compat.WindowHelper;

import app.transform.PositionSpring;
import app.transform.RectSpring;
import app.transform.SpringConfig;
import app.transform.SpringEvent;
import app.transform.SpringListener;
import app.transform.SpringManager;
import app.transform.SpringObserver;
import app.transform.Transform;

/**
 * Acts as both observer and listener of its own two springs, so spring motion drives the window's
 * layout position.
 */
public class CameraViewControl implements SpringObserver, SpringListener {
    /**
     * Spring for the window's top-left corner. It follows the finger during a drag and flings on
     * release.
     */
    private PositionSpring positionSpring;
    /**
     * Spring that holds the window inside the active rect. It is snapped once the position spring
     * settles.
     */
    private RectSpring activeRectSpring;
    /**
     * Current window size in pixels; width and height are swapped between portrait and landscape.
     */
    private int cameraWidth;
    private int cameraHeight;
    private CameraView cameraView;
    /**
     * Set on a touch down inside the window and cleared by setCameraViewPosition or
     * resetCameraViewPosition. Spring updates move the window only while it is true.
     */
    private boolean dragging;
    /**
     * The params the window was added with. Moves mutate x and y here and then reapply them.
     */
    private WindowManager.LayoutParams cameraLayoutParams;
    /**
     * Rotation baseline that resetCameraOrientation compensates against. setInitialOrientation
     * keeps lastDegree equal to it.
     */
    private int initialOrientation;
    private int lastDegree;
    /**
     * Screen-space bounds of the window, used to hit-test touch downs. It is kept in step by
     * offsetTo on every move.
     */
    private Rect cameraRect;
    private VelocityTracker velocityTracker;
    /**
     * Last crop rect the view reported with no negative edge. It stays empty until the view
     * reports one.
     */
    private Rect displayRect = new Rect();
    private SpringManager motionController;
    private SpringConfig springConfig;
    private TagLogger logger = TagLogger.create("CameraViewControl");
    // The first unavailability event for each added view only sets this flag; later ones remove
    // the camera view.
    private boolean cameraUnavailable = false;
    /**
     * Built on the constructing thread's looper, so availability callbacks are delivered on that
     * thread.
     */
    private Handler handler = new Handler();
    private CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            if (!CameraViewControl.this.cameraUnavailable) {
                CameraViewControl.this.cameraUnavailable = true;
                return;
            }
            CameraViewControl.this.logger.debug("receive CameraCallback removeCameraView");
            CameraViewControl.this.removeCameraView();
            CameraViewControl.this.cameraManager.unregisterAvailabilityCallback(CameraViewControl.this.availabilityCallback);
        }
    };
    /**
     * Given to CameraView so the view can ask for its own removal.
     */
    private CameraViewListener viewListener = new CameraViewListener() {
        @Override
        public void onRemoveRequested() {
            CameraViewControl.this.removeCameraView();
        }
    };
    /**
     * Far corner of the active rect. Its x and y become the right and bottom bounds, minus the
     * margin.
     */
    private PointF activePoint = new PointF();
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            // A down outside cameraRect is consumed without starting a drag, so no tracker is
            // obtained and the matching release returns early. A down inside records the touch and
            // the rect's top-left so the spring can keep that offset while dragging.
            if (action == MotionEvent.ACTION_DOWN) {
                if (!CameraViewControl.this.cameraRect.contains((int) rawX, (int) rawY)) {
                    return true;
                }
                CameraViewControl.this.motionController.stopAnimations();
                CameraViewControl.this.resetVelocityTracker();
                CameraViewControl.this.velocityTracker.addMovement(event);
                if (CameraViewControl.this.positionSpring != null) {
                    CameraViewControl.this.positionSpring.onDragStart(rawX, rawY, CameraViewControl.this.cameraRect.left, CameraViewControl.this.cameraRect.top);
                }
                CameraViewControl.this.dragging = true;
                return false;
            }
            // The tracker is created on demand here in case a move arrives without a prior down
            // that obtained one.
            if (action == MotionEvent.ACTION_MOVE) {
                CameraViewControl.this.ensureVelocityTracker();
                CameraViewControl.this.velocityTracker.addMovement(event);
                if (CameraViewControl.this.positionSpring != null) {
                    CameraViewControl.this.positionSpring.onDragMove(rawX, rawY);
                }
                return false;
            }
            // Any action other than down, move, up, cancel or outside is passed through untouched.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_OUTSIDE) {
                return false;
            }
            // A null tracker means no drag began, for example after a down outside cameraRect, so
            // there is no fling to compute.
            if (CameraViewControl.this.velocityTracker == null) {
                return true;
            }
            // Units of 1000 give pixels per second, capped at the system's scaled maximum fling
            // velocity.
            CameraViewControl.this.velocityTracker.computeCurrentVelocity(1000, CameraViewControl.this.maxFlingVelocity);
            float xVelocity = CameraViewControl.this.velocityTracker.getXVelocity();
            float yVelocity = CameraViewControl.this.velocityTracker.getYVelocity();
            if (CameraViewControl.this.positionSpring != null) {
                CameraViewControl.this.positionSpring.onDragEnd(xVelocity, yVelocity);
            }
            // Recycling here means the next drag's down obtains a fresh tracker.
            if (CameraViewControl.this.velocityTracker != null) {
                CameraViewControl.this.velocityTracker.recycle();
                CameraViewControl.this.velocityTracker = null;
            }
            return false;
        }
    };
    private Context context;
    private WindowManager windowManager;
    /**
     * Inset in pixels that keeps the active rect away from the screen edges.
     */
    private int margin;
    private float maxFlingVelocity;
    private int positionX;
    private int positionY;
    private CameraManager cameraManager;
    /**
     * Navigation bar height when slide gestures are off, otherwise 0. It is subtracted from the
     * right bound only for rotation 1.
     */
    private int rotationOffset;

    public interface CameraViewListener {
        void onRemoveRequested();
    }

    /**
     * Registers the availability callback at construction, so the first unavailability event after
     * this only sets the flag. Springs are built right away, before any view exists.
     */
    public CameraViewControl(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.margin = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_margin);
        this.maxFlingVelocity = ViewConfiguration.get(this.context).getScaledMaximumFlingVelocity();
        this.positionX = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_position_x);
        this.positionY = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_position_y);
        this.cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        this.cameraManager.registerAvailabilityCallback(this.availabilityCallback, this.handler);
        int navigationBarHeight = FloatViewUtils.getNavigationBarHeight(context);
        if (!FloatViewUtils.isSlideGesture(context)) {
            this.rotationOffset = navigationBarHeight;
        }
        initControllers();
    }

    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Drops any rect with a negative edge, so displayRect keeps the last good crop.
     */
    private void onCropRect(Display display, Rect rect) {
        if (rect.left >= 0 && rect.top >= 0 && rect.right >= 0 && rect.bottom >= 0) {
            this.displayRect = rect;
            updateActiveRect(display.getRotation(), rect);
        }
    }

    /**
     * Runs from the position spring's settled listener, so the window is pulled back inside the
     * active rect after a fling comes to rest.
     */
    private void onPositionSettled() {
        this.activeRectSpring.snapToActiveRect();
    }

    /**
     * Builds the rect the window may occupy and hands it to the active-rect spring. Example:
     * rotation 1, margin 20, rect.left 10, activePoint (2400, 1080) and rotationOffset 0 give left
     * 10, top 30, right 2390 and bottom 1060. Rotations other than 0 to 3 give an all-zero rect.
     */
    private void updateActiveRect(int rotation, Rect rect) {
        if (this.activeRectSpring == null) {
            return;
        }
        int left;
        int top;
        int right;
        int bottom;
        // Rotations 1 and 3 differ only in that rotation 1 subtracts rotationOffset from the right
        // bound.
        if (rotation != 0 && rotation != 2) {
            if (rotation == 1) {
                int margin = this.margin;
                int cropLeft = rect.left;
                left = margin - cropLeft;
                top = margin + cropLeft;
                right = (int) ((this.activePoint.x - margin) + cropLeft - this.rotationOffset);
                bottom = (int) (this.activePoint.y - margin);
            } else if (rotation != 3) {
                left = 0;
                bottom = 0;
                right = 0;
                top = 0;
            } else {
                int margin = this.margin;
                int cropLeft = rect.left;
                left = margin - cropLeft;
                top = margin + cropLeft;
                right = (int) ((this.activePoint.x - margin) + cropLeft);
                bottom = (int) (this.activePoint.y - margin);
            }
        } else {
            int orientation = this.initialOrientation;
            // In rotation 0 or 2 the crop's left edge is only used when the baseline orientation
            // is 1 or 3. Otherwise the rect is the plain margin inset, for example margin 20 and
            // activePoint.x 1080 give left 20 and right 1060.
            if (orientation != 1 && orientation != 3) {
                top = this.margin;
                right = (int) (this.activePoint.x - top);
                left = top;
            } else {
                int margin = this.margin;
                int cropLeft = rect.left;
                right = (int) ((this.activePoint.x - margin) + cropLeft);
                left = margin - cropLeft;
                top = margin + cropLeft;
            }
            // Only this branch adds the crop's top edge to the bottom bound.
            bottom = (int) ((this.activePoint.y - this.margin) + rect.top);
        }
        this.logger.debug("setActiveRect: [" + left + "," + top + "," + right + "," + bottom + "]");
        this.activeRectSpring.setActiveRect(new RectF((float) left, (float) top, (float) right, (float) bottom));
    }

    /**
     * Adds the preview window at (x, y) with the given size, anchored by a fixed gravity. The
     * window type depends on a platform check. An exception is only logged, and the caller goes on
     * as if the view were attached.
     */
    private void addCameraViewToWindow(int x, int y, int width, int height, View view) {
        int windowType = RecorderPlatformUtil.isDefaultSupported() ? 2038 : 2003;
        this.cameraLayoutParams = new WindowManager.LayoutParams(width, height, windowType, 16777992, -3);
        WindowManager.LayoutParams layoutParams = this.cameraLayoutParams;
        layoutParams.gravity = 8388659;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.dimAmount = 0.0f;
        layoutParams.setTitle("recorder_camera_view");
        view.setFocusableInTouchMode(true);
        try {
            // Above SDK 30 the view is added through a window manager fetched from an IPC helper
            // under a fixed package name. Otherwise it goes through WindowHelper, which then
            // refreshes the window.
            if (DeviceUtils.isAboveSdk30()) {
                new com.oplus.wrapper.view.WindowManager.LayoutParams(this.cameraLayoutParams).addPrivateFlags(536870912);
                ViewManager windowManager = (WindowManager) com.oplus.tingle.ipc.d_2.e(this.context, "windowInner");
                WindowManager.LayoutParams layoutParams2 = this.cameraLayoutParams;
                layoutParams2.packageName = "com.oplus.appplatform";
                windowManager.addView(view, layoutParams2);
                com.oplus.tingle.ipc.d_2.j(this.context, "windowInner");
            } else {
                WindowHelper.WindowFlags.addFlags(this.cameraLayoutParams, 536870912);
                WindowHelper.addView(this.context, view, this.cameraLayoutParams);
                WindowHelper.refreshWindow(this.context);
            }
        } catch (Exception e) {
            this.logger.error("addCameraViewToWindow Exception = " + e.getMessage());
        }
    }

    /**
     * Reuses an existing tracker by clearing it, so a new drag starts with no stale samples.
     */
    private void resetVelocityTracker() {
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Builds a fresh spring manager with both springs. It registers this object for their updates
     * and lifecycle events, and a settled position spring triggers onPositionSettled.
     */
    private void initControllers() {
        this.springConfig = new SpringConfig();
        this.motionController = SpringManager.create(this.context);
        this.positionSpring = (PositionSpring) new PositionSpring().setSettledListener(() -> onPositionSettled())
                .setSpringParameters(FloatStore.INSTANCE.getOffsetY(), 1.02f).withConfig(this.springConfig);
        RectF rectF = new RectF();
        this.activeRectSpring = (RectSpring) new RectSpring(rectF).setSpringParameters(6.0f, 1.22f).withConfig(this.springConfig);
        this.motionController.addSpring(this.positionSpring);
        this.motionController.addSpring(this.activeRectSpring);
        this.motionController.addObserver(this, this.positionSpring, this.activeRectSpring);
        this.motionController.addListener(this, this.positionSpring, this.activeRectSpring);
    }

    /**
     * Needs a non-null cameraView, so it must only run while the view exists.
     */
    public boolean isCameraActive() {
        return this.cameraView.isPreviewStarted();
    }

    public boolean hasCameraView() {
        return this.cameraView != null;
    }

    /**
     * While dragging, the spring moves both the window and cameraRect. Otherwise only cameraRect
     * is moved, to the configured position when both coordinates are positive, and the window
     * stays put.
     */
    public void moveCameraView(float x, float y) {
        if (this.cameraView == null) {
            return;
        }
        if (this.dragging) {
            WindowManager.LayoutParams layoutParams = this.cameraLayoutParams;
            int left = (int) x;
            layoutParams.x = left;
            int top = (int) y;
            layoutParams.y = top;
            this.cameraRect.offsetTo(left, top);
            this.windowManager.updateViewLayout(this.cameraView, this.cameraLayoutParams);
            return;
        }
        if (this.positionX > 0 && this.positionY > 0) {
            this.cameraRect.offsetTo(this.positionX, this.positionY);
        }
    }

    /**
     * Example: lastDegree 0 and degree 1 with no preview make 1 the new baseline and resize to
     * landscape. With a started preview, the size follows the camera's rotation, and the view is
     * counter-rotated from that baseline. Repeated calls with an unchanged degree do nothing.
     */
    public void onOrientationChanged(int degree) {
        this.logger.debug("onOrientationChanged: degree " + degree + "; mLastDegree: " + this.lastDegree);
        if (degree != this.lastDegree) {
            if (hasCameraView()) {
                if (!isCameraActive()) {
                    setInitialOrientation(degree);
                    resetCameraViewSize(degree);
                } else {
                    if (getCameraRotation() != this.lastDegree) {
                        resetCameraViewSize(getCameraRotation());
                    }
                    setInitialOrientation(getCameraRotation());
                    resetCameraOrientation(this.initialOrientation, degree);
                }
            }
            this.lastDegree = degree;
        }
    }

    /**
     * Commits a final position and clears dragging, so later spring updates no longer move the
     * window.
     */
    public void setCameraViewPosition(float x, float y) {
        if (this.cameraView == null) {
            return;
        }
        this.dragging = false;
        WindowManager.LayoutParams layoutParams = this.cameraLayoutParams;
        int left = (int) x;
        layoutParams.x = left;
        int top = (int) y;
        layoutParams.y = top;
        this.cameraRect.offsetTo(left, top);
        this.windowManager.updateViewLayout(this.cameraView, this.cameraLayoutParams);
    }

    /**
     * Calling this again is harmless for the view. The spring manager is released and nulled, so
     * springs do not run until addCameraView builds them again.
     */
    public void removeCameraView() {
        if (this.cameraView != null) {
            this.logger.debug("removeCameraView");
            this.windowManager.removeView(this.cameraView);
            this.cameraView = null;
        }
        SpringManager springManager = this.motionController;
        if (springManager != null) {
            springManager.release();
            this.motionController = null;
        }
        // Unregistering here and clearing the flag lets the next addCameraView register again with
        // a fresh first-event skip.
        this.cameraManager.unregisterAvailabilityCallback(this.availabilityCallback);
        this.cameraUnavailable = false;
    }

    /**
     * Returns (initialOrientation − degrees) × 90 mod 360 for inputs 0 to 3, and 0 for any other
     * value. For example, initial 1 and degrees 0 give 90, while initial 0 and degrees 1 give 270.
     */
    public void resetCameraOrientation(int initialOrientation, int degrees) {
        this.logger.debug("resetCameraOrientation\uff1a initialOrientation: " + initialOrientation + "; degrees: " + degrees);
        int rotation = 270;
        if (initialOrientation == 0) {
            if (degrees == 0) {
                rotation = 0;
            } else if (degrees != 1) {
                if (degrees == 2) {
                    rotation = 180;
                } else if (degrees != 3) {
                    rotation = 0;
                } else {
                    rotation = 90;
                }
            }
        } else if (initialOrientation == 1) {
            if (degrees != 0) {
                if (degrees != 1) {
                    if (degrees != 2) {
                        if (degrees != 3) {
                            rotation = 0;
                        } else {
                            rotation = 180;
                        }
                    }
                } else {
                    rotation = 0;
                }
            } else {
                rotation = 90;
            }
        } else if (initialOrientation == 3) {
            if (degrees != 0) {
                if (degrees == 1) {
                    rotation = 180;
                } else if (degrees != 2) {
                    rotation = 0;
                } else {
                    rotation = 90;
                }
            }
        } else if (initialOrientation == 2) {
            if (degrees == 0) {
                rotation = 180;
            } else if (degrees == 1) {
                rotation = 90;
            } else if (degrees == 2 || degrees != 3) {
                rotation = 0;
            }
        } else {
            rotation = 0;
        }
        this.logger.debug("reset Camera Rotation: " + rotation);
        this.cameraView.setRotation(rotation);
    }

    /**
     * Cancels spring motion only while a drag is active. It then rebuilds the active rect from the
     * current display rotation and the last crop, and puts the window back at the configured
     * position.
     */
    public void resetCameraViewPosition() {
        Display display = ((DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return;
        }
        SpringManager springManager = this.motionController;
        if (springManager != null && this.dragging) {
            springManager.cancelAnimations("reset CameraView Position");
        }
        this.dragging = false;
        updateActiveRect(display.getRotation(), this.displayRect);
        this.logger.debug("resetCameraViewPosition: mCameraViewPositionX: " + this.positionX + "; ");
        this.cameraRect.offsetTo(this.positionX, this.positionY);
        new WindowViewController(this.windowManager).setPosition(this.positionX, this.positionY, this.cameraView);
    }

    /**
     * Rotation 1 or 3 swaps the configured width and height. The active rect is recomputed with
     * the orientation passed in as its rotation. The new size is applied through the view's own
     * layout params, and the outline is set to match.
     */
    public void resetCameraViewSize(int orientation) {
        boolean portrait;
        int dimensionPixelOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_width);
        int dimensionPixelOffset2 = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_height);
        if (orientation != 0 && orientation != 2) {
            this.cameraWidth = dimensionPixelOffset2;
            this.cameraHeight = dimensionPixelOffset;
            portrait = false;
        } else {
            this.cameraWidth = dimensionPixelOffset;
            this.cameraHeight = dimensionPixelOffset2;
            portrait = true;
        }
        updateActiveRect(orientation, this.displayRect);
        this.logger.debug("resetCameraViewPosition: mCameraViewPositionX: " + this.positionX + "; ");
        this.cameraRect.offsetTo(this.positionX, this.positionY);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.cameraView.getLayoutParams();
        layoutParams.width = this.cameraWidth;
        layoutParams.height = this.cameraHeight;
        this.logger.debug("resetCameraViewSize width: " + this.cameraWidth + "; height: " + this.cameraHeight);
        this.cameraView.setLayoutParams(layoutParams);
        this.cameraView.setOutlineShape(portrait);
    }

    /**
     * Stores the caller's point object as is. It takes effect at the next updateActiveRect.
     */
    public void setTouchPoint(PointF pointF) {
        this.activePoint = pointF;
    }

    @Override
    public void onSpringStart(SpringEvent event) {
    }

    /**
     * Only events of type 2 commit the transform as the window's final position, which also ends
     * the drag state.
     */
    @Override
    public void onSpringEnd(SpringEvent event) {
        if (event.getType() == 2) {
            Transform transform = event.getTransform();
            setCameraViewPosition(transform.x, transform.y);
        }
    }

    @Override
    public void onSpringCancel(SpringEvent event) {
    }

    /**
     * Every spring frame goes through moveCameraView, which moves the window only while dragging.
     */
    @Override
    public void onSpringUpdate(SpringEvent event) {
        Transform transform = event.getTransform();
        moveCameraView(transform.x, transform.y);
    }

    /**
     * Does nothing if a view already exists. Display rotation 1 or 3 selects orientation 2
     * (landscape size), and anything else selects 1. The window is added at positionX and
     * positionY, and springs are then sized and tuned for it.
     */
    public void addCameraView() {
        if (this.cameraView != null) {
            return;
        }
        // removeCameraView released the springs and the availability callback; a re-add needs
        // them again.
        if (this.motionController == null) {
            this.cameraManager.registerAvailabilityCallback(this.availabilityCallback, this.handler);
            initControllers();
        }
        final Display display = ((DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return;
        }
        int orientation = (display.getRotation() == 1 || display.getRotation() == 3) ? 2 : 1;
        this.cameraView = new CameraView(this.context, orientation, this.viewListener);
        this.cameraView.setOnTouchListener(this.touchListener);
        this.cameraView.setOnCropListener(rect -> onCropRect(display, rect));
        int dimensionPixelOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_width);
        int dimensionPixelOffset2 = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_height);
        if (orientation == 1) {
            this.cameraWidth = dimensionPixelOffset;
            this.cameraHeight = dimensionPixelOffset2;
            // This overwrites the positionY field itself, so later resets also use this offset.
            if (SeedlingCommonUtil.supportFluidDisplay) {
                this.positionY = this.context.getResources().getDimensionPixelOffset(R.dimen.camera_view_position_seedling_y);
            }
        } else {
            this.cameraWidth = dimensionPixelOffset2;
            this.cameraHeight = dimensionPixelOffset;
        }
        this.logger.debug("addCameraView CameraWidth: " + this.cameraWidth + "; cameraHeight: " + this.cameraHeight);
        addCameraViewToWindow(this.positionX, this.positionY, this.cameraWidth, this.cameraHeight, this.cameraView);
        if (this.positionSpring == null || this.activeRectSpring == null) {
            return;
        }
        // cameraRect is only created here, after the window add, so touch hit-testing needs
        // addCameraView to have run.
        int left = this.positionX;
        int top = this.positionY;
        this.cameraRect = new Rect(left, top, this.cameraWidth + left, this.cameraHeight + top);
        this.springConfig.setStartPosition(this.positionX, this.positionY);
        // Drag frequency and damping are tuned from a value derived from the window size before
        // the spring parameters are reapplied.
        int multiplyDp = FloatViewUtils.multiplyDp(this.cameraWidth, this.cameraHeight);
        PhysicsTuner.updateDragFrequency(multiplyDp, true);
        PhysicsTuner.updateDampingRatio(multiplyDp, true);
        this.activeRectSpring.setSpringParameters(6.0f, 1.22f);
        this.positionSpring.setSpringParameters(FloatStore.INSTANCE.getOffsetY(), 1.02f);
        this.activeRectSpring.setSize(this.cameraWidth, this.cameraHeight);
        this.positionSpring.setSize(this.cameraWidth, this.cameraHeight);
    }

    /**
     * Reads the rotation the view recorded when it last set its display orientation.
     */
    public int getCameraRotation() {
        return this.cameraView.getRotationWhenSetDisplayOrientation();
    }

    /**
     * Writes both fields, so the next onOrientationChanged compares against this value.
     */
    public void setInitialOrientation(int orientation) {
        this.initialOrientation = orientation;
        this.lastDegree = orientation;
    }
}
