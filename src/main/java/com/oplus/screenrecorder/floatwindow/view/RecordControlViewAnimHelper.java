/*
 * Animates a floating record-control window between an expanded and a collapsed size, writing each
 * frame's width and height into both the inner container and the window's layout params and
 * pushing the window params through the window controller. The constructor reads pixel sizes from
 * resources, looks up the child views, then builds a looping red-dot alpha pulse whose running
 * state is tracked in isFlashing. collapse() and expand() each play a width animator together with
 * an alpha animator in an AnimatorSet, block clicks on the controls until the width animator ends,
 * then call the caller's callback. Other methods fade in the background and container, start the
 * buttons' recording animations and scale views for press feedback.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import animation.EaseInOutInterpolator;
import animation.EaseInOutSlowInterpolator;

import app.display.DeviceUtils;
import app.display.TagLogger;
import app.floatwindow.WindowViewController;

import com.oplus.screenrecorder.floatwindow.R;

public class RecordControlViewAnimHelper {
    /**
     * Passed to startRecordAnim: on auto start onPrepare and then onStart are called directly in
     * that order; otherwise the listener is handed to the play-or-pause button's own recording
     * animation.
     */
    public interface RecordStartListener {
        void onStart();

        void onPrepare();
    }

    /**
     * Called from the end of collapse's width animator, after clicks on the controls are enabled
     * again.
     */
    public interface CollapseCallback {
        void onCollapseDone();
    }

    /**
     * Called from the end of expand's width animator, after the divider and controls are forced to
     * full alpha; never called when expand has no window controller.
     */
    public interface ExpandCallback {
        void onExpandDone();
    }

    /**
     * Fraction of the expanded height used as minWindowHeight, e.g. 120 px expanded gives 78 px.
     */
    private final float COLLAPSE_SCALE = 0.65F;
    /**
     * Fade-in alpha values below this are applied even while the window is shorter than
     * minWindowHeight.
     */
    private final float ALPHA_THRESHOLD = 0.03F;
    private ConstraintLayout container;
    private LinearLayout controlContainer;
    private View dividerLine;
    private TextView recordTimeView;
    private ImageView statusView;
    private RecordButton playOrPauseButton;
    private RecordButton quitOrFinishButton;
    private Context mContext;
    private View rootView;
    private TagLogger logger = TagLogger.create("RecordControlViewAnimHelper");
    private WindowViewController windowController;
    private int expandWidth = 0;
    private int expandHeight = 0;
    private int collapseWidth = 0;
    private int collapseHeight = 0;
    private int endMargin = 0;
    private int startMargin = 0;
    private boolean isFlashing = false;
    /**
     * Set by collapse to root width minus text width minus endMargin, e.g. 400 - 100 - 12 = 288;
     * the time text's start margin begins here and slides to startMargin as collapse progresses.
     */
    private int collapsedTimeMarginStart = 0;
    private int minWindowHeight = 0;
    private ObjectAnimator redDotStartAnimator = null;
    private ObjectAnimator redDotStopAnimator = null;

    /**
     * initRedDotAnimators runs after statusView is looked up, because it builds nothing when that
     * view is null.
     */
    public RecordControlViewAnimHelper(View rootView, Context context, WindowViewController windowController) {
        this.rootView = rootView;
        this.windowController = windowController;
        this.mContext = context;
        initDimens();
        this.recordTimeView = rootView.findViewById(R.id.tv_record_time);
        this.statusView = rootView.findViewById(R.id.iv_status_view);
        this.playOrPauseButton = rootView.findViewById(R.id.iv_play_or_pause);
        this.quitOrFinishButton = rootView.findViewById(R.id.iv_quit_or_finish);
        this.container = rootView.findViewById(R.id.fl_container);
        this.controlContainer = rootView.findViewById(R.id.control_container);
        this.dividerLine = rootView.findViewById(R.id.float_divider_line);
        initRedDotAnimators();
    }

    /**
     * The start pulse runs alpha 0.7 to 1 to 1 to 0.7 over 1500 ms and repeats without end (repeat
     * count -1); the stop animator returns to 0.7 in 150 ms. Both stay null on a light-weight OS
     * or without a status view, which makes the flash methods return early.
     */
    public void initRedDotAnimators() {
        if (!DeviceUtils.isLightWeightOs(this.mContext) && this.statusView != null) {
            EaseInOutInterpolator interpolator = new EaseInOutInterpolator();
            this.redDotStartAnimator = ObjectAnimator.ofFloat(this.statusView, "alpha", 0.7f, 1.0f, 1.0f, 0.7f);
            this.redDotStartAnimator.setDuration(1500L);
            this.redDotStartAnimator.setInterpolator(interpolator);
            this.redDotStartAnimator.setRepeatCount(-1);
            this.redDotStopAnimator = ObjectAnimator.ofFloat(this.statusView, "alpha", 1.0f, 0.7f);
            this.redDotStopAnimator.setDuration(150L);
            this.redDotStopAnimator.setInterpolator(interpolator);
        }
    }

    /**
     * getDimensionPixelOffset truncates each size to whole pixels; minWindowHeight is the expanded
     * height times COLLAPSE_SCALE, truncated again by the int cast.
     */
    private void initDimens() {
        this.expandWidth = this.mContext.getResources().getDimensionPixelOffset(R.dimen.float_view_width);
        this.collapseWidth = this.mContext.getResources().getDimensionPixelOffset(R.dimen.float_view_collapse_width);
        this.collapseHeight = this.mContext.getResources().getDimensionPixelOffset(R.dimen.float_view_collapse_height);
        this.expandHeight = this.mContext.getResources().getDimensionPixelOffset(R.dimen.float_view_height);
        this.endMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12);
        this.startMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dp_27);
        this.minWindowHeight = (int) ((float) this.mContext.getResources().getDimensionPixelOffset(R.dimen.float_view_height) * COLLAPSE_SCALE);
    }

    /**
     * Progress is 0 at the expanded width and 1 at the collapsed width, e.g. widths 400 and 100
     * with value 250 give 0.5. Height runs from expandHeight down to collapseHeight, e.g. 120 and
     * 60 at 0.5 give 60 + 60 × 0.5 = 90. Width and height go to both param objects; the window
     * params are then pushed through the controller.
     */
    private void onWidthAnimUpdate(android.animation.ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        float progress = (float) (this.expandWidth - value) / (float) (this.expandWidth - this.collapseWidth);
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) this.container.getLayoutParams();
        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) this.rootView.getLayoutParams();
        containerParams.width = value;
        windowParams.width = value;
        containerParams.height = this.collapseHeight + (int) ((float) (this.expandHeight - this.collapseHeight) * (1.0F - progress));
        windowParams.height = containerParams.height;
        this.windowController.updateLayout(this.rootView, windowParams);
        applyCollapseProgress(progress);
    }

    /**
     * Drives the whole control row's alpha from the 100 ms collapse fade, 1 down to 0.
     */
    private void onControlAlphaUpdate(android.animation.ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        this.controlContainer.setAlpha(value);
    }

    /**
     * Progress runs the other way from collapse: 0 at the collapsed width, 1 at the expanded
     * width. The window params fetched once in expand are mutated each frame, and the container
     * params are reapplied with setLayoutParams.
     */
    private void onExpandAnimUpdate(WindowManager.LayoutParams layoutParams, android.animation.ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        float progress = (float) (value - this.collapseWidth) / (float) (this.expandWidth - this.collapseWidth);
        ViewGroup.LayoutParams containerParams = this.container.getLayoutParams();
        containerParams.width = value;
        layoutParams.width = value;
        layoutParams.height = (containerParams.height = (int) ((float) this.collapseHeight + (float) (this.expandHeight - this.collapseHeight) * progress));
        this.windowController.updateLayout(this.rootView, layoutParams);
        this.container.setLayoutParams(containerParams);
        applyExpandProgress(progress);
    }

    /**
     * When the container is still shorter than minWindowHeight and alpha has passed the threshold,
     * the frame is logged and skipped, so the divider and controls keep their last alpha. For
     * example, with minWindowHeight 78, a measured height of 70 at alpha 0.5 is skipped. The
     * expand end listener later forces both to 1.
     */
    private void onFadeInAnimUpdate(android.animation.ValueAnimator animation) {
        Float alpha = (Float) animation.getAnimatedValue();
        int windowHeight = this.container != null ? this.container.getMeasuredHeight() : 0;
        // Skip the fade-in while the window is still too short for the controls
        if (alpha < ALPHA_THRESHOLD || windowHeight >= minWindowHeight) {
            if (this.dividerLine != null) {
                this.dividerLine.setAlpha(alpha);
            }
            if (this.controlContainer != null) {
                this.controlContainer.setAlpha(alpha);
            }
        } else {
            this.logger.error("onAnimationUpdate window height err windowHeight:" + windowHeight);
        }
    }

    /**
     * The time text dims from 1 to 0.95 as progress reaches 1, while the divider fades fully from
     * 1 to 0.
     */
    private void applyCollapseProgress(float progress) {
        float alpha = 1.0F - 0.05F * progress;
        if (this.recordTimeView != null) {
            this.recordTimeView.setAlpha(alpha);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) this.recordTimeView.getLayoutParams();
            if (margin != null) {
                // At progress 0 the margin equals collapsedTimeMarginStart and at 1 it equals
                // startMargin, e.g. 27 + (288 - 27) × 0.5 = 157 at the midpoint.
                margin.setMarginStart((int) ((float) this.startMargin + (float) (this.collapsedTimeMarginStart - this.startMargin) * (1.0F - progress)));
                this.recordTimeView.setLayoutParams(margin);
            }
        }
        if (this.dividerLine != null) {
            this.dividerLine.setAlpha(1.0F - progress);
        }
    }

    /**
     * Restores the time text from 0.95 to 1, mirroring collapse; the text margin is not animated
     * here, because expand's start listener resets the width and end margin instead.
     */
    private void applyExpandProgress(float progress) {
        float alpha = 0.95F + (0.05F * progress);
        if (this.recordTimeView != null) {
            this.recordTimeView.setAlpha(alpha);
        }
    }

    /**
     * Reads the current root width and measured text width at call time, so the views must already
     * be laid out. The 320 ms width animator and 100 ms fade start together, so the controls
     * vanish long before the window finishes shrinking. Without a window controller, no size
     * updates are attached, but the end callback still fires.
     */
    public void collapse(CollapseCallback callback) {
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        int textWidth = this.recordTimeView.getMeasuredWidth();
        this.collapsedTimeMarginStart = this.rootView.getWidth() - textWidth - this.endMargin;
        android.animation.ValueAnimator widthAnimator = android.animation.ValueAnimator.ofInt(this.expandWidth, this.collapseWidth);
        widthAnimator.setInterpolator(new EaseInOutSlowInterpolator());
        widthAnimator.setDuration(320L);
        if (this.windowController != null) {
            widthAnimator.addUpdateListener(anim -> onWidthAnimUpdate(anim));
        }

        widthAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clicks are disabled in onAnimationStart and re-enabled here, so the controls
                // cannot be tapped mid-animation.
                controlContainer.setClickable(true);
                callback.onCollapseDone();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                controlContainer.setClickable(false);
                // The time text can follow its start margin across the shrinking width.
                recordTimeView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        });

        android.animation.ValueAnimator alphaAnimator = android.animation.ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnimator.setInterpolator(new EaseInOutInterpolator());
        alphaAnimator.setDuration(100L);
        alphaAnimator.addUpdateListener(anim -> onControlAlphaUpdate(anim));

        set.playTogether(widthAnimator, alphaAnimator);
        set.start();
    }

    /**
     * Stops the red-dot flash first in every case. With a null window controller nothing animates
     * and the callback is never called; with null window params only the fades and listeners run.
     */
    public void expand(ExpandCallback callback) {
        stopRedDotFlash();
        if (this.windowController != null) {
            WindowManager.LayoutParams layoutParams = this.windowController.getLayoutParams(this.rootView);
            android.animation.AnimatorSet set = new android.animation.AnimatorSet();
            android.animation.ValueAnimator widthAnimator = android.animation.ValueAnimator.ofInt(this.collapseWidth, this.expandWidth);
            widthAnimator.setInterpolator(new EaseInOutSlowInterpolator());
            widthAnimator.setDuration(320L);
            if (layoutParams != null) {
                widthAnimator.addUpdateListener(anim -> onExpandAnimUpdate(layoutParams, anim));
            }
            widthAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (dividerLine != null) {
                        dividerLine.setAlpha(1.0F);
                    }
                    if (controlContainer != null) {
                        controlContainer.setClickable(true);
                        controlContainer.setAlpha(1.0F);
                    }
                    callback.onExpandDone();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    controlContainer.setClickable(false);
                    // The controls become visible at alpha 0 so the delayed fade-in can bring them
                    // up from nothing.
                    controlContainer.setVisibility(View.VISIBLE);
                    controlContainer.setAlpha(0.0F);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recordTimeView.getLayoutParams();
                    // Undoes the MATCH_PARENT set on collapse.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Restores the end margin that the right-aligned text keeps when the window is
                    // expanded.
                    layoutParams.setMarginEnd(endMargin);
                    recordTimeView.setLayoutParams(layoutParams);
                }
            });

            android.animation.ValueAnimator alphaAnimator = android.animation.ValueAnimator.ofFloat(0.0F, 1.0F);
            alphaAnimator.setInterpolator(new EaseInOutInterpolator());
            alphaAnimator.setDuration(253L);
            // 67 ms of delay plus 253 ms of duration makes the fade end at 320 ms, together with
            // the width animator.
            alphaAnimator.setStartDelay(67L);
            alphaAnimator.addUpdateListener(anim -> onFadeInAnimUpdate(anim));

            set.playTogether(widthAnimator, alphaAnimator);
            set.start();
        }
    }

    /**
     * Animates the root background drawable's int alpha from 0 to 255 over 180 ms; ObjectAnimator
     * calls setAlpha on the drawable.
     */
    public void fadeInBackground() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this.rootView.getBackground(), "alpha",
                new int[]{0, 255});
        animator.setInterpolator(new android.view.animation.PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F));
        animator.setDuration(180L);
        animator.start();
    }

    public void fadeInContainer() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.container, "alpha", new float[] { 0.0F, 1.0F });
        animator.setInterpolator(new android.view.animation.PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F));
        animator.setDuration(180L);
        animator.start();
        // Posting queues the background fade on the root view's message queue, so it starts on a
        // later loop pass than the container fade.
        this.rootView.post(() -> fadeInBackground());
    }

    /**
     * With autoStart the button animations are skipped entirely; otherwise only the play-or-pause
     * button receives the listener, and the quit-or-finish button animates with none.
     */
    public void startRecordAnim(RecordStartListener listener, boolean autoStart) {
        if (autoStart) {
            this.logger.debug("recordStartAnim autoStartRecord");
            listener.onPrepare();
            listener.onStart();
        } else {
            this.playOrPauseButton.startRecordingAnim(listener);
            this.quitOrFinishButton.startRecordingAnim(null);
        }
    }

    /**
     * isFlashing keeps a second call from restarting a running pulse; both animators are cancelled
     * before the start so a half-run stop animation cannot overlap the pulse.
     */
    public void startRedDotFlash() {
        if (this.redDotStartAnimator == null || this.redDotStopAnimator == null) {
            this.logger.debug("redDotStartFlash mRedDotStartAnimator or  mRedDotStopAnimator is null");
            return;
        }
        if (!this.isFlashing) {
            this.logger.debug("redDotStartFlash");
            this.isFlashing = true;
            this.redDotStartAnimator.cancel();
            this.redDotStopAnimator.cancel();
            this.redDotStartAnimator.start();
        }
    }

    public void stopRedDotFlash() {
        if (this.redDotStartAnimator == null || this.redDotStopAnimator == null) {
            this.logger.debug("redDotStopFlash mRedDotStartAnimator or  mRedDotStopAnimator is null");
            return;
        }
        if (this.isFlashing) {
            this.logger.debug("redDotStopFlash");
            this.isFlashing = false;
            this.redDotStartAnimator.cancel();
            this.redDotStopAnimator.cancel();
            if (this.statusView != null) {
                // The stop animator is retargeted from the current alpha to avoid a jump, e.g.
                // from 0.9 it runs 0.9 to 0.7.
                this.redDotStopAnimator.setFloatValues(new float[]{this.statusView.getAlpha(), 0.7f});
            }
            this.redDotStopAnimator.start();
        }
    }

    /**
     * Replaces collapseWidth with the long collapsed size for every later collapse and expand,
     * which also changes their progress maths; the container is then sized to the matching width.
     */
    public void updateContainerWidth(boolean isExpanded) {
        this.collapseWidth = this.mContext.getResources().getDimensionPixelOffset(R.dimen.float_view_collapse_width_long);
        if (this.container != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.container.getLayoutParams();
            layoutParams.width = isExpanded ? this.expandWidth : this.collapseWidth;
            this.container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Press-release feedback: scales the view back to full size over 340 ms.
     */
    public void scaleUp(View view) {
        view.animate().scaleX(1.0F).scaleY(1.0F).setInterpolator(new PathInterpolator(
                0.0F, 0.0F, 0.2F, 1.0F)).setDuration(340L)
                .start();
    }

    /**
     * Press feedback: shrinks the view to 93% over 200 ms.
     */
    public void scaleDown(View view) {
        view.animate().scaleX(0.93F).scaleY(0.93F).setInterpolator(new PathInterpolator(
                0.4F, 0.0F, 0.2F, 1.0F)).setDuration(200L)
                .start();
    }
}
