/*
 * Shows an OpenSourceFragment through the base settings activity, reusing one that is already
 * registered under the fragment tag.
 */
package com.oplus.screenrecorder.setting.opensource;

import androidx.fragment.app.Fragment;

import com.oplus.screenrecorder.setting.base.BaseSettingsActivity;

import opensource.OpenSourceFragment;

public final class RecordOpenSourceActivity extends BaseSettingsActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        // A fragment of another type under the tag is ignored, and a new OpenSourceFragment is
        // created instead.
        OpenSourceFragment existing = fragment instanceof OpenSourceFragment ? (OpenSourceFragment) fragment : null;
        return existing == null ? new OpenSourceFragment() : existing;
    }

    @Override
    public String getFragmentTag() {
        return "";
    }
}
