/*
 * Shows a StatementFragment through the base settings activity, reusing one that is already
 * registered under the fragment tag.
 */
package com.oplus.screenrecorder.setting.state;

import androidx.fragment.app.Fragment;

import com.oplus.screenrecorder.setting.base.BaseSettingsActivity;

import statement.StatementFragment;

public class RecorderStatementActivity extends BaseSettingsActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = (StatementFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        // A new fragment is created only when the manager holds nothing under the tag.
        return fragment == null ? new StatementFragment() : fragment;
    }

    @Override
    public String getFragmentTag() {
        return "";
    }
}
