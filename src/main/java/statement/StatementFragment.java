package statement;

import android.os.Bundle;

import app.frame.ToolbarSettingsFragment;

import com.oplus.screenrecorder.setting.R;

/**
 * The recording statement: what is recorded, and the link to the privacy policy.
 */
public final class StatementFragment extends ToolbarSettingsFragment {
    @Override
    public String getTitle() {
        return getString(R.string.statement_title);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.recorder_settings_state);
    }
}
