/*
 * Shows a full-screen overlay where the user picks a rectangle of the screen and then confirms or
 * cancels it with two drawn buttons. Touch input enters through onTouchEvent. trackPointers counts
 * fingers, onTouchDown asks AlignHelper for a drag mode, and onTouchMove turns finger deltas into
 * edge, corner or whole-frame moves of cropRect. ACTION_UP either reports a button tap to the
 * CropListener or restores button opacity and gesture exclusion. onDraw lays out cropRect from the
 * source size when needsLayout is set, dims everything outside the frame, and places the buttons
 * above, below or inside the frame from the last drag mode and the free space. isShowing separates
 * choosing the area from the state after a button tap, and it decides whether a rotation, width or
 * observed-setting change only cancels the selection or also removes the view and posts a
 * stop-record event.
 */
package com.oplus.screenrecorder;

import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.oplus.screenrecorder.floatwindow.R;

import crop.AlignHelper;
import crop.AppContext;
import crop.CropMaskDrawable;

import app.display.DeviceUtils;
import app.display.EncoderCapabilityHelper;
import app.display.FloatViewUtils;
import app.display.RecorderSettings;
import app.display.TagLogger;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

import app.floatwindow.QuickToast;

import java.util.ArrayList;

import display.offset.FloatPositionHelper;

import kotlin.Pair;

import app.floatwindow.util.FoldDeviceUtils;

import recorder.crop.CropViewManager;

public class CropView extends View {

    /**
     * The selected area in view pixels. Drags, clamps and layout all write into this one instance,
     * and getCropViewRect hands out this same object.
     */
    private final Rect cropRect;

    /**
     * Scratch rects that hold the button bounds before they are passed to the drawables.
     */
    private final Rect cancelBounds;
    /**
     * Rebuilt with six rects by updateGestureExclusion on every ACTION_UP.
     */
    private ArrayList systemGestureRects;
    private final Rect sureBounds;
    private Drawable cancelDrawable;
    private Drawable sureDrawable;
    private CropMaskDrawable maskDrawable;
    private final TagLogger logger;
    private CropListener listener;
    /**
     * Where the last ACTION_DOWN landed. ACTION_UP compares against it to tell a tap, under 10 px
     * on both axes, from a drag.
     */
    private final PointF touchDownPoint;
    /**
     * True when the down point lay inside cropRect. Drag mode 1024 translates the whole frame only
     * in that case and otherwise goes through the resize path.
     */
    private boolean touchInsideCrop;
    /**
     * Last processed finger position. Each move event uses its distance from this point as the
     * delta.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * 1 while one finger is down, and 3 once more than one is seen (trackPointers passes through 2
     * inside one call). Moves are applied only in state 1.
     */
    private int pointerState;

    /**
     * Set by AlignHelper on touch down and reset to 0 on any pointer up. In the code below, 1, 2,
     * 4 and 8 move the left, top, right and bottom edge, and 3, 6, 9 and 12 move two edges at
     * once. 1024 moves the whole frame when the touch began inside it.
     */
    private int dragMode;
    /**
     * Button coordinates in view pixels. -1 means not yet laid out, and drawButtons skips drawing
     * while any of the six is negative.
     */
    private int cancelLeft;
    private int buttonTop;
    private int cancelRight;
    private int buttonBottom;
    private int sureLeft;
    private int sureRight;
    /**
     * Size passed to setSourceSize, in dp; onDraw converts it to pixels.
     */
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Remembers which side of the frame the buttons were last placed on, so modes 1, 4, 1024 and
     * 2048 keep them on that side.
     */
    private boolean isAboveCrop;
    /**
     * When set, the next onDraw rebuilds cropRect from the source size, replacing any user
     * adjustment.
     */
    private boolean needsLayout;
    /**
     * True while the area is still being chosen. Either button tap sets it false, after which the
     * buttons stay transparent and the mask dim is hidden.
     */
    private boolean isShowing;
    private Display display;
    private boolean hasCutout;
    /**
     * Value of FloatViewUtils.isUnFolded as last stored by init or showConfigToast.
     */
    private boolean lastConfigState;
    private QuickToast toast;
    /**
     * Captured once in init together with screenWidth. onConfigurationChanged compares the current
     * display against both.
     */
    private int recordRotation;
    private int screenWidth;
    private int screenHeight;
    private boolean isFoldable;
    private Context context;
    private int navBarHeight;
    private int statusBarHeight;
    private AppContext accessibilityHelper;
    /**
     * Margin, 1.33 dp in pixels, that the frame keeps from every view edge while dragged.
     */
    private int minCropLeft;
    /**
     * Fixed floor of 66 dp used when computing minCropSize.
     */
    private int minCropSizePx;
    private AlignHelper alignHelper;
    /**
     * Smallest width and height a resize may leave, computed by getScreenSizeData.
     */
    private int minCropSize;
    /**
     * Built on a main-looper Handler, so onChange runs on the UI thread. It is registered on
     * attach and unregistered on detach.
     */
    private ContentObserver settingsObserver;

