// Stand-in for the maker's COUI library COUIPreferenceFragment (shrunk name g_2): an AndroidX preference fragment.
package com.coui.appcompat.preference;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class g_2 extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
