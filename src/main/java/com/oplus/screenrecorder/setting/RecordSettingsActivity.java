/*
 * Settings activity that hosts a single RecordSettingFragment under a fixed tag and, on first
 * creation only, reports which entrance opened it.
 */
package com.oplus.screenrecorder.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.oplus.screenrecorder.setting.base.BaseSettingsActivity;

import app.display.DcsReporter;

/**
 * The settings screen. The intent's extras (the assistant's switch_type and jump flags) become
 * the fragment's arguments.
 */
public class RecordSettingsActivity extends BaseSettingsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String entrance = getIntent().getStringExtra("settings_entrance");
        // savedInstanceState is null only on first creation, so recreation does not report the
        // same entrance again; nothing is reported without the extra.
        if (savedInstanceState == null && entrance != null) {
            DcsReporter.INSTANCE.reportSettingsIn(this, entrance);
        }
    }

    @Override
    public Fragment createFragment() {
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is reused with its state instead of a second one being built.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = new RecordSettingFragment();
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return "RecordSettingFragment";
    }
}
