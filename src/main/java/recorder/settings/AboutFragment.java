/*
 * Builds the About settings page from an XML resource and wires two jump entries, found by key, to
 * open the statement screen and the open-source screen. Each click listener starts its activity
 * with the fragment's context and reports the click as handled.
 */
package recorder.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.frame.ToolbarSettingsFragment;

import com.coui.appcompat.preference.COUIJumpPreference;
import com.oplus.screenrecorder.setting.R;
import com.oplus.screenrecorder.setting.opensource.RecordOpenSourceActivity;
import com.oplus.screenrecorder.setting.state.RecorderStatementActivity;

public final class AboutFragment extends ToolbarSettingsFragment {

    @Override
    public String getTitle() {
        String string = getString(R.string.about);
        return string;
    }

    /**
     * Returning true marks the click as consumed, so no further preference handling runs.
     */
    private static final boolean onCreatePreferences$lambda$0(AboutFragment aboutFragment, final Preference pref) {
        aboutFragment.startActivity(new Intent(aboutFragment.getContext(), RecorderStatementActivity.class));
        return true;
    }

    private static final boolean onCreatePreferences$lambda$1(AboutFragment aboutFragment, final Preference pref) {
        aboutFragment.startActivity(new Intent(aboutFragment.getContext(), RecordOpenSourceActivity.class));
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.recorder_settings_about);
        // findPreference returns null when the XML lacks the key, which is why both listeners are
        // attached only behind null checks.
        final COUIJumpPreference coUIJumpPreference = (COUIJumpPreference) findPreference("pref_key_recorder_attention");
        final COUIJumpPreference coUIJumpPreference2 = (COUIJumpPreference) findPreference("pref_key_open_souce_code");
        if (coUIJumpPreference != null) {
            AboutFragment fragment = this;
            coUIJumpPreference.setOnPreferenceClickListener(it -> onCreatePreferences$lambda$0(fragment, it));
        }
        if (coUIJumpPreference2 != null) {
            AboutFragment fragment = this;
            coUIJumpPreference2.setOnPreferenceClickListener(it -> onCreatePreferences$lambda$1(fragment, it));
        }
    }
}
