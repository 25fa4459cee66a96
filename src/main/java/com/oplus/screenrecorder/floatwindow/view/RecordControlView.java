/*
 * Runs a floating recording control window: it inflates the control panel, places it against a
 * screen edge from a stored or crop-derived alignment, and animates it between an expanded panel
 * (play/pause, microphone, system audio, quit/finish) and a collapsed pill that shows the elapsed
 * time. Every child view shares one touch listener that tells taps from drags; drags feed a
 * position spring, and the spring manager calls back into onSpringUpdate and onSpringEnd, which
 * move the window and store the resulting alignFlag and alignPercent. ControlHandler messages
 * drive timed auto-collapse, idle dimming, re-expansion and tip hiding. Button clicks become
 * EventBus events and audio-source writes to RecorderSettings. addFloatView must run before the
 * touch, expand and reset paths, because it creates floatRect and gives the springs their bounds
 * and origin.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import animation.EaseInOutInterpolator;
import animation.EaseInOutSlowInterpolator;

import com.coui.appcompat.poplist.COUIPopupWindow;
import com.oplus.graphics.OplusBlurParam;
import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.view.ViewRootManager;

import recorder.crop.CropViewManager;

import event.EventBus;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

import app.floatwindow.util.FloatCommonUtils;
import app.floatwindow.util.FoldDeviceUtils;
import app.floatwindow.util.PreviewUtils;

import display.offset.FloatPositionHelper;

import display.rect.DisplayRectUtil;
import display.rect.ViewPosition;

import app.transform.PositionSpring;
import app.transform.RectSpring;
import app.transform.SpringConfig;
import app.transform.SpringEvent;
import app.transform.SpringListener;
import app.transform.SpringManager;
import app.transform.SpringObserver;
import app.transform.Transform;

import app.display.BackgroundFadeUtil;
import app.display.DcsReporter;
import app.display.DeviceUtils;
import app.display.FloatStore;
import app.display.FloatViewUtils;
import app.display.PermissionPrefs;
import app.display.PhysicsTuner;
import app.display.RecorderPlatformUtil;
import app.display.RecorderSettings;
import app.display.ScreenMetrics;
import app.display.StorageUtils;
import app.display.TagLogger;
import app.display.TimeFormatter;

import app.floatwindow.WindowViewController;

/**
 * Acts as the click listener for every panel child and as observer and listener of its own two
 * springs. State lives in plain fields that the touch listener, animator callbacks, spring
 * callbacks and handler messages all read and write, so they are expected to run on one thread.
 */