    /**
     * All three constructors set the same defaults and observer and then call init, so new state
     * must be added to each of them.
     */
    public CropView(Context context) {
        super(context);
        this.cropRect = new Rect();
        this.cancelBounds = new Rect();
        this.sureBounds = new Rect();
        this.logger = TagLogger.create("CropView");
        this.touchDownPoint = new PointF();
        this.touchInsideCrop = true;
        this.lastTouchX = 0;
        this.lastTouchY = 0;
        this.pointerState = 1;
        this.dragMode = 0;
        this.cancelLeft = -1;
        this.buttonTop = -1;
        this.cancelRight = -1;
        this.buttonBottom = -1;
        this.sureLeft = -1;
        this.sureRight = -1;
        this.isAboveCrop = false;
        this.needsLayout = true;
        this.isShowing = true;
        this.hasCutout = false;
        this.recordRotation = -1;
        this.screenWidth = -1;
        this.screenHeight = -1;
        this.isFoldable = false;

        this.navBarHeight = 0;

        this.statusBarHeight = 0;

        this.minCropLeft = 0;
        this.minCropSizePx = 0;

        this.minCropSize = 0;

        // If the observed setting changes while the area is still being chosen, the selection is
        // cancelled once. After a button tap, the view is removed and recording is stopped
        // instead.
        this.settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {

                super.onChange(selfChange);
                if (isShowing) {

                    if (listener != null) {

                        showSizeChangeToast();
                        listener.onCancel();
                        // Clearing the listener makes repeated changes, later config changes and
                        // button taps do nothing in this phase.
                        listener = null;
                    }
                } else {

                    showSizeChangeToast();
                    CropViewManager.INSTANCE.removeCropView();
                    EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
                }
            }
        };
        init(context);
    }

    /**
     * Same initialisation as the one-argument constructor, used when inflating from XML.
     */
    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cropRect = new Rect();
        this.cancelBounds = new Rect();
        this.sureBounds = new Rect();
        this.logger = TagLogger.create("CropView");
        this.touchDownPoint = new PointF();
        this.touchInsideCrop = true;
        this.lastTouchX = 0;
        this.lastTouchY = 0;
        this.pointerState = 1;
        this.dragMode = 0;
        this.cancelLeft = -1;
        this.buttonTop = -1;
        this.cancelRight = -1;
        this.buttonBottom = -1;
        this.sureLeft = -1;
        this.sureRight = -1;
        this.isAboveCrop = false;
        this.needsLayout = true;
        this.isShowing = true;
        this.hasCutout = false;
        this.recordRotation = -1;
        this.screenWidth = -1;
        this.screenHeight = -1;
        this.isFoldable = false;

        this.navBarHeight = 0;

        this.statusBarHeight = 0;

        this.minCropLeft = 0;
        this.minCropSizePx = 0;

        this.minCropSize = 0;

        this.settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {

                super.onChange(selfChange);
                if (isShowing) {

                    if (listener != null) {

                        showSizeChangeToast();
                        listener.onCancel();
                        listener = null;
                    }
                } else {

                    showSizeChangeToast();
                    CropViewManager.INSTANCE.removeCropView();
                    EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
                }
            }
        };
        init(context);
    }

    /**
     * Same initialisation, with a default style attribute.
     */
    public CropView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.cropRect = new Rect();
        this.cancelBounds = new Rect();
        this.sureBounds = new Rect();
        this.logger = TagLogger.create("CropView");
        this.touchDownPoint = new PointF();
        this.touchInsideCrop = true;
        this.lastTouchX = 0;
        this.lastTouchY = 0;
        this.pointerState = 1;
        this.dragMode = 0;
        this.cancelLeft = -1;
        this.buttonTop = -1;
        this.cancelRight = -1;
        this.buttonBottom = -1;
        this.sureLeft = -1;
        this.sureRight = -1;
        this.isAboveCrop = false;
        this.needsLayout = true;
        this.isShowing = true;
        this.hasCutout = false;
        this.recordRotation = -1;
        this.screenWidth = -1;
        this.screenHeight = -1;
        this.isFoldable = false;

        this.navBarHeight = 0;

        this.statusBarHeight = 0;

        this.minCropLeft = 0;
        this.minCropSizePx = 0;

        this.minCropSize = 0;

        this.settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {

                super.onChange(selfChange);
                if (isShowing) {

                    if (listener != null) {

                        showSizeChangeToast();
                        listener.onCancel();
                        listener = null;
                    }
                } else {

                    showSizeChangeToast();
                    CropViewManager.INSTANCE.removeCropView();
                    EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
                }
            }
        };
        init(context);
    }

    /**
     * Creates the toast on first use and reuses it for every later message.
     */
    private void showSizeChangeToast() {

        if (this.toast == null) {
            this.toast = new QuickToast(this.context, false);
        }
        if (this.context != null) {
            this.logger.debug("CropView isAreaChange show Toast");
            this.toast.showText(context.getString(R.string.area_record_screen_size_change_msg));
        }
    }

    /**
     * Shows the configuration message only when FloatViewUtils.isUnFolded() returns the same value
     * as lastConfigState. The current value is then stored for the next comparison.
     */
    private void showConfigToast() {

        if (this.toast == null) {
            this.toast = new QuickToast(this.context, false);
        }
        if (this.context != null) {

            if (this.lastConfigState == FloatViewUtils.isUnFolded()) {
                this.toast.showText(this.context.getString(R.string.area_record_config_msg));
            }
            this.lastConfigState = FloatViewUtils.isUnFolded();
        }
    }

    /**
     * Resizes the frame for the current drag mode. A corner result is tried first, then an edge
     * result, and with neither the frame is unchanged. Left and top are then raised to
     * minCropLeft, and right and bottom lowered to the given limits.
     */
    private void clampCropRect(int dx, int dy, int maxRight, int maxBottom) {
        Rect rect = computeCornerRect(dx, dy);
        if (rect == null) {
            rect = computeEdgeRect(dx, dy);
        }
        if (rect == null) {
            rect = this.cropRect;
        }
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int i = this.minCropLeft;
        if (left < i) {
            left = i;
        }
        int i2 = this.minCropLeft;
        if (top < i2) {
            top = i2;
        }
        if (right > maxRight) {
            right = maxRight;
        }
        if (bottom > maxBottom) {
            bottom = maxBottom;
        }
        this.cropRect.set(left, top, right, bottom);
    }

    /**
     * Starts a gesture: stores the down point, seeds delta tracking, and asks AlignHelper which
     * part of the mask bounds was hit. Both buttons are hidden for the modes it reports.
     */
    private void onTouchDown(MotionEvent event) {
        this.touchDownPoint.x = event.getX();
        this.touchDownPoint.y = event.getY();
        this.lastTouchX = event.getX();
        this.lastTouchY = event.getY();
        this.dragMode = this.alignHelper.resolveDragMode((int) this.lastTouchX, (int) this.lastTouchY, this.maskDrawable.getBounds());
        if (this.alignHelper.shouldHideButtons(this.dragMode)) {
            this.cancelDrawable.setAlpha(0);
            this.sureDrawable.setAlpha(0);
        }
        // Recorded here because moveCropRect uses it to choose between translating and resizing in
        // mode 1024.
        this.touchInsideCrop = this.cropRect.contains((int) event.getX(), (int) event.getY());
    }

    private void onTouchMove(MotionEvent event) {
        if (this.pointerState == 3) {
            this.logger.debug("mStatusMultiTouching");
        }
        // Nothing moves while several fingers are down. trackPointers resets the reference point
        // on return to one finger, so the first delta afterwards does not jump.
        if (this.pointerState == 1) {
            // Each delta is truncated toward zero per event, so a 0.6 px step gives 0 and the
            // frame stays put.
            int dx = (int) (event.getX() - this.lastTouchX);
            int dy = (int) (event.getY() - this.lastTouchY);
            this.lastTouchX = event.getX();
            this.lastTouchY = event.getY();
            // In the frame-moving mode, the buttons are hidden only when the x or y delta is
            // positive.
            if (this.dragMode == 1024 && (dx > 0 || dy > 0)) {
                this.cancelDrawable.setAlpha(0);
                this.sureDrawable.setAlpha(0);
            }
            if (!(dx == 0 && dy == 0)) {
                moveCropRect(dx, dy);
            }
            // Redraws on every single-finger move, even with a zero delta.
            invalidate();
        }
    }

    /**
     * Returns a new rect for the two-edge modes 3, 6, 9 and 12, or null for any other mode. Each
     * moved edge is pulled back so the span stays at least minCropSize. Example, mode 3 with left
     * 280, right 500, minCropSize 198 and dx 40: l becomes 320, the width of 180 is under 198, so
     * l is set to 302.
     */
    private Rect computeCornerRect(int dx, int dy) {
        Rect rect = this.cropRect;
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int mode = this.dragMode;
        if (mode == 3) {
            int l = left + dx;
            int t = top + dy;
            if (right - l < this.minCropSize) {
                l = right - this.minCropSize;
            }
            if (bottom - t < this.minCropSize) {
                t = bottom - this.minCropSize;
            }
            return new Rect(l, t, right, bottom);
        } else if (mode == 6) {
            int t2 = top + dy;
            int r = right + dx;
            if (r - left < this.minCropSize) {
                r = left + this.minCropSize;
            }
            if (bottom - t2 < this.minCropSize) {
                t2 = bottom - this.minCropSize;
            }
            return new Rect(left, t2, r, bottom);
        } else if (mode == 9) {
            int l2 = left + dx;
            int b2 = bottom + dy;
            if (right - l2 < this.minCropSize) {
                l2 = right - this.minCropSize;
            }
            if (b2 - top < this.minCropSize) {
                b2 = top + this.minCropSize;
            }
            return new Rect(l2, top, right, b2);
        } else if (mode != 12) {
            return null;
        } else {
            int r2 = right + dx;
            int b = bottom + dy;
            if (r2 - left < this.minCropSize) {
                r2 = left + this.minCropSize;
            }
            if (b - top < this.minCropSize) {
                b = top + this.minCropSize;
            }
            return new Rect(left, top, r2, b);
        }
    }

    /**
     * Scales the encoder's minimum resolution to screen pixels. Each axis is multiplied by screen
     * size over current recording resolution and rounded up. An axis falls back to 0 when no
     * current resolution exists or its minimum is not positive. Each axis is raised to
     * minCropSizePx and the larger is kept. Example: minimum width 320, current width 1080 and
     * screen width 1080 give 320; with height 0 and minCropSizePx 198, minCropSize becomes
     * max(320, 198) = 320.
     */
    private void getScreenSizeData() {

        Pair<Integer, Integer> minResolution = EncoderCapabilityHelper.getMinResolution(RecorderSettings.getInstance(this.context).getVideoEncoding());
        Pair<Integer, Integer> currentResolutionAndBitRate = FloatWindowComponentProvider.getCurrentResolutionAndBitRate(this.context);
        int ceil = 0;
        int ceil2 = (currentResolutionAndBitRate == null || ((Integer) minResolution.getFirst()).intValue() <= 0) ? 0 : (int) Math.ceil(((float) ((Integer) minResolution.getFirst()).intValue() / ((float) ((Integer) currentResolutionAndBitRate.getFirst()).intValue())) * ((float) this.screenWidth));
        if (!(currentResolutionAndBitRate == null || ((Integer) minResolution.getSecond()).intValue() <= 0)) {
            ceil = (int) Math.ceil(((float) ((Integer) minResolution.getSecond()).intValue() / ((float) ((Integer) currentResolutionAndBitRate.getSecond()).intValue())) * ((float) this.screenHeight));
        }
        this.minCropSize = Math.max(ceil2 < this.minCropSizePx ? this.minCropSizePx : ceil2, ceil < this.minCropSizePx ? this.minCropSizePx : ceil);
    }

    /**
     * Handles the single-edge modes 1, 2, 4 and 8 in the same way. Only that edge moves, and it
     * stops where the span would fall below minCropSize. Other modes return null.
     */
    private Rect computeEdgeRect(int dx, int dy) {
        Rect rect = this.cropRect;
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int i = this.dragMode;
        if (i == 1) {
            int l = left + dx;
            if (right - l < this.minCropSize) {
                l = right - this.minCropSize;
            }
            return new Rect(l, top, right, bottom);
        } else if (i == 2) {
            int t = top + dy;
            if (bottom - t < this.minCropSize) {
                t = bottom - this.minCropSize;
            }
            return new Rect(left, t, right, bottom);
        } else if (i == 4) {
            int r = right + dx;
            if (r - left < this.minCropSize) {
                r = left + this.minCropSize;
            }
            return new Rect(left, top, r, bottom);
        } else if (i != 8) {
            return null;
        } else {
            int b = bottom + dy;
            if (b - top < this.minCropSize) {
                b = top + this.minCropSize;
            }
            return new Rect(left, top, right, b);
        }
    }

    /**
     * The buttons count as fitting inside the frame when its width exceeds 136 dp and its height
     * exceeds 48 + 40 dp. With hasCutout set, navBarHeight is added to the width threshold.
     */
    private void drawForMode(Canvas canvas) {
        boolean isInside = false;
        if (this.hasCutout) {
            if (this.cropRect.right - this.cropRect.left > dpToPx(this.context, 136.0f) + this.navBarHeight &&
                    this.cropRect.bottom - this.cropRect.top > dpToPx(this.context, 48.0f) + dpToPx(this.context, 40.0f)) {
                isInside = true;
            }

        } else if (this.cropRect.right - this.cropRect.left > dpToPx(this.context, 136.0f) &&
                this.cropRect.bottom - this.cropRect.top > dpToPx(this.context, 48.0f) + dpToPx(this.context, 40.0f)) {
            isInside = true;
        }

        // Mode 0 draws the default pair under the mask. 2, 3 and 6 force the top side and 8, 9 and
        // 12 the bottom, saving that side in isAboveCrop. 1, 4, 1024 and 2048 reuse the saved
        // side, and any other mode draws no buttons.
        int i = this.dragMode;
        if (i == 0) {
            drawDefaultButtons(canvas);
        } else if (i == 1) {
            if (this.isAboveCrop) {
                drawAboveMode(isInside, canvas);
            } else {
                drawBelowMode(isInside, canvas);
            }
        } else if (i == 2 || i == 3) {
            this.isAboveCrop = true;
            drawAboveMode(isInside, canvas);
        } else if (i == 4) {
            if (this.isAboveCrop) {
                drawAboveMode(isInside, canvas);
            } else {
                drawBelowMode(isInside, canvas);
            }
        } else if (i == 6) {
            this.isAboveCrop = true;
            drawAboveMode(isInside, canvas);
        } else if (i == 8 || i == 9) {
            this.isAboveCrop = false;
            drawBelowMode(isInside, canvas);
        } else if (i != 12) {
            if (!(i == 1024 || i == 2048)) {
                return;
            }
            if (this.isAboveCrop) {
                drawAboveMode(isInside, canvas);
            } else {
                drawBelowMode(isInside, canvas);
            }
        } else {
            this.isAboveCrop = false;
            drawBelowMode(isInside, canvas);
        }
    }

    /**
     * The bounds set here are also what handleButtonClick, getCancelRect and getSureRect read.
     * When drawing is skipped, the previous hit areas stay in place.
     */
    private void drawButtons(Canvas canvas) {
        boolean hasCancel = this.cancelLeft >= 0 && this.cancelRight >= 0 && this.sureLeft >= 0;
        boolean hasSure = this.sureRight >= 0 && this.buttonTop >= 0 && this.buttonBottom >= 0;
        if (hasCancel && hasSure) {
            this.cancelBounds.set(this.cancelLeft, this.buttonTop, this.cancelRight, this.buttonBottom);
            this.sureBounds.set(this.sureLeft, this.buttonTop, this.sureRight, this.buttonBottom);
            this.cancelDrawable.setBounds(this.cancelBounds);
            this.sureDrawable.setBounds(this.sureBounds);
            this.cancelDrawable.draw(canvas);
            this.sureDrawable.draw(canvas);
        }
    }


    private void trackPointers(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            // Both checks run in order, so one event with two pointers takes the state from 1
            // straight to 3.
            if (this.pointerState == 1) {
                this.pointerState = 2;
            }
            if (this.pointerState == 2) {
                this.pointerState = 3;
            }
        } else {
            int statePointer = this.pointerState;
            // After multi-touch ends, the remaining pointer becomes the new reference, so the next
            // move measures from it.
            if (statePointer == 2 || statePointer == 3) {
                this.lastTouchX = event.getX();
                this.lastTouchY = event.getY();
            }
            this.pointerState = 1;
        }
    }

    /**
     * Reads display, bar and density values once. context, screenWidth, screenHeight and
     * minCropSizePx must all be set before getScreenSizeData, which reads them.
     */
    private void init(Context context2) {
        this.context = context2;

        DisplayManager displayManager = (DisplayManager) context2.getSystemService(Context.DISPLAY_SERVICE);
        // The default display is used for rotation here and again in onConfigurationChanged.
        this.display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        this.isFoldable = FloatViewUtils.isGestureNavigationMode(context2);
        this.recordRotation = this.display.getRotation();

        this.screenWidth = DeviceUtils.getRealScreenSize(context2).x;
        this.screenHeight = DeviceUtils.getRealScreenSize(context2).y;

        this.hasCutout = FoldDeviceUtils.isLandscapeDisplay(context2);
        this.systemGestureRects = new ArrayList();

        this.maskDrawable = new CropMaskDrawable(context2);

        this.cancelDrawable = ContextCompat.getDrawable(context2, R.drawable.area_recorder_cancel);
        this.sureDrawable = ContextCompat.getDrawable(context2, R.drawable.area_recorder_sure);

        this.navBarHeight = FloatViewUtils.getNavigationBarHeight(context2);

        this.statusBarHeight = FloatViewUtils.getStatusBarHeight(context2);

        this.minCropLeft = dpToPx(context2, 1.33f);

        this.minCropSizePx = dpToPx(context2, 66.0f);

        getScreenSizeData();


        // Keeps the system's force-dark pass from recoloring the overlay and button drawables.
        setForceDarkAllowed(false);
        // The helper becomes the accessibility delegate, and hover, key and focus events are
        // forwarded to it below.
        this.accessibilityHelper = new AppContext(this);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityHelper);
        // AlignHelper receives 22 dp in pixels together with the accessibility manager.
        this.alignHelper = new AlignHelper(dpToPx(context2, 22.0f), (AccessibilityManager) context2.getSystemService(Context.ACCESSIBILITY_SERVICE));
        this.lastConfigState = FloatViewUtils.isUnFolded();
    }

    /**
     * Limits are the view size minus minCropLeft on the right and bottom. The whole frame is
     * translated only in mode 1024 with a down point inside it; every other case resizes through
     * clampCropRect.
     */
    private void moveCropRect(int dx, int dy) {
        int maxRight = getWidth() - this.minCropLeft;
        int maxBottom = getHeight() - this.minCropLeft;
        Rect rect = this.cropRect;
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        if (this.dragMode != 1024 || !this.touchInsideCrop) {
            clampCropRect(dx, dy, maxRight, maxBottom);
            return;
        }
        int w = right - left;
        int h = bottom - top;
        int l = left + dx;
        int t = top + dy;
        // Only the position is clamped, so width and height stay fixed. Example: width 400,
        // maxRight 1076, left 700 and dx 10 give l 710, whose right edge 1110 overshoots, so l is
        // pulled back to 676.
        if (l < this.minCropLeft) {
            l = this.minCropLeft;
        } else if (l + w > maxRight) {
            l = maxRight - w;
        }
        int r = l + w;
        if (t < this.minCropLeft) {
            t = this.minCropLeft;
        } else if (t + h > maxBottom) {
            t = maxBottom - h;
        }
        rect.set(l, t, r, h + t);
    }

    /**
     * Hit-tests the drawable bounds from the last draw. Cancel wins when both contain the point,
     * and a point in neither does nothing.
     */
    private void handleButtonClick(int x, int y) {
        if (this.listener == null) {
            this.logger.verbose("onButtonClick listener is null");
            return;
        }
        boolean isCancelClick = this.cancelDrawable.getBounds().contains(x, y);
        boolean isSureClick = this.sureDrawable.getBounds().contains(x, y);
        this.logger.debug("onButtonClick isCancelClick:" + isCancelClick + " isSureClick:" + isSureClick);
        if (isCancelClick) {
            // isShowing turns false before the callback, so the rest of ACTION_UP sets alpha 0 and
            // the next onDraw hides the dim.
            this.isShowing = false;
            this.listener.onCancel();
            this.listener = null;
        } else if (isSureClick) {
            this.isShowing = false;
            CropListener cropListener = this.listener;
            Rect rect = this.cropRect;
            // The confirmed area is reported as cropRect's view-pixel edges.
            cropListener.onSure((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom);
            // Clearing the listener turns later taps into the early return above.
            this.listener = null;
        }
    }


    // Keeps the corner and side handles of the crop frame clear of system gestures.
    private void updateGestureExclusion() {
        // Without a context no dimensions can be read, and the previous rects stay in effect.
        if (getContext() == null) {
            return;
        }
        int exclusionWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_18);
        int buttonHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_22);
        int cornerWidth = exclusionWidth * 2;

        Rect cropRectT = this.cropRect;
        int rectTop = cropRectT.top;
        int rectBottom = cropRectT.bottom;
        // Top of a buttonHeight-tall strip centred vertically on the frame. Example: top 200,
        // bottom 800 and buttonHeight 66 give 200 + (600 - 66) / 2 = 467.
        int sideCornerTop = rectTop + ((rectBottom - rectTop) - buttonHeight) / 2;
        int outerLeft = cropRectT.left - exclusionWidth;
        int outerTop = rectTop - exclusionWidth;
        int outerRight = cropRectT.right + exclusionWidth;
        int outerBottom = rectBottom + exclusionWidth;
        // Each corner square is 2 × exclusionWidth wide and starts exclusionWidth outside the
        // frame, so it is centred on a frame corner.
        Rect rect1 = new Rect(outerLeft, outerTop, outerLeft + cornerWidth, outerTop + cornerWidth);
        Rect rect2 = new Rect(outerRight - cornerWidth, outerTop, outerRight, outerTop + cornerWidth);
        Rect rect3 = new Rect(outerLeft, outerBottom - cornerWidth, outerLeft + cornerWidth, outerBottom);
        Rect rect4 = new Rect(outerRight - cornerWidth, outerBottom - cornerWidth, outerRight, outerBottom);

        // Only the left and right sides get a mid-edge strip; the middles of the top and bottom
        // edges get none.
        Rect left = new Rect(outerLeft, sideCornerTop, outerLeft + cornerWidth, sideCornerTop + buttonHeight);
        Rect right = new Rect(outerRight - cornerWidth, sideCornerTop, outerRight, sideCornerTop + buttonHeight);

        this.systemGestureRects.clear();
        this.systemGestureRects.add(rect1);
        this.systemGestureRects.add(rect2);
        this.systemGestureRects.add(rect3);
        this.systemGestureRects.add(rect4);
        this.systemGestureRects.add(left);
        this.systemGestureRects.add(right);

        // Replaces whatever exclusion rects this view had set before.
        setSystemGestureExclusionRects(this.systemGestureRects);
    }

    /**
     * Buttons go under the frame when the gap to the view bottom exceeds 68 dp plus a bar
     * allowance. With hasCutout the allowance is navBarHeight only when isFoldable is set; without
     * hasCutout it is always navBarHeight. Otherwise they go inside the frame bottom when
     * isInside, or else are centred on the view just above the mask bottom.
     */
    private void drawBelowMode(boolean isInside, Canvas canvas) {
        if (this.hasCutout) {
            int statusHeight = 0;
            if (this.isFoldable) {
                statusHeight = this.navBarHeight;
            }
            if (getBottom() - this.cropRect.bottom > dpToPx(this.context, 68.0f) + statusHeight) {
                layoutButtonsBottom();
                drawButtons(canvas);
                return;
            }
        } else if (getBottom() - this.cropRect.bottom > dpToPx(this.context, 68.0f) + this.navBarHeight) {
            layoutButtonsBottom();
            drawButtons(canvas);
            return;
        }

        if (isInside) {
            layoutButtonsCentered();
        } else {
            // Centred on half of getRight(), not on the frame.
            this.cancelLeft = (getRight() / 2) - dpToPx(this.context, 68.0f);
            this.cancelRight = (getRight() / 2) - dpToPx(this.context, 20.0f);
            this.buttonTop = (this.maskDrawable.getBounds().bottom - dpToPx(this.context, 40.0f)) - dpToPx(this.context, 48.0f);
            this.buttonBottom = this.maskDrawable.getBounds().bottom - dpToPx(this.context, 40.0f);
            this.sureLeft = (getRight() / 2) + dpToPx(this.context, 20.0f);
            this.sureRight = (getRight() / 2) + dpToPx(this.context, 68.0f);
        }
        drawButtons(canvas);
    }

    /**
     * Puts the pair inside the frame, 40 dp above the mask bottom and centred on the mask.
     */
    private void layoutButtonsCentered() {
        this.cancelLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 68.0f);
        this.cancelRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 20.0f);
        this.buttonTop = (this.maskDrawable.getBounds().bottom - dpToPx(this.context, 40.0f)) - dpToPx(this.context, 48.0f);
        this.buttonBottom = this.maskDrawable.getBounds().bottom - dpToPx(this.context, 40.0f);
        this.sureLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 20.0f);
        this.sureRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 68.0f);

        // With hasCutout, the row moves left by however far the confirm button passes getRight() -
        // navBarHeight. Example: getRight 1080, navBarHeight 100 and sureRight 1050 give an
        // overflow of 70, so all four x values move 70 px left.
        if (this.hasCutout && this.sureRight > getRight() - this.navBarHeight) {
            int offset = this.sureRight - (getRight() - this.navBarHeight);
            this.cancelLeft -= offset;
            this.cancelRight -= offset;
            this.sureLeft -= offset;
            this.sureRight -= offset;
        }
    }

    /**
     * Puts the pair 24 dp under the mask. When the frame centre is within 68 dp of either view
     * side, the row is pinned to that side instead of centred.
     */
    private void layoutButtonsBottom() {
        if (((this.cropRect.left + this.cropRect.right) / 2) < dpToPx(this.context, 68.0f)) {

            // Left-pinned row: cancel spans 0 to 48 dp and confirm 88 to 136 dp, keeping the 40 dp
            // gap of the centred layout.
            this.cancelLeft = 0;
            this.cancelRight = dpToPx(this.context, 48.0f);
            this.buttonTop = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f);
            this.buttonBottom = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f) + dpToPx(this.context, 48.0f);
            this.sureLeft = dpToPx(this.context, 68.0f) + dpToPx(this.context, 20.0f);
            this.sureRight = dpToPx(this.context, 136.0f);

        } else if (getRight() - ((this.cropRect.left + this.cropRect.right) / 2) < dpToPx(this.context, 68.0f)) {

            this.cancelLeft = getRight() - dpToPx(this.context, 136.0f);
            this.cancelRight = (getRight() - dpToPx(this.context, 20.0f)) - dpToPx(this.context, 68.0f);
            this.buttonTop = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f);
            this.buttonBottom = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f) + dpToPx(this.context, 48.0f);
            this.sureLeft = getRight() - dpToPx(this.context, 48.0f);
            this.sureRight = getRight();

            // The right-pinned row moves left by the full navBarHeight, not by an overflow amount.
            if (this.hasCutout) {
                this.cancelLeft -= this.navBarHeight;
                this.cancelRight -= this.navBarHeight;
                this.sureLeft -= this.navBarHeight;
                this.sureRight -= this.navBarHeight;
            }
        } else {

            this.cancelLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 68.0f);
            this.cancelRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 20.0f);
            this.buttonTop = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f);
            this.buttonBottom = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f) + dpToPx(this.context, 48.0f);
            this.sureLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 20.0f);
            this.sureRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 68.0f);

            if (this.hasCutout && this.sureRight > getRight() - this.navBarHeight) {
                int offset = this.sureRight - (getRight() - this.navBarHeight);
                this.cancelLeft -= offset;
                this.cancelRight -= offset;
                this.sureLeft -= offset;
                this.sureRight -= offset;
            }
        }
    }

    /**
     * Buttons go above the frame when its top is more than 68 dp plus statusBarHeight down.
     * Otherwise they go inside the frame top when isInside, or else are centred on the view 40 dp
     * below the mask top.
     */
    private void drawAboveMode(boolean isInside, Canvas canvas) {
        if (this.cropRect.top > dpToPx(this.context, 68.0f) + this.statusBarHeight) {
            layoutButtonsTop();
        } else if (isInside) {
            layoutButtonsCenteredTop();
        } else {
            this.cancelLeft = (getRight() / 2) - dpToPx(this.context, 68.0f);
            this.cancelRight = (getRight() / 2) - dpToPx(this.context, 20.0f);
            this.buttonTop = this.maskDrawable.getBounds().top + dpToPx(this.context, 40.0f);
            this.buttonBottom = this.maskDrawable.getBounds().top + dpToPx(this.context, 40.0f) + dpToPx(this.context, 48.0f);
            this.sureLeft = (getRight() / 2) + dpToPx(this.context, 20.0f);
            this.sureRight = (getRight() / 2) + dpToPx(this.context, 68.0f);
        }
        drawButtons(canvas);
    }

    /**
     * Same as layoutButtonsCentered, but placed 40 dp below the mask top.
     */
    private void layoutButtonsCenteredTop() {
        this.cancelLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 68.0f);
        this.cancelRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 20.0f);
        this.buttonTop = this.maskDrawable.getBounds().top + dpToPx(this.context, 40.0f);
        this.buttonBottom = this.maskDrawable.getBounds().top + dpToPx(this.context, 40.0f) + dpToPx(this.context, 48.0f);
        this.sureLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 20.0f);
        this.sureRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 68.0f);

        if (this.hasCutout && this.sureRight > getRight() - this.navBarHeight) {
            int offset = this.sureRight - (getRight() - this.navBarHeight);
            this.cancelLeft -= offset;
            this.cancelRight -= offset;
            this.sureLeft -= offset;
            this.sureRight -= offset;
        }
    }

    /**
     * Same three horizontal cases as layoutButtonsBottom, with the row ending 24 dp above the mask
     * top.
     */
    private void layoutButtonsTop() {
        if (((this.cropRect.left + this.cropRect.right) / 2) < dpToPx(this.context, 68.0f)) {

            this.cancelLeft = 0;
            this.cancelRight = dpToPx(this.context, 48.0f);
            this.buttonTop = this.maskDrawable.getBounds().top - dpToPx(this.context, 24.0f) - dpToPx(this.context, 48.0f);
            this.buttonBottom = this.maskDrawable.getBounds().top - dpToPx(this.context, 24.0f);
            this.sureLeft = dpToPx(this.context, 68.0f) + dpToPx(this.context, 20.0f);
            this.sureRight = dpToPx(this.context, 136.0f);
        } else if (getRight() - ((this.cropRect.left + this.cropRect.right) / 2) < dpToPx(this.context, 68.0f)) {

            this.cancelLeft = getRight() - dpToPx(this.context, 136.0f);
            this.cancelRight = (getRight() - dpToPx(this.context, 20.0f)) - dpToPx(this.context, 68.0f);
            this.buttonTop = this.maskDrawable.getBounds().top - dpToPx(this.context, 24.0f) - dpToPx(this.context, 48.0f);
            this.buttonBottom = this.maskDrawable.getBounds().top - dpToPx(this.context, 24.0f);
            this.sureLeft = getRight() - dpToPx(this.context, 48.0f);
            this.sureRight = getRight();

            if (this.hasCutout) {
                this.cancelLeft -= this.navBarHeight;
                this.cancelRight -= this.navBarHeight;
                this.sureLeft -= this.navBarHeight;
                this.sureRight -= this.navBarHeight;
            }
        } else {
            this.cancelLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 68.0f);
            this.cancelRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 20.0f);
            this.buttonTop = this.maskDrawable.getBounds().top - dpToPx(this.context, 24.0f) - dpToPx(this.context, 48.0f);
            this.buttonBottom = this.maskDrawable.getBounds().top - dpToPx(this.context, 24.0f);
            this.sureLeft = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 20.0f);
            this.sureRight = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 68.0f);

            if (this.hasCutout && this.sureRight > getRight() - this.navBarHeight) {
                int offset = this.sureRight - (getRight() - this.navBarHeight);
                this.cancelLeft -= offset;
                this.cancelRight -= offset;
                this.sureLeft -= offset;
                this.sureRight -= offset;
            }
        }
    }

    /**
     * Restores full opacity and places the pair directly under the mask for mode 0. The six
     * coordinate fields are not changed.
     */
    private void drawDefaultButtons(Canvas canvas) {
        this.cancelDrawable.setAlpha(255);
        this.sureDrawable.setAlpha(255);

        int leftMargin1 = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 68.0f);
        int topMargin1 = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f);
        int rightMargin1 = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) - dpToPx(this.context, 20.0f);
        int bottomMargin1 = this.maskDrawable.getBounds().bottom + dpToPx(this.context, 24.0f) + dpToPx(this.context, 48.0f);
        int leftMargin2 = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 20.0f);
        int rightMargin2 = ((this.maskDrawable.getBounds().left + this.maskDrawable.getBounds().right) / 2) + dpToPx(this.context, 68.0f);

        this.cancelBounds.set(leftMargin1, topMargin1, rightMargin1, bottomMargin1);
        this.sureBounds.set(leftMargin2, topMargin1, rightMargin2, bottomMargin1);
        this.cancelDrawable.setBounds(this.cancelBounds);
        this.sureDrawable.setBounds(this.sureBounds);
        this.cancelDrawable.draw(canvas);
        this.sureDrawable.draw(canvas);
    }

    /**
     * Estimates the vertical centre of the button row for the given side and returns it as a
     * fraction of screenPos.y. Example at density 2, with isAbove and top 600: 600 > 236, so
     * center = 600 - 48 - 94 = 458, and with screenPos.y 2000 the result is 0.229.
     */
    private float getVerticalAlignRatio(boolean isInside, boolean isAbove) {
        int navBarOffset = 0;
        // The navigation bar height is passed to the position helper only when slide gestures are
        // off.
        if (!FloatViewUtils.isSlideGesture(this.context)) {
            navBarOffset = this.navBarHeight;
        }
        PointF screenPos = FloatPositionHelper.computePosition(this.context, navBarOffset);

        int center = 0;
        if (isAbove) {

            if (this.cropRect.top > dpToPx(this.context, 118.0f)) {
                center = (this.cropRect.top - dpToPx(this.context, 24.0f)) - (dpToPx(this.context, 94.0f) / 2);
            } else if (isInside) {
                center = this.cropRect.top + dpToPx(this.context, 24.0f) + (dpToPx(this.context, 94.0f) / 2);
            } else {
                center = this.cropRect.top;
            }
        } else {

            if (getBottom() - this.cropRect.bottom > dpToPx(this.context, 118.0f)) {
                center = this.cropRect.bottom + dpToPx(this.context, 24.0f) + (dpToPx(this.context, 94.0f) / 2);
            } else if (isInside) {
                center = (this.cropRect.bottom - dpToPx(this.context, 24.0f)) - (dpToPx(this.context, 94.0f) / 2);
            } else {
                center = this.cropRect.bottom - (dpToPx(this.context, 94.0f) / 2);
            }
        }

        return center / screenPos.y;
    }

    /**
     * The accessibility helper gets the hover first; the view's own handling runs only when the
     * helper does not consume it.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {

        return this.accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return this.accessibilityHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public int getAlignFlag() {


        return this.alignHelper.getFlag();
    }

    /**
     * Uses stricter thresholds than drawForMode to treat the buttons as inside: width over 204 dp
     * and height over 118 dp. The side comes from alignHelper.isAligned().
     */
    public float getAlignPercent() {
        boolean isInside;
        if (this.cropRect.right - this.cropRect.left <= dpToPx(this.context, 204.0f) || this.cropRect.bottom - this.cropRect.top <= dpToPx(this.context, 118.0f)) {
            isInside = false;
        } else {
            isInside = true;
        }

        return getVerticalAlignRatio(isInside, this.alignHelper.isAligned());
    }

    public Rect getCancelRect() {
        return this.cancelDrawable.getBounds();
    }

    /**
     * Returns the live field, so changes by the caller move the frame.
     */
    public Rect getCropViewRect() {
        return this.cropRect;
    }

    public int getRecordRotation() {
        return this.recordRotation;
    }

    public Rect getSureRect() {
        return this.sureDrawable.getBounds();
    }

    /**
     * Sizes are in dp. The next onDraw re-centres the frame at this size, discarding user
     * adjustments.
     */
    public void setSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.needsLayout = true;
        invalidate();
    }

    /**
     * Adding 0.5 before truncating rounds non-negative values to the nearest pixel, for example
     * 1.33 dp at density 3 gives 4.49, stored as 4.
     */
    public int dpToPx(Context context2, float dpValue) {
        return (int) (dpValue * context2.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Alpha is only set to 0 or 255 in this view, so this reports whether the buttons are
     * currently shown.
     */
    public boolean isSureVisible() {
        return this.sureDrawable.getAlpha() != 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observes the global setting and its descendant URIs; the observer is removed again on
        // detach.
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("oplus_system_folding_mode"), true, this.settingsObserver);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compared against rotation and width captured in init, not against the previous
        // configuration.
        int newRotation = this.display.getRotation();
        int newWidth = DeviceUtils.getRealScreenSize(this.context).x;
        this.logger.debug("onConfigurationChanged mIsShow:" + this.isShowing + " mRotation:" + this.recordRotation + " newRotation:" + newRotation + " newWidth:" + newWidth);

        // Same rotation and same real width: the change is ignored.
        if (this.recordRotation == newRotation && this.screenWidth == newWidth) {

        } else if (this.isShowing) {

            if (this.listener != null) {

                showConfigToast();
                this.listener.onCancel();
                this.listener = null;
            }
        } else {

            showConfigToast();
            CropViewManager.INSTANCE.removeCropView();
            EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
    }

    /**
     * Receives the button results. Because every caller clears the listener afterwards, each
     * listener gets at most one callback.
     */
    public interface CropListener {
        void onCancel();

        void onSure(float left, float top, float right, float bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.needsLayout) {

            // Converts the source size to pixels and shrinks it to fit the view, keeping the
            // source aspect ratio. Example at density 2: 300×200 dp gives 600×400 px, and in a 500
            // px wide view this becomes 500 by 200×500/300 = 333.
            int width = dpToPx(this.context, (float) this.sourceWidth);
            int height = dpToPx(this.context, (float) this.sourceHeight);
            if (width > getWidth()) {
                width = getWidth();
                height = (this.sourceHeight * width) / this.sourceWidth;
            }
            if (height > getHeight()) {
                height = getHeight();
                width = (this.sourceWidth * height) / this.sourceHeight;
            }
            // Centred horizontally. Top is 120 dp for rotations 0 and 2 and 90 dp for rotations 1
            // and 3.
            int left = (getWidth() - width) / 2;
            int top = 0;
            int i = this.recordRotation;
            if (i == 0 || i == 2) {
                top = dpToPx(this.context, 120.0f);
            } else if (i == 1 || i == 3) {
                top = dpToPx(this.context, 90.0f);
            }
            this.cropRect.set(left, top, left + width, height + top);
            this.needsLayout = false;
        }
        this.maskDrawable.setBounds(this.cropRect);
        canvas.save();
        // The DIFFERENCE clip paints the overlay colour only outside the frame. restore drops the
        // clip so the mask and buttons draw unclipped.
        canvas.clipRect(this.cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(this.context.getColor(R.color.float_area_recording_mc));
        canvas.restore();
        if (this.isShowing) {
            this.maskDrawable.showDim();
        } else {
            this.maskDrawable.hideDim();
        }
        this.maskDrawable.draw(canvas);
        drawForMode(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        this.accessibilityHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // When AlignHelper claims a hover, the event is replayed through onTouchEvent. Its action
        // is put back before it reaches super.
        if (this.alignHelper.handleHover(event, this.maskDrawable.getBounds())) {
            int action = event.getAction();
            onTouchEvent(event);
            event.setAction(action);
        }

        return super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before dispatch so pointerState is current for this event's move handling.
        trackPointers(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchDown(event);
        } else if (action == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // Up to 10 px of movement on each axis still counts as a tap on a button.
            if (Math.abs(x - this.touchDownPoint.x) < 10.0f && Math.abs(y - this.touchDownPoint.y) < 10.0f) {
                handleButtonClick((int) x, (int) y);
            }
            // After any lift the buttons reappear while the area is being chosen, and stay hidden
            // once a button was tapped.
            int alpha = 0;
            if (this.isShowing) {
                alpha = 255;
            }
            this.cancelDrawable.setAlpha(alpha);
            this.sureDrawable.setAlpha(alpha);

            // Exclusion rects follow the frame only at the end of each gesture, not during moves.
            updateGestureExclusion();

            invalidate();
        } else if (action == MotionEvent.ACTION_MOVE) {
            onTouchMove(event);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // A lifted finger, whichever pointer it is, ends the current drag mode.
            this.dragMode = 0;
        }
        // Every event is consumed so the whole gesture stream reaches this view.
        return true;
    }

    /**
     * Setting a new listener re-enables button taps and allows one more callback.
     */
    public void setOnBtnClickListener(CropListener listener2) {
        this.listener = listener2;
    }
}
