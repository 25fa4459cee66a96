/*
 * Non-selectable header row that lists two start instructions and pulses its picture by fading
 * alpha on every bind, until the owner calls pauseAnimation.
 */
package com.oplus.screenrecorder.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Header of the settings screen: an animated picture and how a recording is started.
 */
public class RecordSettingsHeaderPreference extends Preference {
    private View animationView;

    public RecordSettingsHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.home_setting_page_preference_header);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView description = (TextView) holder.findViewById(R.id.tv_start_desc);
        // The two instructions are joined with a newline, so each appears on its own line.
        description.setText(getContext().getString(R.string.start_from_control_center) + "\n"
                + getContext().getString(R.string.start_from_side_bar));
        // Kept so pauseAnimation can reach it; each bind replaces it with the newly bound view.
        animationView = holder.findViewById(R.id.eav_animation_view);
        // Fades from full to 40% opacity over 1000 ms and back again, endlessly, because REVERSE
        // is combined with INFINITE.
        Animation pulse = new AlphaAnimation(1f, 0.4f);
        pulse.setDuration(1000);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        animationView.startAnimation(pulse);
    }

    public void pauseAnimation() {
        // Null before the first bind, so pausing early does nothing.
        if (animationView != null) {
            animationView.clearAnimation();
        }
    }
}
