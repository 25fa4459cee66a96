/*
 * A floating-window button that cross-fades two stacked icons over a rounded background: one icon
 * shrinks to 30% scale and fades out while the other grows to full size and fades in. Both public
 * animations build one AnimatorSet per icon through createAnimatorSet and start the two sets
 * together. Only the recording animation also blends the background from startBgColor to
 * endBgColor. During that animation, the record-start callback gets onPrepare when the blend
 * starts and onStart when the start icon's set ends. Icons and colors come from XML attributes
 * read once in initView, and resetState sets a fixed look without animating.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oplus.screenrecorder.floatwindow.R;

import com.oplus.screenrecorder.floatwindow.view.RecordControlViewAnimHelper.RecordStartListener;

import animation.EaseInOutInterpolator;

import app.display.TagLogger;

import java.util.ArrayList;

/**
 * 悬浮窗开始录屏按钮
 **/
public final class RecordButton extends RelativeLayout {
    public static final Companion Companion = new Companion();
    private final TagLogger logger;

    private ImageView startIcon;

    private ImageView endIcon;

    private RecordImageView bgView;

    /**
     * Background colors from XML, where 0 means unset. The blend in createAnimatorSet runs only
     * when both are nonzero, so a fully transparent black color also counts as unset.
     */
    private int startBgColor;

    private int endBgColor;

    public RecordButton(Context context) {
        super(context);
        this.logger = TagLogger.FACTORY.create("RecordButton");
        initView(context, null);
    }

