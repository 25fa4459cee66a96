/*
 * The open-source notices screen. The toolbar title comes from getTitle, and the list is the
 * preferences added from recorder_open_source after the base class has done its own setup.
 */
package opensource;

import android.os.Bundle;

import app.frame.ToolbarSettingsFragment;

import com.oplus.screenrecorder.setting.R;

/**
 * The open-source notices.
 */
public final class OpenSourceFragment extends ToolbarSettingsFragment {
    @Override
    public String getTitle() {
        return getString(R.string.open_souce_code);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.recorder_open_source);
    }
}
