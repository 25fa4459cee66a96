/*
 * Settings screen whose createFragment reuses a fragment already attached under getFragmentTag()
 * and builds a new AboutFragment only when none is found.
 */
package com.oplus.screenrecorder.setting.about;

import androidx.fragment.app.Fragment;

import recorder.settings.AboutFragment;

import com.oplus.screenrecorder.setting.base.BaseSettingsActivity;

public final class AboutActivity extends BaseSettingsActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        return fragment != null ? fragment : new AboutFragment();
    }

    @Override
    public String getFragmentTag() {
        return "";
    }
}