public class RecordControlView implements View.OnClickListener, SpringObserver, SpringListener {
    /**
     * Message codes handled by ControlHandler. Sends are usually preceded by a removeMessages of
     * the same code, so at most one of each is normally pending.
     */
    private static final int MSG_AUTO_COLLAPSE_AND_IDLE = 1;
    private static final int MSG_ENTER_IDLE = 2;
    private static final int MSG_ENTER_IDLE_AND_UPDATE_DOT = 3;
    private static final int MSG_EXPAND = 4;
    private static final int MSG_HIDE_RECORD_TIP = 5;
    /**
     * Audio-source codes stored in RecorderSettings. Value 3 is never produced here, and
     * syncAudioSourceState treats any value other than 0, 1 or 2 as both sources open.
     */
    private static final int AUDIO_SOURCE_NONE = 0;
    private static final int AUDIO_SOURCE_SYSTEM = 1;
    private static final int AUDIO_SOURCE_MIC = 2;
    private static final int AUDIO_SOURCE_SYSTEM_MIC = 4;
    // a touch released sooner than this is never treated as a drag
    private static final int OPERATE_PRESS_TIME = 300;
    // default vertical position ratio of the float view
    private static final float RADIO_FLOAT_VIEW_TOP_BOTTOM = 0.75f;
    /**
     * Static, so they are shared by every instance. They hold the start position last computed by
     * addFloatView or resetRecordViewPosition; onDragMoved and onSteady fall back to them when no
     * drag is in progress, and -1 marks them as not yet set.
     */
    public static int dragStartX = -1;
    public static int dragStartY = -1;
    /**
     * Screen extent from FloatPositionHelper, refreshed by initScreenPoint. It bounds the drag and
     * align rectangles and is the denominator of alignPercent.
     */
    private static PointF screenPoint = new PointF();
    private TagLogger logger = TagLogger.create("RecordControlView");
    /**
     * Edge the window sticks to, as addFloatView uses it: 0 places x at the left bound, 2 at the
     * right bound minus the width, 1 places y at the top bound and 3 at the bottom bound, with x
     * taken from alignPercent for 1 and 3.
     */
    private int alignFlag;
    /**
     * Incremented by each navigation-bar reposition; an animation applies its frames only while
     * its own token still equals this value.
     */
    private long animationId;
    private float maxFlingVelocity;
    /**
     * Elapsed-realtime milliseconds of the last quit click; a start click within 1000 ms after it
     * is ignored in onClick.
     */
    private long lastQuitClickTime = 0;
    private RecordControlViewAnimHelper animationHelper;
    /**
     * The panel starts expanded. It is flipped before the collapse or expand animation runs, so
     * during an animation it already reports the target state.
     */
    private boolean isExpanded = true;
    private boolean isPaused = false;
    private boolean isRecording = false;
    /**
     * True while the collapsed pill is dimmed (or just after a collapse). A tap then first
     * restores the background before expanding.
     */
    private boolean isIdle = false;
    /**
     * Re-entry guards that stay set from the start of a collapse or expand animation until its
     * finish callback.
     */
    private boolean isCollapsing = false;
    private boolean isExpanding = false;
    private boolean isQuitting = false;
    private boolean isWidthMaxed = false;
    private boolean isStarting = false;
    private boolean pendingUpdate = false;
    /**
     * Set when finish or quit is clicked. From then on every click is ignored, and onRecordStart
     * stops the recording at once.
     */
    private boolean isClickFinish = false;
    private boolean pendingFlag = false;
    /**
     * Counts status updates while the size limit is exceeded, cycling 1 to 5 so the file size
     * replaces the time on one update in five.
     */
    private int tipCounter = 0;
    /**
     * Display rotation at the last placement. resetRecordViewPosition compares against it to
     * decide whether to recompute.
     */
    private int lastRotation = 0;
    private int edgeMargin = 0;
    private int edgeMarginToBottom = 0;         // 距离底部边距
    private int elementDistance = 0;
    /**
     * Read from the same dimension as expandWidth. addFloatView and showRecordTipText use it as
     * the panel width.
     */
    private int floatViewWidth = 0;
    private int collapseHeight = 0;
    private int expandWidth = 0;
    private int expandHeight = 0;
    /**
     * setFloatViewWidthToMax replaces this with the long collapsed width once the time text grows,
     * and later collapses use the new value.
     */
    private int collapseWidth = 0;
    /**
     * During a gesture isDragging marks that the slop was crossed. isTouchConsumed is what onTouch
     * returns, and returning true at ACTION_UP keeps the view from dispatching its click.
     */
    private boolean isDragging = false;
    private boolean isTouchConsumed = false;
    private int touchSlop;                    // 默认拖动阈值
    private boolean isMovingRight;
    private float touchDownY = 0;
    private float touchDownX = 0;
    private Display display;
    private Context context;
    private View floatRootView;
    private LinearLayout controlContainer;
    private View floatContainer;
    private TextView recordTipView;
    private WindowViewController windowHelper;
    private ImageView statusView;
    private boolean isMovingDown;
    private TextView recordTimeView;
    private RecordButton playOrPauseButton;
    private RecordLottieButton micStatusButton;
    private RecordLottieButton systemAudioButton;
    private RecordButton quitOrFinishButton;
    /**
     * Runs when the collapse animation ends. It shrinks the window to the collapsed size, slides a
     * right-aligned window right so its right edge stays put, and returns y to targetY when an
     * earlier expand had to lift the window to fit. It then syncs floatRect and the spring sizes
     * and finishes the collapse once any slide is done.
     */
    private RecordControlViewAnimHelper.CollapseCallback mCollapseCallback = new RecordControlViewAnimHelper.CollapseCallback() {

        private void finishCollapse() {
            onCollapseFinished();
        }

        @Override
        public void onCollapseDone() {
            if (recordTipView.getVisibility() != View.GONE) {
                recordTipView.setVisibility(View.GONE);
            }
            controlContainer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) recordTimeView.getLayoutParams();
            textParams.setMarginEnd(0);
            recordTimeView.setLayoutParams(textParams);
            final WindowManager.LayoutParams params = getWindowLayoutParams();
            if (params != null) {
                // In RTL the size is left alone, because executeCollapse already switched the
                // window to WRAP_CONTENT.
                if (!FloatViewUtils.isRtl(context)) {
                    params.width = collapseWidth;
                    params.height = collapseHeight;
                    windowHelper.updateLayout(floatRootView, params);
                }
                // Right-aligned: the window moves right by the width it loses. Example:
                // expandWidth 300, collapseWidth 120, x 700 gives endX 880.
                if (alignFlag == 2) {
                    final int startX = params.x;
                    final float startY = params.y;
                    int endX = startX + (expandWidth - collapseWidth);
                    ValueAnimator animatorX = ValueAnimator.ofInt(startX, endX);
                    animatorX.setInterpolator(new EaseInOutSlowInterpolator());
                    animatorX.setDuration(320);
                    animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int x = (int) animation.getAnimatedValue();
                            // Fraction of the horizontal travel done, used to move y toward
                            // targetY in step. Halfway along x (790 of 700 to 880) puts y halfway
                            // back as well.
                            float scrollY = (float) (x - startX) / (expandWidth - collapseWidth);
                            params.x = x;
                            // A targetY of 0 means no vertical restore is pending.
                            if (targetY != 0) {
                                params.y = (int) (startY + (scrollY * (targetY - startY)));
                            }
                            windowHelper.updateLayout(floatRootView, params);
                        }
                    });
                    animatorX.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Only after the slide is floatRect at its final collapsed position,
                            // so the spring origin and sizes are reset here, not before, to start
                            // the next drag from where the window really is.
                            floatRect.set(params.x, params.y, params.x + collapseWidth, params.y + collapseHeight);
                            if (springConfig != null) {
                                springConfig.setOrigin(floatRect.left, floatRect.top);
                            }
                            positionSpring.setSize(floatRect.width(), floatRect.height());
                            sizeSpring.setSize(floatRect.width(), floatRect.height());
                            targetY = 0;
                        }
                    });
                    animatorX.start();
                } else if (targetY != 0) {
                    int startY = params.y;
                    // Works out to targetY truncated to an int.
                    int endY = (int) (startY + (targetY - params.y));
                    ValueAnimator animatorY = ValueAnimator.ofInt(startY, endY);
                    animatorY.setInterpolator(new EaseInOutSlowInterpolator());
                    animatorY.setDuration(320);
                    animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int y = (int) animation.getAnimatedValue();
                            params.y = y;
                            windowHelper.updateLayout(floatRootView, params);
                        }
                    });
                    animatorY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            floatRect.set(params.x, params.y, params.x + collapseWidth, params.y + collapseHeight);
                            if (springConfig != null) {
                                springConfig.setOrigin(params.x, params.y);
                            }
                            positionSpring.setSize(floatRect.width(), floatRect.height());
                            sizeSpring.setSize(floatRect.width(), floatRect.height());
                            targetY = 0;
                        }
                    });
                    animatorY.start();
                } else {
                    // Nothing to animate, so the collapsed geometry is committed at once.
                    floatRect.set(params.x, params.y, params.x + collapseWidth, params.y + collapseHeight);
                    if (springConfig != null) {
                        springConfig.setOrigin(params.x, params.y);
                    }
                    positionSpring.setSize(floatRect.width(), floatRect.height());
                    sizeSpring.setSize(floatRect.width(), floatRect.height());
                }
            }
            // wait for the position animation before finishing the collapse
            final float delayMillis = (alignFlag == 2 || targetY != 0) ? 320 : 0;
            // floatContainer is null once the window has been removed; the collapse then finishes
            // without waiting.
            if (floatContainer != null && (delayMillis > 0)) {
                floatContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishCollapse();
                    }
                }, (long) delayMillis);

            } else {
                finishCollapse();
            }
            updateRedDotFlash();
            // Marks the pill as idle right after collapsing, without the dimming animation that
            // startEnterIdleAnimation runs.
            isIdle = true;
            refreshFloatSize();
        }
    };
    private boolean isModifyFromSetting = false;
    /**
     * True after an expand-time slide ends, until onExpandFinished; onSpringEnd ignores spring
     * ends while it is set.
     */
    private boolean isSettling = false;
    private int statusBarHeight;
    private int navigationBarHeight;
    /**
     * Bottom inset actually used for placement: 0 under gesture navigation (see
     * checkNavigationBarChanged), otherwise the navigation bar height.
     */
    private int navigationBarShowHeight;
    /**
     * Current window bounds in screen pixels. The spring callbacks and every layout change keep it
     * in step, and its size feeds both springs.
     */
    private Rect floatRect;
    /**
     * Area the window may be dragged in, widened past a wide right-side navigation bar in
     * landscape rotation 90.
     */
    private Rect dragBounds;
    /**
     * Original y saved when an expand had to lift the window. The collapse callback slides back to
     * it, and any touch or a rotation clears it to 0.
     */
    private float targetY = 0f;
    /**
     * Rectangle the window is held inside; it is passed to sizeSpring as its bounds.
     */
    private Rect alignRect;
    private VelocityTracker velocityTracker;
    private Point lastScreenSize;
    /**
     * Set by a start click; the first time update after it restarts the red-dot flash.
     */
    private boolean isStatusPending = false;
    /**
     * Passed on to startRecordAnim; when true, addFloatView first shows the buttons in their
     * recording colours.
     */
    private boolean autoStart = false;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds this
     * view.
     */
    private ControlHandler handler = new ControlHandler();
    private float lastRawX = 0f;
    private float lastRawY = 0f;
    private long touchDownTime;
    private SpringManager springManager;
    private PositionSpring positionSpring;
    private RectSpring sizeSpring;
    private SpringConfig springConfig;
    /**
     * True while a drag or fling moves the window. Spring frames then move the real window;
     * otherwise they only move floatRect.
     */
    private boolean isMoving = false;
    /**
     * Cleared by banRotate so detachFloatView keeps the window attached.
     */
    private boolean needRemoveView = true;
    private long lastStartClickTime = 0;
    /**
     * Lets the first global layout alone report the timing end.
     */
    private boolean isLayoutReady = false;
    /**
     * False while a collapse or expand animation runs. onTouch then returns true, which swallows
     * every touch and so every click.
     */
    private boolean isTouchEnabled = true;
    /**
     * Set by the first resetRecordViewPosition; after that saveWindowPosition does nothing.
     */
    private boolean isPositionResetDone = false;
    /**
     * For edges 0 and 2, the window's vertical centre as a share of screenPoint.y; for 1 and 3, x
     * as a share of screenPoint.x.
     */
    private float alignPercent;
    /**
     * True when the start position came from a visible crop view or from stored preferences, not
     * the default ratio.
     */
    private boolean isAdaptiveState = false;
    private boolean isVoipCallActive = false;
    /**
     * Ensures the window widens for a long time string only once.
     */
    private boolean isWidthSwitched = false;
    private RecorderSettings recorderSettings;
    private boolean useBlurBackground = false;
    /**
     * Shared by the root and every child. DOWN presses the button visually and starts the spring
     * drag, MOVE turns into a drag past the touch slop and feeds the spring, and UP or CANCEL hand
     * the release velocity to the spring as a fling. The return value decides whether the view's
     * click still fires.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // After removeFloatView the container is null and touches fall through to the view's
            // default handling.
            if (floatContainer == null) {
                return false;
            }
            if (!isTouchEnabled) {
                return true;
            }
            // Any new touch drops a pending vertical restore, so the next collapse keeps the
            // window where the user left it.
            targetY = 0f;
            int viewId = v.getId();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Only the expanded panel shows buttons, so the press-scale effect applies
                    // only then.
                    if (isExpanded) {
                        if (viewId == R.id.iv_play_or_pause
                                || viewId == R.id.iv_mic_status
                                || viewId == R.id.iv_system_audio_status
                                || viewId == R.id.iv_quit_or_finish) {
                            animationHelper.scaleDown(v);
                        }
                    }
                    isDragging = false;
                    isTouchConsumed = false;
                    isMoving = true;
                    touchDownTime = System.currentTimeMillis();
                    touchDownY = event.getRawY();
                    touchDownX = event.getRawX();
                    initVelocityTracker();
                    velocityTracker.addMovement(event);
                    logger.debug("Touch ACTION_DOWN rawX:" + event.getRawX() + ", rawY:" + event.getRawY());
                    // Gives the spring the finger position and the window origin, so later moveTo
                    // calls keep that offset between finger and window.
                    positionSpring.beginDrag(event.getRawX(), event.getRawY(), floatRect.left, floatRect.top);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Set by onRecordSteadyCheck when a layout change interrupts a drag; the rest
                    // of that gesture no longer moves the window.
                    if (isTouchConsumed) {
                        isDragging = false;
                        break;
                    }
                    float rawY = event.getRawY();
                    float rawX = event.getRawX();
                    // Crossing the touch slop on either axis starts a drag and cancels the pending
                    // collapse and idle messages, so the panel does not shrink under the finger.
                    if (isNotDragging() && (Math.abs(rawY - touchDownY) > touchSlop
                            || Math.abs(rawX - touchDownX) > touchSlop)) {
                        isDragging = true;
                        handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);
                        handler.removeMessages(MSG_ENTER_IDLE);
                    }
                    if (isDragging) {
                        ensureVelocityTracker();
                        velocityTracker.addMovement(event);
                        // Direction is updated only on real movement, so endDrag can give the
                        // fling the sign of the last motion.
                        if (rawX != lastRawX) {
                            isMovingRight = rawX > lastRawX;
                            lastRawX = rawX;
                        }
                        if (rawY != lastRawY) {
                            isMovingDown = rawY > lastRawY;
                            lastRawY = rawY;
                        }
                        positionSpring.moveTo(rawX, rawY);
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    if (viewId == R.id.iv_play_or_pause
                            || viewId == R.id.iv_mic_status
                            || viewId == R.id.iv_system_audio_status
                            || viewId == R.id.iv_quit_or_finish) {
                        // Always released here, even in the collapsed state where DOWN scaled
                        // nothing.
                        animationHelper.scaleUp(v);
                    }
                    endDrag();
                    if ((System.currentTimeMillis() - touchDownTime) < OPERATE_PRESS_TIME) {
                        isTouchConsumed = false;
                    } else if (isDragging) {
                        isDragging = false;
                        isTouchConsumed = true;
                    } else {
                        isTouchConsumed = false;
                    }
                    // Whatever the press time, a gesture that crossed the slop ends consumed here,
                    // so no click is sent for a drag. A tap or an undragged long press ends
                    // unconsumed and clicks.
                    if (isDragging) {
                        isDragging = false;
                        isTouchConsumed = true;
                    }
                    if (isTouchConsumed) {
                        // After a drag, the collapse timer (3 s) and the idle timer (5 s) start
                        // again while recording.
                        scheduleHandlerMessages();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    logger.debug("Touch ACTION_CANCEL:");
                    // A cancelled gesture still flings with its velocity but leaves
                    // isTouchConsumed as it was.
                    endDrag();
                    break;
                default:
                    break;
            }
            return isTouchConsumed;
        }
    };

    /**
     * The order matters: dimensions and views first, then the stored alignment, then the default
     * display, and last the springs. Nothing is shown until addFloatView.
     */
    public RecordControlView(Context context) {
        this.context = context;
        recorderSettings = RecorderSettings.getInstance(context);
        useBlurBackground = RecorderPlatformUtil.useBlurBackground(this.context);
        windowHelper = new WindowViewController((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(this.context).getScaledMaximumFlingVelocity();
        logger.debug("MaximumVelocity: " + maxFlingVelocity + " useBlurBg:" + useBlurBackground);
        this.navigationBarHeight = FloatViewUtils.getNavigationBarHeight(context);
        // navigationBarShowHeight is still 0 here; initScreenPoint or checkNavigationBarChanged
        // sets it later.
        logger.debug("NavigationBarHeight: " + this.navigationBarHeight + "; mNavigationBarShowHeight: " + this.navigationBarShowHeight);
        this.statusBarHeight = FloatViewUtils.getStatusBarHeight(context);
        FloatViewUtils.initHeteromorphism();
        initDimensions();
        initViews();
        initAdaptiveState();
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        this.display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        initAnimatorHelpers();
    }

    /**
     * Only the quit/finish button has its pressed state cleared.
     */
    private void releasePressedState() {
        quitOrFinishButton.setPressed(false);
    }

    private boolean isNotDragging() {
        return !isDragging;
    }

    /**
     * Seeds the position spring with the window's current position and zero velocity so that
     * spring motion starts from rest there. It is skipped once resetRecordViewPosition has placed
     * the window.
     */
    private void saveWindowPosition() {
        if (!isPositionResetDone) {
            isMoving = true;
            WindowManager.LayoutParams params = getWindowLayoutParams();
            float x = params.x;
            float y = params.y;
            positionSpring.beginDrag(x, y, floatRect.left, floatRect.top);
            positionSpring.setState(0, 0);
        }
    }

    /**
     * Exits before recording starts. The button is disabled against repeat taps, the window fades
     * out over 180 ms and STOP_RECORD is posted only when the fade ends. At fraction 0.5 the view
     * alpha is 0.5 and the background alpha 127.
     */
    private void clickQuit() {
        logger.debug("clickQuit");
        quitOrFinishButton.setEnabled(false);
        DcsReporter.reportQuit(context);
        final ValueAnimator alphaQuitAnim = ValueAnimator.ofFloat(100, 0);
        alphaQuitAnim.setDuration(180);
        alphaQuitAnim.setInterpolator(new EaseInOutInterpolator());
        alphaQuitAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (floatRootView != null) {
                    float value = ((float) animation.getAnimatedValue()) * 0.01f;
                    floatRootView.setAlpha(value);
                    if (floatRootView.getBackground() != null) {
                        floatRootView.getBackground().setAlpha((int) (255f * (1 - animation.getAnimatedFraction())));
                    }
                }
            }
        });
        alphaQuitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                logger.debug("clickQuit fadeout end");
                floatRootView.setBackground(null);
                EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
            }
        });
        alphaQuitAnim.start();
    }

    private void clickStartRecord() {
        EventBus.getInstance().post(new RecordEvent(RecordEventType.START_RECORD));
    }

    /**
     * Called by the collapse callback, at once or after the 320 ms slide. It restores the small
     * background and re-enables touch, ending the touch lock started in executeCollapse.
     */
    private void onCollapseFinished() {
        if (floatContainer != null) {
            floatContainer.setBackground(context.getDrawable(R.drawable.bg_float_view_small));
        }
        floatRootView.setBackground(null);
        isTouchEnabled = true;
        isCollapsing = false;
    }

    /**
     * Stops a running recording. The pending auto-collapse is dropped, the same 180 ms fade runs,
     * and the stop reason plus STOP_RECORD are sent only after the window has faded.
     */
    private void clickStopRecord() {
        logger.debug("clickStopRecord");
        handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);
        final ValueAnimator alphaIconAnim = ValueAnimator.ofInt(100, 0);
        alphaIconAnim.setDuration(180);
        alphaIconAnim.setInterpolator(new EaseInOutInterpolator());
        alphaIconAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (floatRootView != null) {
                    int intValue = (int) animation.getAnimatedValue();
                    floatRootView.setAlpha(intValue * 0.01f);
                    if (floatRootView.getBackground() != null) {
                        floatRootView.getBackground().setAlpha((int) (255f * (1 - animation.getAnimatedFraction())));
                    }
                }
            }
        });
        alphaIconAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                floatRootView.setBackground(null);
                DcsReporter.reportStopReason(context, "clickstop");
                EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
            }
        });
        alphaIconAnim.start();
    }

    /**
     * Turns the tracked velocity into the fling: it is computed in px/s, capped at the maximum
     * fling speed and signed to match the last movement. For example, a last move rightward with a
     * reported xVelocity of -200 becomes +200. The tracker is then recycled, so the next DOWN
     * obtains a new one.
     */
    private void endDrag() {
        if (velocityTracker == null) {
            return;
        }
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float xVelocity = velocityTracker.getXVelocity();
        float yVelocity = velocityTracker.getYVelocity();
        // make the fling follow the last movement direction
        if (isMovingRight) {
            if (xVelocity < 0) {
                xVelocity = -xVelocity;
            }
        } else {
            if (xVelocity > 0) {
                xVelocity = -xVelocity;
            }
        }
        if (isMovingDown) {
            if (yVelocity < 0) {
                yVelocity = -yVelocity;
            }
        } else {
            if (yVelocity > 0) {
                yVelocity = -yVelocity;
            }
        }
        logger.debug("endDrag xvel: " + xVelocity + "," + "yvel: " + yVelocity);
        positionSpring.setState(xVelocity, yVelocity);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Widens the collapsed pill for longer time text. When the panel is expanded its width is
     * unchanged and only collapseWidth is updated for later collapses. A right-aligned window
     * moves left by the growth: collapsed 120 to long 150 at x 800 gives x 770.
     */
    private void setFloatViewWidthToMax() {
        final WindowManager.LayoutParams params = getWindowLayoutParams();
        if (floatContainer != null && params != null) {
            // Expanded state is read from the container's measured width, not from isExpanded.
            boolean isExpand = (floatContainer.getWidth() == expandWidth);
            logger.debug("setFloatViewWidthToMax isExpand:" + isExpand);
            int startWidth = isExpand ? expandWidth : collapseWidth;
            collapseWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_view_collapse_width_long);
            int endWidth = isExpand ? expandWidth : collapseWidth;
            params.width = endWidth;
            if (alignFlag == 2) {
                params.x -= (endWidth - startWidth);
            }
            windowHelper.updateLayout(floatRootView, params);
            if (floatRect != null) {
                // The height follows the current state, while the width is endWidth.
                floatRect.set(params.x, params.y, params.x + endWidth, params.y + getCollapseOrExpandHeight());
                if (springConfig != null) {
                    springConfig.setOrigin(floatRect.left, floatRect.top);
                }
                if (positionSpring != null) {
                    positionSpring.setSize(floatRect.width(), floatRect.height());
                }
                if (sizeSpring != null) {
                    sizeSpring.setSize(floatRect.width(), floatRect.height());
                }
            }
            if (animationHelper != null) {
                animationHelper.updateContainerWidth(isExpand);
            }
            refreshFloatSize();
            isWidthMaxed = true;
        }
    }

    /**
     * Starts the collapse animation once. isCollapsing and disabled touch stay set until
     * onCollapseFinished, reached through mCollapseCallback. RTL windows switch to WRAP_CONTENT so
     * the animated content can size them.
     */
    private void executeCollapse() {
        logger.debug("executeCollapse");
        handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);
        if (isCollapsing) {
            return;
        }
        isCollapsing = true;
        logger.debug("syncControlState: isRecording: " + this.isRecording
                + ", isPause: " + this.isPaused + ", isExpand: " + this.isExpanded
                + "; mFloatViewWidth: " + getCurrentFloatWidth());
        isTouchEnabled = false;
        final WindowManager.LayoutParams params = getWindowLayoutParams();
        if (FloatViewUtils.isRtl(context) && params.width != WindowManager.LayoutParams.WRAP_CONTENT) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowHelper.updateLayout(floatRootView, params);
        }
        animationHelper.collapse(mCollapseCallback);
    }

    /**
     * Used when auto-starting, so the buttons show their recording colours before recording
     * begins.
     */
    private void updateButtonBackground() {
        if (playOrPauseButton != null) {
            playOrPauseButton.resetState(
                    context.getColor(R.color.float_recording_button_bg), R.drawable.ic_play);
        }
        if (quitOrFinishButton != null) {
            quitOrFinishButton.resetState(
                    context.getColor(R.color.float_start_button_bg), R.drawable.ic_finish);
        }
    }

    /**
     * Without blur support only the static background is set. Otherwise the view becomes a popup's
     * content and the blur is set up in a runnable posted to it.
     */
    private void setGaussianBlur(View view) {
        if (!useBlurBackground && floatContainer != null) {
            floatContainer.setBackground(context.getDrawable(R.drawable.bg_float_view_os14));
            logger.verbose("setGaussianBlur not support");
            return;
        }
        if (view == null) {
            logger.verbose("setGaussianBlur view is null");
            return;
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.dp_13);
        COUIPopupWindow menu = new COUIPopupWindow(context);
        menu.setContentView(view);
        // The blur is applied in a posted runnable, after the popup has taken the view as its
        // content, unless the float view was removed meanwhile.
        menu.getContentView().post(() -> {
            if (floatContainer != null) {
                applyBlurBackground(view, radius);
            }
        });
    }

    /**
     * Expands the panel when it fits inside screenPoint less edgeMargin. Otherwise it first slides
     * the window in on the overflowing axis; each slide end posts MSG_EXPAND, which calls this
     * method again with the window now in range. Example: screenPoint.x 1080, edgeMargin 24,
     * expandWidth 300 give a maximum x of 756, so a window at x 900 slides to 756.
     */
    private void executeExpand() {
        if (isExpanding) {
            return;
        }
        handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);
        if (isIdle) {
            handler.removeMessages(MSG_ENTER_IDLE);
            // A tap on the idle pill undims it before expanding.
            exitIdleAnimation();
        }
        initScreenPoint();
        if (display == null) {
            return;
        }
        int degrees = display.getRotation();
        logger.debug("executeExpand degrees: " + degrees);
        WindowManager.LayoutParams params = getWindowLayoutParams();
        if (params == null) {
            return;
        }
        logger.debug("executeExpand params y: " + params.x
                + "; minHeight: " + (screenPoint.x - edgeMargin - expandWidth));
        // A fling still in progress is stopped and its current spot committed through onSteady
        // before the size changes.
        if (isMoving) {
            sizeSpring.stop();
            onSteady(params.x, params.y);
        }
        setGaussianBlur(floatRootView);
        boolean isXSmaller = params.x <= (int) (screenPoint.x - edgeMargin - expandWidth);
        boolean isYSmaller = params.y <= (int) (screenPoint.y - edgeMargin - expandHeight);
        // Touch stays disabled until onExpandFinished; in the slide path that happens only after
        // the repeated expand.
        isTouchEnabled = false;
        if (isXSmaller && isYSmaller) {
            RecordControlViewAnimHelper.ExpandCallback expandCallback = () -> onExpandFinished();
            isExpanding = true;
            animationHelper.expand(expandCallback);
            return;
        }
        // move the window back inside the screen first, then expand again
        ValueAnimator animatorX = ValueAnimator.ofInt(params.x, (int) (screenPoint.x - edgeMargin - expandWidth));
        // The X animator always joins the set, but without this setup it has no update listener
        // and moves nothing. If both axes overflow, the second MSG_EXPAND finds isExpanding
        // already set and returns.
        if (!isXSmaller) {
            animatorX.setInterpolator(new EaseInOutSlowInterpolator());
            animatorX.setDuration(320);
            animatorX.addUpdateListener(animator -> onExpandXUpdate(params, animator));
            animatorX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.sendEmptyMessage(MSG_EXPAND);
                    isSettling = true;
                }
            });
        }
        ValueAnimator animatorY = ValueAnimator.ofInt(params.y, (int) (screenPoint.y - edgeMargin - expandHeight));
        if (!isYSmaller) {
            // The original y is kept so the collapse callback can move the window back down.
            targetY = params.y;
            animatorY.setInterpolator(new EaseInOutSlowInterpolator());
            animatorY.setDuration(320);
            animatorY.addUpdateListener(animator -> onExpandYUpdate(params, animator));
            animatorY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.sendEmptyMessage(MSG_EXPAND);
                    isSettling = true;
                }
            });
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animatorX, animatorY);
        animSet.start();
    }

    /**
     * Sets the time text and its spoken description. The first text longer than five characters
     * widens the window once; if a collapse or expand is running at that moment, that text is
     * skipped and the next update tries again, since isWidthSwitched stays false.
     */
    private void updateRecordTime(String timeStr, String timeDes) {
        if (isStatusPending) {
            updateRedDotFlash();
            isStatusPending = false;
        }
        recordTimeView.setContentDescription(timeDes);
        floatRootView.setContentDescription(timeDes);
        // adjust width if time length is bigger than 5
        if (!isWidthSwitched && timeStr.length() > 5) {
            if (!isCollapsing && !isExpanding) {
                isWidthSwitched = true;
                setFloatViewWidthToMax();
                recordTimeView.setText(timeStr);
            }
        } else {
            recordTimeView.setText(timeStr);
        }
    }

    /**
     * Restores the pill background dimmed by startEnterIdleAnimation and clears isIdle, but only
     * while the view exists.
     */
    private void exitIdleAnimation() {
        if (floatRootView != null) {
            logger.debug("exitIdleAnimation");
            BackgroundFadeUtil.restoreBackground(floatRootView);
            isIdle = false;
        }
    }

    /**
     * Chooses the on or off tip for the microphone or system audio and shows it after a post to
     * the time view, so that the layout can supply the time view's measured width. In the
     * collapsed state the tip is hidden.
     */
    private void setRecordTipVisibility(boolean enable, boolean isSystemSound) {
        if (recordTipView == null || recordTimeView == null) {
            logger.error("setRecordTipVisibility view is null");
            return;
        }
        // when float view is collapsed, don't need to show tip
        if (!isExpanded) {
            recordTipView.setVisibility(View.GONE);
            return;
        }
        int strId;
        if (isSystemSound) {
            strId = enable ? R.string.sys_open_tips : R.string.sys_close_tips;
        } else {
            strId = enable ? R.string.mic_open_tips : R.string.mic_close_tips;
        }
        recordTimeView.post(() -> showRecordTipText(strId));
    }

    /**
     * Simulates a tap on the idle collapsed pill; onClick then undims and expands it.
     */
    public void performClickIfIdle() {
        if (!isExpanded && isIdle) {
            floatContainer.performClick();
        }
    }

    /**
     * Flips isExpanded first, reports the change with the current status code, then runs the
     * matching animation.
     */
    private void toggleExpandCollapse() {
        if (isExpanded) {
            DcsReporter.reportCollapseFloatView(context, getStatusCode());
            logger.debug("collapse");
            isExpanded = false;
            handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);
            executeCollapse();
        } else {
            DcsReporter.reportExpandFloatView(context, getStatusCode());
            isExpanded = true;
            logger.debug("expand");
            executeExpand();
        }
    }

    private int getCollapseOrExpandHeight() {
        return isExpanded ? expandHeight : collapseHeight;
    }

    /**
     * Called when the navigation bar inset changes. It shrinks alignRect to the new inset,
     * rebuilds dragBounds and animates the window along one axis over 183 ms. In portrait, a
     * window whose bottom gap is within the inset moves up: screen height 2400, inset 120, height
     * 150 and margin 24 give y 2106.
     */
    private void updatePositionWithNavigation() {
        ScreenMetrics sm = new ScreenMetrics(DeviceUtils.getRealScreenSize(context));
        boolean isLandscape = sm.getWidth() > sm.getHeight();
        int floatViewHeight = getCollapseOrExpandHeight();
        int currentWidth = getCurrentFloatWidth();
        if (floatContainer == null || floatContainer.getParent() == null) {
            return;
        }
        Point position = windowHelper.getPosition(floatContainer);
        PointF currentPoint = new PointF(position.x, position.y);
        // Distance from the window's bottom to the screen bottom, less the edge margin.
        float baseHeight = sm.getHeight() - currentPoint.y - floatViewHeight - edgeMargin;
        int rightX = (int) screenPoint.x;
        Rect newAlignRect = this.alignRect;
        int startValue;
        int endValue;
        if (isLandscape) {
            if (display == null) {
                return;
            }
            int degrees = display.getRotation();
            startValue = (int) currentPoint.x;
            endValue = (int) currentPoint.x;
            // In rotation 90 a right-aligned window moves left of the inset, and the right edge of
            // alignRect follows.
            if (degrees == Surface.ROTATION_90) {
                if (alignFlag == 2) {
                    endValue = (int) screenPoint.x - navigationBarShowHeight - edgeMargin - currentWidth;
                }
                if (newAlignRect != null) {
                    newAlignRect.right = (int) screenPoint.x - navigationBarShowHeight - edgeMargin;
                }
                // keep the drag area clear of a wide navigation bar on the right
                if (navigationBarShowHeight > 100 && !FoldDeviceUtils.isUnfolded()) {
                    rightX = newAlignRect.right + elementDistance;
                }
            } else if (degrees == Surface.ROTATION_270 && alignFlag != 0) {
                currentPoint.x = navigationBarShowHeight + edgeMargin;
            }
        } else {
            startValue = (int) currentPoint.y;
            // The extra 1 px lets a window sitting exactly on the old limit count as overlapping.
            if (baseHeight <= navigationBarShowHeight + 1.f) {
                endValue = sm.getHeight() - navigationBarShowHeight - floatViewHeight - edgeMargin;
            } else {
                endValue = (int) currentPoint.y;
            }
            if (newAlignRect != null) {
                newAlignRect.bottom = sm.getHeight() - navigationBarShowHeight - edgeMargin;
            }
        }

        dragBounds = new Rect(0, 0, rightX, (int) screenPoint.y);
        if (newAlignRect != null) {
            this.alignRect = newAlignRect;
            sizeSpring.setBounds(new RectF(this.alignRect));
        }

        // A new animation makes earlier ones stale: their frames are dropped by the token check
        // below.
        if (startValue != endValue) {
            boolean isLocalLand = isLandscape;
            PointF localPointF = currentPoint;
            // only the latest animation may move the window
            long animationToken = ++animationId;
            ValueAnimator positionAnim = ValueAnimator.ofInt(startValue, endValue);
            positionAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            positionAnim.setDuration(183);
            positionAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (animator != null) {
                        Object valueObj = animator.getAnimatedValue();
                        if (valueObj != null) {
                            int value = (int) valueObj;
                            if (animationToken == animationId) {
                                if (isLocalLand) {
                                    floatRect.offsetTo(value, (int) localPointF.y);
                                    windowHelper.setPosition(value, (int) localPointF.y, floatRootView);
                                } else {
                                    floatRect.offsetTo((int) localPointF.x, value);
                                    windowHelper.setPosition((int) localPointF.x, value, floatRootView);
                                }
                            }
                        }
                    }
                }
            });
            positionAnim.start();
        }
    }

    private int getCurrentFloatWidth() {
        return isExpanded ? expandWidth : collapseWidth;
    }

    /**
     * Sets the inset to 0 for gesture navigation and to the full bar height otherwise, and reports
     * whether that changed the value.
     */
    private boolean checkNavigationBarChanged() {
        int oldNavigationBarShowHeight = this.navigationBarShowHeight;
        if (FloatViewUtils.isSlideGesture(context)) {
            this.navigationBarShowHeight = 0;
        } else {
            this.navigationBarShowHeight = this.navigationBarHeight;
        }
        logger.debug("NavigationBarHeight: " + this.navigationBarHeight
                + "; mNavigationBarShowHeight: " + this.navigationBarShowHeight);
        return oldNavigationBarShowHeight != this.navigationBarShowHeight;
    }

    /**
     * Status code sent with the expand and collapse reports: 1 not recording, 2 recording, 3
     * paused.
     */
    private int getStatusCode() {
        if (isRecording) {
            if (isPaused) {
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * The red dot flashes while not paused and stops while paused.
     */
    private void updateRedDotFlash() {
        if (!isPaused) {
            animationHelper.startRedDotFlash();
        } else {
            animationHelper.stopRedDotFlash();
        }
    }

    /**
     * Unhooks touch and clears keep-screen-on. The window is removed unless banRotate kept it.
     */
    private void detachFloatView() {
        if (floatContainer != null) {
            floatContainer.setOnTouchListener(null);
            WindowManager.LayoutParams params = getWindowLayoutParams();
            if (params != null) {
                // Keep-screen-on is cleared and the view made transparent before removal, so
                // nothing shows even when banRotate has kept the window.
                params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                floatRootView.setAlpha(0.f);
                windowHelper.updateLayout(floatRootView, params);
            }
            // banRotate clears needRemoveView, which leaves the window attached.
            if (needRemoveView) {
                removeFloatView();
            }
        }
        if (quitOrFinishButton != null) {
            quitOrFinishButton.setOnTouchListener(null);
        }
    }

    /**
     * INVISIBLE keeps the tip's layout space; deselecting stops its scrolling.
     */
    private void hideRecordTip() {
        if (null != recordTipView) {
            recordTipView.setVisibility(View.INVISIBLE);
            recordTipView.setSelected(false);
        }
    }

    /**
     * A visible crop view takes precedence over the stored float position. When neither applies,
     * alignFlag and alignPercent keep their defaults and isAdaptiveState stays false.
     */
    private void initAdaptiveState() {
        CropViewManager cvm = CropViewManager.INSTANCE;
        if (cvm.isVisible()) {
            alignFlag = cvm.getAlignFlag();
            alignPercent = cvm.getAlignPercent();
            isAdaptiveState = true;
        } else {
            isAdaptiveState = PermissionPrefs.isFloatViewPosStored(context);
            if (isAdaptiveState) {
                alignFlag = PermissionPrefs.getFloatViewAlignFlag(context);
                alignPercent = PermissionPrefs.getFloatViewPercent(context);
            }
        }
    }

    /**
     * Called on DOWN, so each gesture's velocity starts from empty samples.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Builds the two springs, registers them and subscribes this instance to their events. When
     * the position spring settles, the size spring starts. The size spring's bounds start empty;
     * addFloatView later sets them to alignRect.
     */
    private void initAnimatorHelpers() {
        springConfig = new SpringConfig();
        springManager = SpringManager.getInstance(context);
        positionSpring = (PositionSpring) new PositionSpring().setOnSettled(() -> onPositionSettled())
                .configure(FloatStore.INSTANCE.getOffsetX(), 1.02f).setConfig(springConfig);

        RectF bounds = new RectF();
        sizeSpring = (RectSpring) new RectSpring(0, 7, bounds)
                .configure(6, 1.22f).setConfig(springConfig);
        springManager.addSpring(positionSpring);
        springManager.addSpring(sizeSpring);
        springManager.addObserver(this, positionSpring, sizeSpring);
        springManager.addListener(this, positionSpring, sizeSpring);
    }

    /**
     * Also records the screen size for isScreenSizeChanged. The inset is reset to the full bar
     * height here whatever the navigation mode is.
     */
    private void initScreenPoint() {
        if (display == null) {
            return;
        }
        lastScreenSize = DeviceUtils.getRealScreenSize(context);
        this.navigationBarShowHeight = FloatViewUtils.getNavigationBarHeight(context);
        screenPoint = FloatPositionHelper.computePosition(context, this.navigationBarShowHeight);
    }

    /**
     * All sizes are in pixels from resources; floatViewWidth and expandWidth read the same
     * dimension.
     */
    private void initDimensions() {
        this.edgeMargin = context.getResources().getDimensionPixelOffset(R.dimen.float_view_edge_dis);
        this.edgeMarginToBottom = context.getResources().getDimensionPixelOffset(R.dimen.float_view_edge_dis_to_bottom);
        this.elementDistance = context.getResources().getDimensionPixelOffset(R.dimen.float_view_element_dis);
        this.floatViewWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_view_width);
        this.collapseHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_view_collapse_height);
        this.expandWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_view_width);
        this.expandHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_view_height);
        this.collapseWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_view_collapse_width);
    }

    /**
     * Used on MOVE, where it creates a tracker only if none exists, so the samples gathered since
     * DOWN are kept.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Every child gets both the click listener and the shared touch listener, so the touch
     * listener's return value decides whether a click follows a gesture. The audio buttons are
     * synced without animation.
     */
    private void initViews() {
        floatRootView = LayoutInflater.from(context).inflate(R.layout.record_control_panel_layout_new, null);
        floatContainer = floatRootView.findViewById(R.id.fl_container);
        animationHelper = new RecordControlViewAnimHelper(floatRootView, context, windowHelper);
        statusView = floatContainer.findViewById(R.id.iv_status_view);
        playOrPauseButton = floatContainer.findViewById(R.id.iv_play_or_pause);
        micStatusButton = floatContainer.findViewById(R.id.iv_mic_status);
        systemAudioButton = floatContainer.findViewById(R.id.iv_system_audio_status);
        recordTipView = floatContainer.findViewById(R.id.tv_record_tip);
        controlContainer = floatContainer.findViewById(R.id.control_container);
        recordTimeView = floatContainer.findViewById(R.id.tv_record_time);
        quitOrFinishButton = floatContainer.findViewById(R.id.iv_quit_or_finish);
        micStatusButton.setOnClickListener(this);
        systemAudioButton.setOnClickListener(this);
        playOrPauseButton.setOnClickListener(this);
        floatContainer.setOnClickListener(this);
        controlContainer.setOnClickListener(this);
        quitOrFinishButton.setOnClickListener(this);
        statusView.setOnTouchListener(mOnTouchListener);
        recordTipView.setOnTouchListener(mOnTouchListener);
        recordTimeView.setOnTouchListener(mOnTouchListener);
        floatContainer.setOnTouchListener(mOnTouchListener);
        controlContainer.setOnTouchListener(mOnTouchListener);
        systemAudioButton.setOnTouchListener(mOnTouchListener);
        playOrPauseButton.setOnTouchListener(mOnTouchListener);
        micStatusButton.setOnTouchListener(mOnTouchListener);
        quitOrFinishButton.setOnTouchListener(mOnTouchListener);
        // content description initial
        String contentDes = context.getString(R.string.talkback_time_with_sec, 0);
        recordTimeView.setContentDescription(contentDes);
        floatContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isLayoutReady) {
                    FloatWindowComponentProvider.endCalculateOapmTime("com.oplus.screenrecorder.RecorderService");
                    isLayoutReady = true;
                }
            }
        });
        syncAudioSourceState(false);
    }

    /**
     * Returns false until initScreenPoint has stored a size.
     */
    private boolean isScreenSizeChanged() {
        if (context != null && lastScreenSize != null) {
            Point currentScreenSize = DeviceUtils.getRealScreenSize(context);
            return currentScreenSize.x != lastScreenSize.x || currentScreenSize.y != lastScreenSize.y;
        }
        return false;
    }

    /**
     * Shared by the X slide in executeExpand: each frame writes x and pushes the layout.
     */
    private void onExpandXUpdate(WindowManager.LayoutParams params, ValueAnimator animator) {
        params.x = (Integer) animator.getAnimatedValue();
        windowHelper.updateLayout(floatRootView, params);
    }

    private void onExpandYUpdate(final WindowManager.LayoutParams params, ValueAnimator animator) {
        params.y = (Integer) animator.getAnimatedValue();
        windowHelper.updateLayout(floatRootView, params);
    }

    /**
     * Finishes an expand: it unlocks touch, starts the 3 s auto-collapse while recording, syncs
     * floatRect and the springs to the expanded size and re-seeds the position spring. A null
     * layout means the window has been removed and the rest is skipped.
     */
    private void onExpandFinished() {
        if (isSettling) {
            isSettling = false;
        }
        WindowManager.LayoutParams params = getWindowLayoutParams();
        isTouchEnabled = true;
        isExpanding = false;
        // A finish pressed while it expanded may have had the window removed meanwhile.
        if (params == null) {
            return;
        }
        if (isRecording) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE_AND_IDLE, 3000);
        }
        floatRect.set(params.x, params.y, params.x + expandWidth, params.y + expandHeight);
        if (springConfig != null) {
            springConfig.setOrigin(floatRect.left, floatRect.top);
        }
        positionSpring.setSize(floatRect.width(), floatRect.height());
        sizeSpring.setSize(floatRect.width(), floatRect.height());
        saveWindowPosition();
        refreshFloatSize();
        updateRedDotFlash();
    }

    /**
     * The position spring's settle callback hands motion over to the size spring.
     */
    private void onPositionSettled() {
        sizeSpring.start();
    }

    /**
     * Sets a blurred background through the platform's view-root blur. Any Throwable, including a
     * missing class on a device that lacks it, falls back to the static background.
     */
    private void applyBlurBackground(View view, int radius) {
        try {
            ViewRootManager viewRootManager = new ViewRootManager(view);
            OplusBlurParam blurParam = new OplusBlurParam();
            blurParam.setBlurType(2);
            blurParam.setMirrorParams(0, 1.0f);
            blurParam.setMaterialParams(4,
                    new float[]{0.6f, 0.6f, 0.6f, 1.0f},
                    new float[]{0.149f, 0.149f, 0.149f, 0.95f});
            blurParam.setSmoothCornerWeight(0.99f);
            viewRootManager.setBlurRadius(800);
            viewRootManager.setBlurParams(blurParam);
            viewRootManager.setCornerRadius(radius);
            floatContainer.setBackground(context.getDrawable(R.drawable.bg_float_view));
            view.setBackground(viewRootManager.getBackgroundBlurDrawable());
        } catch (Throwable e) {
            floatContainer.setBackground(context.getDrawable(R.drawable.bg_float_view_os14));
            logger.error("setGaussianBlur Exception e : " + e);
        }
    }

    /**
     * The tip gets the width the time text leaves free: panel 300, time 100 and spacing 16 give
     * 184. A string measuring wider is made focusable and selected so it can scroll.
     */
    private void showRecordTipText(int strId) {
        int recordTimeMeasuredWidth = recordTimeView.getMeasuredWidth();
        int elementMinDistance = context.getResources().getDimensionPixelOffset(R.dimen.float_width_horizontal_spacing);
        int recordTipViewWidth = floatViewWidth - recordTimeMeasuredWidth - elementMinDistance;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recordTipView.getLayoutParams();
        params.width = recordTipViewWidth;
        recordTipView.setText(strId);
        recordTipView.setVisibility(View.VISIBLE);
        float stringWidth = 0;
        if (null != recordTipView.getPaint()) {
            stringWidth = recordTipView.getPaint().measureText(context.getString(strId));
        }
        // scroll the tip when it does not fit
        if (stringWidth > recordTipViewWidth) {
            recordTipView.setFocusable(true);
            recordTipView.setSelected(true);
        }
    }

    /**
     * Sets both audio buttons' icons, states and spoken descriptions from the stored source, with
     * or without animation. During a VoIP call the microphone's closed icon uses the disabled
     * variant. The system audio button is hidden when internal audio capture is unavailable.
     */
    public void syncAudioSourceState(boolean useAnim) {
        if (systemAudioButton == null || micStatusButton == null) {
            logger.error("syncAudioSource mSystemAudio or mMicrophoneAudio is null");
            return;
        }

        int audioSource = recorderSettings.getAudioSource();
        logger.debug("syncAudioSource: " + audioSource);

        int systemAudioIconRes = 0;
        int microphoneIconRes = 0;
        boolean systemAudioIsOpened = false;
        boolean microphoneIsOpened = false;

        if (!RecorderPlatformUtil.hasInternalAudioRecord()) {
            systemAudioButton.setVisibility(View.GONE);
        } else {
            systemAudioButton.setVisibility(View.VISIBLE);
        }

        String systemAudioContentDes = "";
        String microphoneContentDes = "";

        if (audioSource == AUDIO_SOURCE_NONE) {
            // system audio close, microphone close
            systemAudioIconRes = R.drawable.ic_volume_close;
            microphoneIconRes = isVoipCallActive ? R.drawable.ic_mike_close_disable : R.drawable.ic_mike_close;
            systemAudioContentDes = context.getString(R.string.talkback_audio_sys_close);
            microphoneContentDes = context.getString(R.string.talkback_audio_mic_close);
            systemAudioIsOpened = false;
            microphoneIsOpened = false;
        } else if (audioSource == AUDIO_SOURCE_SYSTEM) {
            // system audio open, microphone close
            systemAudioIconRes = R.drawable.ic_volume_open;
            microphoneIconRes = isVoipCallActive ? R.drawable.ic_mike_close_disable : R.drawable.ic_mike_close;
            systemAudioContentDes = context.getString(R.string.talkback_audio_sys_open);
            microphoneContentDes = context.getString(R.string.talkback_audio_mic_close);
            systemAudioIsOpened = true;
            microphoneIsOpened = false;

        } else if (audioSource == AUDIO_SOURCE_MIC) {
            // microphone open and system audio close
            systemAudioIconRes = R.drawable.ic_volume_close;
            microphoneIconRes = R.drawable.ic_mike_open;
            systemAudioContentDes = context.getString(R.string.talkback_audio_sys_close);
            microphoneContentDes = context.getString(R.string.talkback_audio_mic_open);
            systemAudioIsOpened = false;
            microphoneIsOpened = true;
        } else {
            // system audio open and microphone audio open
            systemAudioIconRes = R.drawable.ic_volume_open;
            microphoneIconRes = R.drawable.ic_mike_open;
            systemAudioContentDes = context.getString(R.string.talkback_audio_sys_open);
            microphoneContentDes = context.getString(R.string.talkback_audio_mic_open);
            systemAudioIsOpened = true;
            microphoneIsOpened = true;
        }
        systemAudioButton.setContentDescription(systemAudioContentDes);
        micStatusButton.setContentDescription(microphoneContentDes);

        if (useAnim) {
            systemAudioButton.showLottieAnim(systemAudioIsOpened, systemAudioIconRes);
            micStatusButton.showLottieAnim(microphoneIsOpened, microphoneIconRes);
        } else {
            systemAudioButton.setIconAndBg(systemAudioIconRes, systemAudioIsOpened);
            micStatusButton.setIconAndBg(microphoneIconRes, microphoneIsOpened);
        }

    }

    /**
     * Combines the new microphone state with the stored system state, for example system on plus
     * microphone on gives 4. The mux event is posted only for that combination, and the change
     * event always.
     */
    private void onMicSoundCheckChanged(boolean microphoneEnabled) {
        boolean systemAudioEnabled = isSystemAudioOn();
        int audioSource = AUDIO_SOURCE_NONE;
        logger.debug("onMicSoundCheckChanged: " + microphoneEnabled
                + "; isModifyFromSetting: " + isModifyFromSetting + ",systemAudioStatus:" + systemAudioEnabled);

        if (systemAudioEnabled) {
            if (microphoneEnabled) {
                audioSource = AUDIO_SOURCE_SYSTEM_MIC;
            } else {
                audioSource = AUDIO_SOURCE_SYSTEM;
            }
        } else {
            if (microphoneEnabled) {
                audioSource = AUDIO_SOURCE_MIC;
            } else {
                audioSource = AUDIO_SOURCE_NONE;
            }
        }

        setRecordTipVisibility(microphoneEnabled, false);
        recorderSettings.setAudioSource(audioSource);
        if (audioSource == AUDIO_SOURCE_SYSTEM_MIC) {
            if (!isModifyFromSetting) {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.MUX_AUDIO_MODE_FLOAT));
            }
        }
        EventBus.getInstance().post(new RecordEvent(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT));
    }

    /**
     * Same as the microphone path, with the stored microphone state read before the new value is
     * written.
     */
    private void onSystemAudioCheckChanged(boolean systemAudioEnabled) {
        boolean microphoneAudioEnabled = isMicrophoneOn();
        logger.debug("onSystemAudioCheckChanged: " + systemAudioEnabled
                + "; isModifyFromSetting: " + isModifyFromSetting + ",microphoneAudioStatus:" + microphoneAudioEnabled);
        int audioSource = AUDIO_SOURCE_NONE;
        if (isMicrophoneOn()) {
            if (systemAudioEnabled) {
                audioSource = AUDIO_SOURCE_SYSTEM_MIC;
            } else {
                audioSource = AUDIO_SOURCE_MIC;
            }

        } else {
            if (systemAudioEnabled) {
                audioSource = AUDIO_SOURCE_SYSTEM;
            } else {
                audioSource = AUDIO_SOURCE_NONE;
            }
        }

        setRecordTipVisibility(systemAudioEnabled, true);
        recorderSettings.setAudioSource(audioSource);
        if (audioSource == AUDIO_SOURCE_SYSTEM_MIC) {
            if (!isModifyFromSetting) {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.MUX_AUDIO_MODE_FLOAT));
            }
        }
        EventBus.getInstance().post(new RecordEvent(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT));
    }

    /**
     * Plays the pause/resume icon animation, and only when it ends sets the spoken hint and
     * reschedules the collapse or idle timer.
     */
    private void refreshStatusDescription() {
        playOrPauseButton.startPauseOrResumeAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scheduleAutoCollapse();
                if (isPaused) {
                    playOrPauseButton.setContentDescription(context.getString(R.string.click_resume_record));
                } else {
                    playOrPauseButton.setContentDescription(context.getString(R.string.click_pause_record));
                }
            }
        }, this.isPaused);
        updateRedDotFlash();
    }

    /**
     * Clears all three timers, then sets 3 s to collapse when expanded or 1 s to dim when
     * collapsed; paused and running states choose the same way.
     */
    private void scheduleAutoCollapse() {
        handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);
        handler.removeMessages(MSG_ENTER_IDLE_AND_UPDATE_DOT);
        handler.removeMessages(MSG_ENTER_IDLE);
        if (isPaused) {
            if (!isExpanded) {
                handler.sendEmptyMessageDelayed(MSG_ENTER_IDLE_AND_UPDATE_DOT, 1000);
            } else {
                handler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE_AND_IDLE, 3000);
            }
        } else {
            if (isExpanded) {
                handler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE_AND_IDLE, 3000);
            } else {
                handler.sendEmptyMessageDelayed(MSG_ENTER_IDLE_AND_UPDATE_DOT, 1000);
            }
        }
    }

    /**
     * Runs after a consumed drag. It arms collapse and idle only while recording and releases the
     * quit button's pressed state.
     */
    private void scheduleHandlerMessages() {
        if (isRecording && isExpanded) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE_AND_IDLE, 3000);
        }
        if (isRecording && !isIdle) {
            handler.sendEmptyMessageDelayed(MSG_ENTER_IDLE, 5 * 1000);
        }
        releasePressedState();
    }

    /**
     * Tunes the drag physics to the container's current size and re-applies the springs' configure
     * values. Before layout the size is zero and nothing changes, which is why addFloatView posts
     * this call.
     */
    private void refreshFloatSize() {
        if (floatContainer == null) {
            return;
        }
        int weight = FloatViewUtils.multiplyDp(floatContainer.getWidth(), floatContainer.getHeight());
        if (weight > 0) {
            PhysicsTuner.updateDragFrequency(weight, false);
            PhysicsTuner.updateDampingRatio(weight, false);
            if (positionSpring != null && sizeSpring != null) {
                positionSpring.configure(FloatStore.INSTANCE.getOffsetX(), 1.02f);
                sizeSpring.configure(6, 1.22f);
            }
        }
    }

    /**
     * Every click is dropped while dragging, while recording starts, or after finish or quit.
     * Otherwise a tap on the idle pill expands it and a tap on the expanded panel restarts the 3 s
     * collapse, after which the tapped button's own action runs.
     */
    @Override
    public void onClick(View v) {
        if (isDragging || isStarting || isClickFinish) {
            logger.debug("onClick mIsDragging:" + isDragging + " isStarting:" + isStarting + " mClickFinish:" + isClickFinish);
            return;
        }
        if (isRecording && isIdle && !isExpanded) {
            handler.removeMessages(MSG_ENTER_IDLE);
            exitIdleAnimation();
            if (!isExpanded) {
                toggleExpandCollapse();
            }
        } else if (isRecording && isExpanded) {
            // restart the auto collapse countdown
            handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);
            handler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE_AND_IDLE, 3000);
        }
        // Pause or resume is asked for only while recording and not idle; the current isPaused is
        // inverted.
        if (v.getId() == R.id.iv_play_or_pause) {
            if (isRecording && !isIdle) {
                EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, !isPaused));
            }
            if (isQuitting) {
                return;
            }

            logger.debug("mIdlestate: " + isIdle + "; isRecording: " + isRecording + "; isExpand: " + isExpanded);

            // Start is ignored within 1000 ms after a quit click; lastStartClickTime is what the
            // finish and quit debounces check.
            if (!isRecording) {
                long currentTime = SystemClock.elapsedRealtimeNanos() / (1000 * 1000);
                if (lastQuitClickTime > currentTime - 1000) {
                    return;
                }
                lastStartClickTime = currentTime;
                clickStartRecord();
                isStatusPending = true;
            }
        } else if (v.getId() == R.id.iv_quit_or_finish) {
            // Finish counts only when at least 1000 ms lie between it and the last start click, in
            // either direction. banRotate runs first so the window survives the stop, then the
            // flags block further clicks and the stop fade begins.
            if (isRecording) {
                long currentTime = SystemClock.elapsedRealtimeNanos() / (1000 * 1000);
                long deltaTime = currentTime - lastStartClickTime;
                logger.debug("click finish isRecording deltaTime:" + deltaTime);
                if (deltaTime >= 1000 || deltaTime <= -1000) {
                    banRotate();
                    isQuitting = true;
                    isClickFinish = true;
                    isRecording = false;
                    clickStopRecord();
                }
            } else {
                // Quit is ignored within 1000 ms after a start click.
                long currentTime = SystemClock.elapsedRealtimeNanos() / (1000 * 1000);
                logger.debug("click finish not Recording mStartTime:" + lastStartClickTime + " clickQuit:" + currentTime);
                if (lastStartClickTime > currentTime - 1000) {
                    return;
                }
                isClickFinish = true;
                lastQuitClickTime = currentTime;
                clickQuit();
            }

        } else if (v.getId() == R.id.iv_mic_status) {
            boolean isSelected = !isMicrophoneOn();
            onMicSoundCheckChanged(isSelected);

            handler.removeMessages(MSG_HIDE_RECORD_TIP);
            handler.sendEmptyMessageDelayed(MSG_HIDE_RECORD_TIP, 2000);
            String eventId = isSelected ? "float_view_mic_switch_on" : "float_view_mic_switch_off";
            DcsReporter.reportClickEvent(context.getApplicationContext(), eventId);
        } else if (v.getId() == R.id.iv_system_audio_status) {
            boolean isSelected = !isSystemAudioOn();
            onSystemAudioCheckChanged(isSelected);

            handler.removeMessages(MSG_HIDE_RECORD_TIP);
            handler.sendEmptyMessageDelayed(MSG_HIDE_RECORD_TIP, 2000);
            String eventId = isSelected ? "float_view_sys_audio_on" : "float_view_sys_audio_off";
            DcsReporter.reportClickEvent(context.getApplicationContext(), eventId);
        }
    }

    @Override
    public void onSpringStart(SpringEvent event) {

    }

    @Override
    public void onSpringEnd(SpringEvent event) {
        // Only type 3 ends are handled, and only while the position spring is moving and no
        // expand slide is settling.
        if (event.getType() == 3) {
            if (positionSpring.isAtRest() || isSettling) {
                return;
            }
            Transform transform = event.getTransform();
            // Commits the position where the fling ended and derives the new alignment.
            onSteady(transform.x, transform.y);
        }
    }

    @Override
    public void onSpringCancel(SpringEvent event) {

    }

    @Override
    public void onSpringUpdate(SpringEvent event) {
        // Each spring frame is applied like a drag step.
        Transform transform = event.getTransform();
        onDragMoved(transform.x, transform.y);
    }

    public void refreshAudioSourceWithAnim() {
        syncAudioSourceState(true);
    }

    /**
     * Called once the layout has settled. It closes an open multi-tips dialog and reposts its
     * audio event, then re-places the window. A drag in progress is ended as consumed and the
     * placement is forced, so the window does not stay where the finger left it.
     */
    public void onRecordSteadyCheck() {
        if (floatContainer == null) {
            return;
        }
        boolean isMultiTipsDialogShow = FloatWindowComponentProvider.isMultiTipsDialogShow();
        boolean isMultiTipsDialogCheckboxStateShow = FloatWindowComponentProvider.isMultiTipsDialogCheckboxStateShow();
        if (isMultiTipsDialogShow) {
            FloatWindowComponentProvider.closeMultiTipsDialog();
        }
        if (isMultiTipsDialogShow) {
            if (isMultiTipsDialogCheckboxStateShow) {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.MUX_AUDIO_MODE_FLOAT_CHECKBOX_STATE_CALL));
            } else {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.MUX_AUDIO_MODE_FLOAT));
            }
        }
        if (isDragging) {
            isTouchConsumed = true;
            resetRecordViewPosition(true);
            scheduleHandlerMessages();
        } else {
            resetRecordViewPosition(false);
        }
    }

    /**
     * In RTL, returns the window to WRAP_CONTENT in both directions.
     */
    public void resetLayoutSize() {
        if (FloatViewUtils.isRtl(context)) {
            WindowManager.LayoutParams params = getWindowLayoutParams();
            if (params != null) {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowHelper.updateLayout(floatRootView, params);
            }
        }
    }

    /**
     * Applies a spring frame. Only during a drag or fling does the real window move; otherwise
     * floatRect is put back at the stored start position when one is set.
     */
    public void onDragMoved(float x, float y) {
        floatRect.offsetTo((int) x, (int) y);
        if (isMoving) {
            windowHelper.setPosition((int) x, (int) y, floatRootView);
        } else {
            if (dragStartX > 0 && dragStartY > 0) {
                floatRect.offsetTo(dragStartX, dragStartY);
            }
        }
    }

    /**
     * If finish was already clicked while starting, the new recording is stopped at once.
     * Otherwise the start animation runs; onPrepare blocks clicks until onStart, which arms the
     * collapse or idle timer and keeps the screen on while recording.
     */
    public void onRecordStart() {
        logger.debug("onRecordStart mClickFinish:" + isClickFinish);
        if (isClickFinish) {
            EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
            return;
        }
        playOrPauseButton.setContentDescription(context.getString(R.string.click_pause_record));
        String contentDes = context.getString(R.string.notification_content_text_stop);
        quitOrFinishButton.setContentDescription(contentDes);
        isRecording = true;
        if (getWindowLayoutParams() == null) {
            return;
        }
        animationHelper.startRecordAnim(new RecordControlViewAnimHelper.RecordStartListener() {
            @Override
            public void onStart() {
                isStarting = false;
                isPaused = false;
                tipCounter = 0;
                if (recordTimeView != null) {
                    recordTimeView.setVisibility(View.VISIBLE);
                }
                if (isExpanded) {
                    handler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE_AND_IDLE, 3000);
                } else {
                    logger.error("record start with collapse state");
                    handler.sendEmptyMessageDelayed(MSG_ENTER_IDLE, 1000);
                }
                WindowManager.LayoutParams params = getWindowLayoutParams();
                if (params != null) {
                    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    windowHelper.updateLayout(floatRootView, params);
                }
            }

            @Override
            public void onPrepare() {
                isStarting = true;
            }

        }, autoStart);
    }

    /**
     * Commits the end of a drag or fling and derives the alignment from the size spring's state: 1
     * gives alignFlag 0, 2 gives 2, 4 gives 1 and any other gives 3. Example for edges 0 and 2: y
     * 1500, height 150, screenPoint.y 2000 give (1500 + 75) / 2000 = 0.7875.
     */
    public void onSteady(float x, float y) {
        logger.debug("onSteady x: " + x + ",y: " + y + ",mIsMoving:" + isMoving);
        if (isMoving) {
            windowHelper.setPosition((int) x, (int) y, floatRootView);
            isMoving = false;
        } else {
            // With no movement in progress, the stored start position is used.
            x = dragStartX;
            y = dragStartY;
        }
        floatRect.offsetTo((int) x, (int) y);
        int state = sizeSpring.getState();
        if (state == 1) {
            alignFlag = 0;
            alignPercent = (y + getCollapseOrExpandHeight() / 2) * .01f * 100 / screenPoint.y;
        } else if (state == 2) {
            alignFlag = 2;
            alignPercent = (y + getCollapseOrExpandHeight() / 2) * .01f * 100 / screenPoint.y;
        } else if (state == 4) {
            alignFlag = 1;
            alignPercent = x / screenPoint.x;
        } else {
            alignFlag = 3;
            alignPercent = x / screenPoint.x;
        }
    }

    /**
     * Only the start of a call changes the icon; the end of a call waits for the next
     * syncAudioSourceState.
     */
    public void onVoipCallStateChange(boolean isVoipCallActive) {
        this.isVoipCallActive = isVoipCallActive;
        logger.debug("onVoipCallStateChange");
        if (isVoipCallActive) {
            if (micStatusButton != null) {
                micStatusButton.setIconAndBg(R.drawable.ic_mike_close_disable, false);
            }
        }
    }

    /**
     * Formats the time and spoken text. Once the size limit is passed, the counter runs 1, 2, 3,
     * 4, 5 then back to 0, so updates 1, 6, 11 and so on show the file size.
     */
    public void updateStatusText(int elapsedSeconds, long fileSize, boolean sizeExceeded) {
        String timeStr = TimeFormatter.formatDuration(elapsedSeconds, null);
        String timeDes = FloatCommonUtils.formatTalkbackTime(elapsedSeconds);
        if (sizeExceeded) {
            tipCounter++;
            // show the file size once every five updates
            if (tipCounter % 5 == 1) {
                timeStr = StorageUtils.formatFileSize(fileSize);
                timeDes = timeStr;
            } else if (tipCounter == 5) {
                tipCounter = 0;
            }
        }
        updateRecordTime(timeStr, timeDes);
    }

    /**
     * Removes the window and nulls floatContainer. Most methods here test that field to tell
     * whether the window still exists.
     */
    public void removeFloatView() {
        logger.debug("removeFloatView start");
        if (floatRootView == null) {
            return;
        }
        if (windowHelper == null) {
            return;
        }
        logger.debug("removeFloatView not empty start remove");
        floatRootView.setBackground(null);
        windowHelper.removeView(floatRootView);
        floatContainer = null;
    }

    public void resetModifyFlagFromSetting() {
        isModifyFromSetting = false;
    }

    /**
     * Computes the start position for the current rotation from alignFlag and alignPercent, clamps
     * it into the margins, adds the window and sets up floatRect, the align bounds and the
     * springs. Without a stored position in portrait: screen height 2000, inset 120 and
     * half-height 75 give y 2120 * 0.75 - 75 = 1515.
     */
    public void addFloatView(final boolean autoStart) {
        if (floatContainer == null) {
            return;
        }
        this.autoStart = autoStart;
        if (autoStart) {
            updateButtonBackground();
        }
        logger.debug("addFloatView begin");
        initScreenPoint();
        if (display == null) {
            return;
        }
        int degrees = display.getRotation();
        int floatViewHeight = getCollapseOrExpandHeight();
        int boundRight = (int) screenPoint.x;
        boolean isRtl = FloatViewUtils.isRtl(context);
        float screenHeight = screenPoint.y;
        int halfHeight = floatViewHeight / 2;
        int dragViewStartY = (int) (screenHeight * RADIO_FLOAT_VIEW_TOP_BOTTOM - (float) halfHeight);
        // Stored vertical start: the centre ratio times screen height, less half the view height.
        int percentStartY = (int) (screenHeight * alignPercent) - halfHeight;

        logger.debug("addFloatView marginToEdge: " + edgeMargin + "; mStatusBarHeight: " + statusBarHeight
                + "; mFloatViewWidth: " + floatViewWidth + "; degrees: " + degrees);

        int startY;
        int endY;
        int rightX;
        int leftX;
        int dragViewStartX;
        if (degrees == Surface.ROTATION_270) {
            startY = this.statusBarHeight + elementDistance;
            endY = (int) (screenPoint.y - edgeMargin);
            rightX = (int) (screenPoint.x - edgeMargin);
            // A wide inset on a phone that is not unfolded puts the left bound at the element
            // distance instead of the edge margin.
            if (navigationBarShowHeight > 100 && !FoldDeviceUtils.isUnfolded() && !RecorderPlatformUtil.isTablet()) {
                leftX = elementDistance;
            } else {
                leftX = edgeMargin;
            }
            // In RTL before the welcome navigation has been shown, the window starts on the right
            // edge.
            if (isRtl && !PermissionPrefs.isWelcomeNavShown(context)) {
                this.alignFlag = 2;
            }
            // Top or bottom alignment: x comes from the stored ratio and y sits on the matching
            // bound.
            if (alignFlag != 0 && alignFlag != 2) {
                dragViewStartX = (int) (alignPercent * screenPoint.x);
                dragViewStartY = alignFlag == 1 ? startY : endY - floatViewHeight;
            } else {
                if (isAdaptiveState) {
                    dragViewStartY = percentStartY;
                } else {
                    alignPercent = RADIO_FLOAT_VIEW_TOP_BOTTOM;
                }
                dragViewStartX = alignFlag == 0 ? leftX : rightX - floatViewWidth;
            }
            logger.debug("addFloatView edge 270 right: " + dragViewStartX);
        } else if (degrees == Surface.ROTATION_90) {
            startY = this.statusBarHeight + elementDistance;
            leftX = edgeMargin;
            endY = (int) (screenPoint.y - leftX);
            if (isRtl && !PermissionPrefs.isWelcomeNavShown(context)) {
                this.alignFlag = 2;
            }
            // A wide inset on the right moves the right bound inside it and lets dragging reach
            // elementDistance past it.
            if (navigationBarShowHeight > 100 && !FoldDeviceUtils.isUnfolded() && !RecorderPlatformUtil.isTablet()) {
                rightX = (int) screenPoint.x - elementDistance - navigationBarShowHeight;
                boundRight = elementDistance + rightX;
            } else {
                rightX = (int) screenPoint.x - edgeMargin;
            }
            if (alignFlag != 0 && alignFlag != 2) {
                dragViewStartX = (int) (alignPercent * screenPoint.x);
                dragViewStartY = alignFlag == 1 ? startY : endY - floatViewHeight;
            } else {
                if (isAdaptiveState) {
                    dragViewStartY = percentStartY;
                } else {
                    alignPercent = RADIO_FLOAT_VIEW_TOP_BOTTOM;
                }
                dragViewStartX = alignFlag == 0 ? leftX : rightX - floatViewWidth;
            }
        } else {
            startY = elementDistance + this.statusBarHeight;
            leftX = edgeMargin;
            endY = (int) screenPoint.y - leftX;
            rightX = (int) screenPoint.x - leftX;
            // In portrait RTL without a stored position, the window starts on the right edge.
            if (isRtl && !isAdaptiveState) {
                this.alignFlag = 2;
            }
            if (alignFlag != 0 && alignFlag != 2) {
                dragViewStartX = (int) (alignPercent * screenPoint.x);
                dragViewStartY = alignFlag == 1 ? startY : endY - floatViewHeight;
            } else {
                if (!isAdaptiveState) {
                    // The default portrait position adds the inset to the height before applying
                    // the ratio.
                    percentStartY = (int) ((screenHeight + navigationBarShowHeight) * RADIO_FLOAT_VIEW_TOP_BOTTOM - (float) halfHeight);
                    alignPercent = RADIO_FLOAT_VIEW_TOP_BOTTOM;
                }
                dragViewStartX = alignFlag == 0 ? leftX : rightX - floatViewWidth;
                dragViewStartY = percentStartY;
            }
        }
        // The bottom clamp runs first and the top clamp last, so when the range is too short the
        // window keeps to the top and left bounds.
        if (dragViewStartY > endY - floatViewHeight) {
            dragViewStartY = endY - floatViewHeight;
        }
        if (dragViewStartY < startY) {
            dragViewStartY = startY;
        }
        if (dragViewStartX > rightX - floatViewWidth) {
            dragViewStartX = rightX - floatViewWidth;
        }
        if (dragViewStartX < leftX) {
            dragViewStartX = leftX;
        }

        logger.debug("addFloatView mDragViewStartX: " + dragViewStartX + "; mDragViewStartY: " + dragViewStartY
                + "floatWidth: " + floatContainer.getWidth() + "; floatHeight: " + floatContainer.getHeight()
                + "; floatSetWidth: " + getCurrentFloatWidth() + "; floatSetHeight: " + getCollapseOrExpandHeight());

        this.lastRotation = degrees;
        dragStartX = dragViewStartX;
        dragStartY = dragViewStartY;
        windowHelper.addFloatView(context, dragViewStartX, dragViewStartY, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, floatRootView, true);
        setGaussianBlur(floatRootView);
        animationHelper.initRedDotAnimators();
        // floatRect takes floatViewWidth whatever the state; the height follows isExpanded.
        floatRect = new Rect(dragViewStartX, dragViewStartY, dragViewStartX + floatViewWidth, dragViewStartY + floatViewHeight);
        dragBounds = new Rect(0, 0, boundRight, (int) screenPoint.y);
        springConfig.setOrigin(floatRect.left, floatRect.top);
        alignRect = new Rect(leftX, startY, rightX, endY);
        sizeSpring.setBounds(new RectF(alignRect));
        positionSpring.setSize(floatRect.width(), floatRect.height());
        sizeSpring.setSize(floatRect.width(), floatRect.height());

        // Posted so the container has been measured before the physics are tuned.
        floatRootView.post(() -> refreshFloatSize());

        floatRootView.setOnTouchListener(mOnTouchListener);
        FloatWindowComponentProvider.setPopFromView(floatRootView);
        logger.debug("addFloatView end");
    }

    /**
     * True for the microphone-only and combined codes.
     */
    public boolean isMicrophoneOn() {
        int audioSouce = recorderSettings.getAudioSource();
        return audioSouce == AUDIO_SOURCE_MIC || audioSouce == AUDIO_SOURCE_SYSTEM_MIC;
    }

    /**
     * Re-places the window after a rotation, a screen size change or an interrupted drag, and
     * returns early when none of these applies. Any fling is stopped, the layout bounds come from
     * DisplayRectUtil, the stored ratio turns into a start point that is clamped into those
     * bounds, and floatRect, the springs and the window move there.
     */
    public void resetRecordViewPosition(boolean resetByDrag) {
        if (floatContainer == null || display == null) {
            return;
        }

        int degrees = display.getRotation();

        if (degrees != lastRotation) {
            targetY = 0f;
        } else if (!resetByDrag && !isScreenSizeChanged()) {
            return;
        }
        if (sizeSpring != null) {
            if (isMoving) {
                sizeSpring.stop();
                logger.debug("RecordControlView resetRecordViewPosition AttachmentBehavior stop.");
            }
            isMoving = false;
        }

        logger.debug("RecordControlView  resetRecordViewPosition start initScreenSizePoint.");
        initScreenPoint();
        int currentHeight = getCollapseOrExpandHeight();
        int currentWidth = getCurrentFloatWidth();

        isDragging = false;
        logger.debug("resetRecordViewPosition: ScreenPoint.x: " + screenPoint.x
                + ", ScreenPoint.y: " + screenPoint.y);
        logger.debug("resetRecordViewPosition: degrees: " + display.getRotation());
        logger.debug("resetRecordViewPosition marginToEdge: " + edgeMargin
                + "; mStatusBarHeight: " + statusBarHeight
                + "; mFloatViewWidth: " + currentWidth
                + "; degrees: " + degrees + ";mNavigationBarShowHeight: " + navigationBarShowHeight);

        lastRotation = degrees;
        int startX;
        int startY;
        Rect layoutRect = DisplayRectUtil.computeRect(new ViewPosition(context,
                new ViewPosition.AlignInfo(screenPoint, alignFlag, alignPercent),
                new ViewPosition.SizeInfo(statusBarHeight, collapseHeight, navigationBarShowHeight, currentHeight),
                new ViewPosition.MarginConfig(edgeMargin, currentWidth, elementDistance)));
        // Top or bottom alignment takes x from the ratio and y from the matching bound.
        if (alignFlag != 0 && alignFlag != 2) {
            startX = (int) (alignPercent * screenPoint.x);
            startY = alignFlag == 1 ? layoutRect.top : layoutRect.bottom - currentHeight;
        } else {
            if (degrees != Surface.ROTATION_90 && degrees != Surface.ROTATION_270) {
                // Portrait y uses screenPoint.y alone, the same base onSteady stores the ratio
                // over. Landscape does the same.
                startY = (int) (alignPercent * screenPoint.y - currentHeight / 2);
            } else {
                // The landscape branch computes the same centre-based y as the portrait one.
                startY = (int) (screenPoint.y * alignPercent) - getCollapseOrExpandHeight() / 2;
            }
            startX = alignFlag == 0 ? layoutRect.left : layoutRect.right - currentWidth;
        }
        // The overflow tests and the clamped values both come from layoutRect.
        if (startY > layoutRect.bottom - currentHeight) {
            startY = layoutRect.bottom - currentHeight;
        }
        if (startY < layoutRect.top) {
            startY = layoutRect.top;
        }

        if (startX > layoutRect.right - currentWidth) {
            startX = layoutRect.right - currentWidth;
        }
        if (startX < layoutRect.left) {
            startX = layoutRect.left;
        }

        // keep the drag area clear of a wide navigation bar on the right
        int xBackup = degrees == Surface.ROTATION_90 && navigationBarShowHeight > 100 && !FoldDeviceUtils.isUnfolded()
                ? layoutRect.right + elementDistance : (int) screenPoint.x;
        dragBounds = new Rect(0, 0, xBackup, (int) screenPoint.y);
        dragStartX = startX;
        dragStartY = startY;
        logger.debug("resetRecordViewPosition mDragViewStartX: " + startX
                + ",  mDragViewStartY: " + startY + "; mAlignFlag : " + alignFlag);
        alignRect = layoutRect;
        sizeSpring.setBounds(new RectF(alignRect));
        // From here on saveWindowPosition no longer re-seeds the spring.
        isPositionResetDone = true;
        floatRect.offsetTo(startX, startY);
        if (springConfig != null) {
            springConfig.setOrigin(floatRect.left, floatRect.top);
        }
        positionSpring.setSize(floatRect.width(), floatRect.height());
        sizeSpring.setSize(floatRect.width(), floatRect.height());
        windowHelper.setPosition(startX, startY, floatRootView);
        // Redraws from any thread.
        floatRootView.postInvalidate();
    }

    public boolean isSystemAudioOn() {
        int audioSouce = recorderSettings.getAudioSource();
        return audioSouce == AUDIO_SOURCE_SYSTEM || audioSouce == AUDIO_SOURCE_SYSTEM_MIC;
    }

    /**
     * Re-places the window only when the effective inset has changed.
     */
    public void onNavigationChanged() {
        if (checkNavigationBarChanged()) {
            logger.debug("updatePositionWhenNavChanged");
            updatePositionWithNavigation();
        }
    }

    /**
     * Returns a copy, so callers cannot change the shared static point.
     */
    public PointF getScreenPointCopy() {
        return new PointF(screenPoint.x, screenPoint.y);
    }

    /**
     * Stores the pause state, then updates the button animation, the spoken hint, the timers and
     * the red dot.
     */
    public void updateStatus(boolean isPaused) {
        logger.debug("updateStatus: " + isPaused);
        this.isPaused = isPaused;
        refreshStatusDescription();
    }

    /**
     * Cancels the collapse and idle timers, detaches the window and releases the springs;
     * springConfig is then null, which the null checks elsewhere allow for.
     */
    public void hideFloatView() {
        logger.debug("hideFloatView");
        handler.removeMessages(MSG_ENTER_IDLE);
        handler.removeMessages(MSG_AUTO_COLLAPSE_AND_IDLE);

        detachFloatView();
        if (springManager != null) {
            springManager.release();
            springConfig = null;
            springManager = null;
        }

    }

    /**
     * Called from the finish click before stopping.
     */
    public void banRotate() {
        needRemoveView = false;
        // Keeps the window after detach and pins it to the current screen orientation.
        windowHelper.setScreenOrientation(floatRootView, PreviewUtils.getScreenOrientation(display.getRotation(), context));
    }

    /**
     * Persists the current edge and ratio; initAdaptiveState reads them back when the next view is
     * built.
     */
    public void saveStatusPosition() {
        PermissionPrefs.saveFloatViewPos(context, alignFlag, alignPercent);
    }

    /**
     * Only changes visibility; the window stays attached and its timers keep running.
     */
    public void setFloatViewGone(boolean gone) {
        if (floatRootView == null) {
            return;
        }
        if (gone) {
            floatRootView.setVisibility(View.GONE);
            logger.debug("float view is gone");
        } else {
            floatRootView.setVisibility(View.VISIBLE);
            logger.debug("float view is visible");
        }
    }

    /**
     * Dims only the collapsed pill; the expanded panel is never set idle here.
     */
    public void startEnterIdleAnimation() {
        if (floatRootView != null && !isExpanded) {
            logger.debug("startEnterIdleAnimation");
            BackgroundFadeUtil.dimBackground(floatRootView);
            isIdle = true;
        }
    }

    /**
     * Callers treat a null result as the window being absent and skip their layout work.
     */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowHelper.getLayoutParams(floatRootView);
    }

    /**
     * Runs the timed steps: collapse (with isExpanded cleared first), dimming, dimming plus
     * red-dot update, re-expansion after a slide, and hiding the tip. Only the dimming messages
     * check isRecording.
     */
    private class ControlHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_COLLAPSE_AND_IDLE:
                    isExpanded = false;
                    logger.debug("MSG_AUTO_COLLAPSE_AND_IDLE");
                    executeCollapse();
                    break;
                case MSG_ENTER_IDLE:
                    if (isRecording) {
                        startEnterIdleAnimation();
                    }
                    break;
                case MSG_ENTER_IDLE_AND_UPDATE_DOT:
                    if (isRecording) {
                        startEnterIdleAnimation();
                        if (statusView != null) {
                            updateRedDotFlash();
                        }
                    }
                    break;
                case MSG_EXPAND:
                    executeExpand();
                    break;
                case MSG_HIDE_RECORD_TIP:
                    hideRecordTip();
                    break;
                default:
                    break;
            }
        }
    }
}