    public RecordButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.logger = TagLogger.FACTORY.create("RecordButton");
        initView(context, attributeSet);
    }

    public RecordButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.logger = TagLogger.FACTORY.create("RecordButton");
        initView(context, attributeSet);
    }

    /**
     * Static accessor that lets EndAnimatorListener reach the private start icon after an
     * animation ends.
     */
    public static final ImageView getStartIcon(RecordButton recordButton) {
        return recordButton.startIcon;
    }

    // hide: shrink and fade the view out instead of growing it in
    private final AnimatorSet createAnimatorSet(View view, boolean hide, boolean animateBgColor, RecordStartListener recordStartListener, Animator.AnimatorListener animatorListener) {
        float fromScale;
        float toScale;
        float fromAlpha;
        float toAlpha;
        // A null view, such as an icon the inflated layout lacks, yields a null set; both callers
        // check for null before starting.
        if (view == null) {
            return null;
        }
        // Worked values: hide=true goes from scale 1.0 to 0.3 and alpha 1 to 0, while hide=false
        // goes from scale 0.3 to 1.0 and alpha 0 to 1.
        if (hide) {
            fromScale = 1.0f;
        } else {
            fromScale = 0.3f;
        }
        if (hide) {
            toScale = 0.3f;
        } else {
            toScale = 1.0f;
        }
        if (hide) {
            fromAlpha = 1.0f;
        } else {
            fromAlpha = 0.0f;
        }
        if (hide) {
            toAlpha = 0.0f;
        } else {
            toAlpha = 1.0f;
        }
        // The start values are applied at once, so the view is already in its from-state even if
        // an earlier animation left it elsewhere.
        view.setAlpha(fromAlpha);
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        ArrayList<Animator> animators = new ArrayList<>();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animators.add(scaleXAnimator);
        animators.add(scaleYAnimator);
        animators.add(alphaAnimator);
        if (animateBgColor && this.startBgColor != 0 && this.endBgColor != 0) {
            // ArgbEvaluator interpolates each color channel separately, so the two packed ints
            // blend as colors rather than as plain integers.
            ValueAnimator colorAnimator = ValueAnimator.ofInt(this.startBgColor, this.endBgColor);
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    RecordButton.onBgColorUpdate(RecordButton.this, valueAnimator);
                }
            });
            // onPrepare is tied to the color animator, so callers hear it only when the background
            // actually blends; the set's end listener below calls onStart whenever a callback is
            // given.
            colorAnimator.addListener(new StartAnimatorListener(recordStartListener));
            animators.add(colorAnimator);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Passing animateBgColor as the resetIcon flag limits the icon swap to sets that blend the
        // background.
        animatorSet.addListener(new EndAnimatorListener(animatorListener, recordStartListener, animateBgColor, this));
        animatorSet.setInterpolator(new EaseInOutInterpolator());
        // The set's duration and interpolator apply to every child, so all animators run in
        // parallel over the same 400 ms ease-in-out curve.
        animatorSet.setDuration(400L);
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Pushes each blended color to the background view; a null animator or a non-Integer value
     * paints color 0.
     */
    private static final void onBgColorUpdate(RecordButton recordButton, ValueAnimator valueAnimator) {
        Integer num = null;
        Object animatedValue;
        if (valueAnimator != null) {
            animatedValue = valueAnimator.getAnimatedValue();
        } else {
            animatedValue = null;
        }
        if (animatedValue instanceof Integer) {
            num = (Integer) animatedValue;
        }
        int color = num != null ? num.intValue() : 0;
        RecordImageView recordImageView = recordButton.bgView;
        if (recordImageView != null) {
            recordImageView.setBgColor(color);
        }
    }

    private final void initView(Context context, AttributeSet attributeSet) {
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_record_button, this, true);
        this.bgView = (RecordImageView) findViewById(R.id.iv_bg_view);
        this.startIcon = (ImageView) findViewById(R.id.iv_start);
        this.endIcon = (ImageView) findViewById(R.id.iv_end);
        // Without attributes (the one-argument constructor), the icons keep their layout images
        // and both colors stay 0, which disables the background blend.
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RecordButton);
            int startIconRes = typedArray.getResourceId(R.styleable.RecordButton_startIcon, 0);
            int endIconRes = typedArray.getResourceId(R.styleable.RecordButton_endIcon, 0);
            this.startBgColor = typedArray.getColor(R.styleable.RecordButton_startBgColor, 0);
            this.endBgColor = typedArray.getColor(R.styleable.RecordButton_endBgColor, 0);
            // The TypedArray is recycled right after the four reads, and only the copied values
            // are used afterward.
            typedArray.recycle();
            if (this.startBgColor != 0) {
                RecordImageView recordImageView = this.bgView;
                if (recordImageView != null) {
                    recordImageView.setBgColor(this.startBgColor);
                }
            }
            if (startIconRes != 0) {
                ImageView startIconView = this.startIcon;
                if (startIconView != null) {
                    startIconView.setImageResource(startIconRes);
                }
            }
            if (endIconRes != 0) {
                ImageView endIconView = this.endIcon;
                if (endIconView != null) {
                    endIconView.setImageResource(endIconRes);
                }
            }
        }
    }

    /**
     * Sets the background color and start icon image directly, then leaves the start icon
     * transparent and the end icon opaque, the same alphas startRecordingAnim ends with.
     */
    public final void resetState(int bgColor, int startIconRes) {
        RecordImageView recordImageView = this.bgView;
        if (recordImageView != null) {
            recordImageView.setBgColor(bgColor);
        }
        ImageView iconView = this.startIcon;
        if (iconView != null) {
            iconView.setImageResource(startIconRes);
        }
        ImageView fadedIcon = this.startIcon;
        if (fadedIcon != null) {
            fadedIcon.setAlpha(0.0f);
        }
        ImageView shownIcon = this.endIcon;
        if (shownIcon != null) {
            shownIcon.setAlpha(1.0f);
        }
    }

    /**
     * With showStartIcon true, the start icon grows in while the end icon shrinks out; false does
     * the reverse. The caller's listener sits only on the start icon's set, and no color blend or
     * record callback runs.
     */
    public final void startPauseOrResumeAnim(Animator.AnimatorListener animatorListener, boolean showStartIcon) {
        this.logger.debug("startPauseOrResumeAnm");
        AnimatorSet startIconAnim = createAnimatorSet(this.startIcon, !showStartIcon, false, null, animatorListener);
        AnimatorSet endIconAnim = createAnimatorSet(this.endIcon, showStartIcon, false, null, null);
        if (startIconAnim != null) {
            startIconAnim.start();
        }
        if (endIconAnim != null) {
            endIconAnim.start();
        }
    }

    /**
     * Hides the start icon with the background blend and shows the end icon. onPrepare fires when
     * the blend starts and onStart when the start icon's set ends. Both sets last 400 ms, so they
     * finish together.
     */
    public final void startRecordingAnim(RecordStartListener recordStartListener) {
        this.logger.debug("startRecordingAnm");
        AnimatorSet startIconAnim = createAnimatorSet(this.startIcon, true, true, recordStartListener, null);
        AnimatorSet endIconAnim = createAnimatorSet(this.endIcon, false, false, null, null);
        if (startIconAnim != null) {
            startIconAnim.start();
        }
        if (endIconAnim != null) {
            endIconAnim.start();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
