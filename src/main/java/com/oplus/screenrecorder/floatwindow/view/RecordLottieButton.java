/*
 * An audio-source toggle that shows a static setting icon over a colored rounded background and
 * plays a one-shot animation when the source is switched. setIconAndBg sets the icon and
 * background at once. showLottieAnim picks one of four animation files from the view's id and the
 * open flag, hides the icon, then shows and plays the animation view. The end listener added in
 * initView restores the icon from currentIconRes and hides the animation view again.
 * currentIconRes is shared by both paths and also stops an animation from replaying for an icon
 * already shown.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oplus.anim.EffectiveAnimationView;
import com.oplus.screenrecorder.floatwindow.R;

import app.display.TagLogger;

/**
 * 音频lottie按钮
 **/
public final class RecordLottieButton extends RelativeLayout {
    public static final Companion Companion = new Companion();

    private final TagLogger logger;

    private RecordImageView bgView;

    private EffectiveAnimationView animationView;

    private ImageView settingIcon;

    /**
     * These are color resource ids, not colors; each is resolved through getResources().getColor
     * whenever a background is set.
     */
    private final int defaultBgColor = R.color.float_recording_button_bg;

    private final int activeBgColor = R.color.count_time_white;

    /**
     * Last requested icon resource. It starts at 0, so a first showLottieAnim call with 0 is
     * skipped.
     */
    private int currentIconRes;

    public RecordLottieButton(Context context) {
        super(context);
        this.logger = TagLogger.FACTORY.create("RecordLottieButton");
        initView(context);
    }

    public RecordLottieButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.logger = TagLogger.FACTORY.create("RecordLottieButton");
        initView(context);
    }

    public RecordLottieButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.logger = TagLogger.FACTORY.create("RecordLottieButton");
        initView(context);
    }

    /**
     * Static accessors that let the anonymous end listener in initView reach these private fields.
     */
    public static final ImageView getSettingIcon(RecordLottieButton button) {
        return button.settingIcon;
    }

    public static final int getCurrentIconRes(RecordLottieButton button) {
        return button.currentIconRes;
    }

    public static final TagLogger getLogger(RecordLottieButton button) {
        return button.logger;
    }

    public static final EffectiveAnimationView getAnimationView(RecordLottieButton button) {
        return button.animationView;
    }

    private final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_lottie, this, true);
        this.bgView = (RecordImageView) findViewById(R.id.iv_bg_view);
        this.animationView = (EffectiveAnimationView) findViewById(R.id.eav_audio_setting);
        this.settingIcon = (ImageView) findViewById(R.id.iv_audio_setting);
        EffectiveAnimationView effectiveAnimationView = this.animationView;
        if (effectiveAnimationView != null) {
            // The listener is added once per view and reads currentIconRes only when an animation
            // ends. If showLottieAnim is called again mid-play, the icon restored is the latest
            // one requested.
            effectiveAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    RecordLottieButton.getLogger(RecordLottieButton.this).debug("onAnimationEnd lottieView");
                    ImageView settingIcon = RecordLottieButton.getSettingIcon(RecordLottieButton.this);
                    if (settingIcon != null) {
                        settingIcon.setImageResource(RecordLottieButton.getCurrentIconRes(RecordLottieButton.this));
                    }
                    ImageView iconView = RecordLottieButton.getSettingIcon(RecordLottieButton.this);
                    if (iconView != null) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                    EffectiveAnimationView animationView = RecordLottieButton.getAnimationView(RecordLottieButton.this);
                    if (animationView != null) {
                        animationView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sets the icon and background with no animation and records iconRes, so a later
     * showLottieAnim with the same resource does nothing. Example: setIconAndBg(a, true) followed
     * by showLottieAnim(true, a) returns early.
     */
    public final void setIconAndBg(int iconRes, boolean active) {
        this.currentIconRes = iconRes;
        ImageView imageView = this.settingIcon;
        if (imageView != null) {
            imageView.setImageResource(iconRes);
        }
        int color = getResources().getColor(active ? this.activeBgColor : this.defaultBgColor);
        RecordImageView recordImageView = this.bgView;
        if (recordImageView != null) {
            recordImageView.setBgColor(color);
        }
    }

    public final void showLottieAnim(boolean open, int iconRes) {
        boolean isSysButton;
        String anmRes;
        // Only the view with id iv_system_audio_status uses the sys animation files; every other
        // id gets the mic ones.
        if (getId() == R.id.iv_system_audio_status) {
            isSysButton = true;
        } else {
            isSysButton = false;
        }
        // Skips when the icon would not change, so repeated state updates do not replay the
        // animation; background and visibility are then left as they are.
        if (iconRes == this.currentIconRes) {
            this.logger.debug("showLottieAnm isSysButton:" + isSysButton + " don't show anm");
            return;
        }
        this.currentIconRes = iconRes;
        if (isSysButton) {
            if (open) {
                anmRes = "anm/anm_sys_on.json";
            } else {
                anmRes = "anm/anm_sys_off.json";
            }
        } else {
            if (open) {
                anmRes = "anm/anm_mic_on.json";
            } else {
                anmRes = "anm/anm_mic_off.json";
            }
        }
        this.logger.debug("showLottieAnm isSysButton:" + isSysButton + " open:" + open + " anmRes:" + anmRes);
        EffectiveAnimationView animView = this.animationView;
        if (animView != null) {
            // The file is loaded before the view is shown, and playAnimation runs last, after the
            // file, visibility and background have all been set.
            animView.setAnimation(anmRes);
        }
        EffectiveAnimationView shownAnimView = this.animationView;
        if (shownAnimView != null) {
            // The animation view replaces the static icon, which stays GONE until the animation
            // ends.
            shownAnimView.setVisibility(View.VISIBLE);
        }
        ImageView imageView = this.settingIcon;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        // The background switches at once, to the active color when opening and the default color
        // when closing; only the icon is animated.
        int color = getResources().getColor(open ? this.activeBgColor : this.defaultBgColor);
        RecordImageView recordImageView = this.bgView;
        if (recordImageView != null) {
            recordImageView.setBgColor(color);
        }
        EffectiveAnimationView playingAnimView = this.animationView;
        if (playingAnimView != null) {
            playingAnimView.playAnimation();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
