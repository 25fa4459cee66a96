/*
 * Drives the resolution panel reached from the settings screen, and the service that restores
 * defaults. openPanel opens settings, clicks the resolution entrance, takes the fragment tagged
 * VideoResolutionDialogFragment and returns its first child as the panel; rows finds the list
 * fragment among the panel's children; press fires a menu item by id. The tests check that a
 * choice is stored only on ensure, that the custom row stores both seek bar indexes and is drawn
 * checked, and that the recovery service's first transaction restores defaults and replies 1.
 */
package com.oplus.screenrecorder.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Checkable;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.coui.appcompat.panel.d_2;
import com.oplus.screenrecorder.RecorderRecoverySettingsService;

import app.display.RecorderSettings;

@RunWith(RobolectricTestRunner.class)
public class ResolutionPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the settings screen's resolution panel and returns its panel fragment. */
    private VideoResolutionPanelFragment openPanel() {
        RecordSettingFragment settings = RecordSettingsTest.open(new Intent(app, RecordSettingsActivity.class));
        // The main looper clock is advanced a second so delayed work posted while opening has run
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findPreference("pref_key_resolution_entrance").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d_2 sheet = (d_2) settings.getChildFragmentManager().findFragmentByTag("VideoResolutionDialogFragment");
        return (VideoResolutionPanelFragment) sheet.getChildFragmentManager().getFragments().get(0);
    }

    private static VideoResolutionSettingFragment rows(VideoResolutionPanelFragment panel) {
        for (Fragment fragment : panel.getChildFragmentManager().getFragments()) {
            if (fragment instanceof VideoResolutionSettingFragment) {
                return (VideoResolutionSettingFragment) fragment;
            }
        }
        // Fails the test if the panel holds no resolution list.
        throw new AssertionError("no resolution rows");
    }

    private static void press(VideoResolutionPanelFragment panel, int item) {
        panel.y().getMenu().performIdentifierAction(item, 0);
        // The menu action's effects are posted, so the looper is drained before settings are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the list draws the row of the given preference checked. */
    private static boolean drawnChecked(VideoResolutionSettingFragment rows, String key) {
        RecyclerView list = rows.getListView();
        // The preference adapter maps a key to its adapter position.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be on screen.
        return ((Checkable) list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.checkbox)).isChecked();
    }

    @Test
    public void ensureStoresTheChosenLevelAndCancelStoresNothing() {
        RecorderSettings settings = RecorderSettings.getInstance(app);
        // Starting from level 0, choosing the low row and cancelling leaves 0; choosing it again
        // and pressing ensure stores 2.
        settings.setResolutionLevel(0);
        VideoResolutionPanelFragment panel = openPanel();
        rows(panel).findPreference("pref_key_resolution_low").performClick();
        press(panel, R.id.cancel);
        assertEquals(0, settings.getResolutionLevel(1));

        panel = openPanel();
        rows(panel).findPreference("pref_key_resolution_low").performClick();
        press(panel, R.id.ensure);
        assertEquals(2, settings.getResolutionLevel(1));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void customLevelStoresTheSeekBarIndexesAndIsDrawnChecked() {
        RecorderSettings settings = RecorderSettings.getInstance(app);
        // Starting from level 2, the custom row with seek bar positions 2 and 1 stores level 3,
        // resolution index 2 and bit rate index 1.
        settings.setResolutionLevel(2);
        VideoResolutionPanelFragment panel = openPanel();
        VideoResolutionSettingFragment rows = rows(panel);
        rows.findPreference("pref_key_resolution_custom").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawnChecked(rows, "pref_key_resolution_custom"));
        assertFalse(drawnChecked(rows, "pref_key_resolution_low"));
        View list = rows.getListView();
        ((SeekBar) list.findViewById(R.id.resolution_section_seek_bar)).setProgress(2);
        ((SeekBar) list.findViewById(R.id.bit_rate_section_seek_bar)).setProgress(1);
        press(panel, R.id.ensure);

        assertEquals(3, settings.getResolutionLevel(1));
        assertEquals(2, settings.getCustomResolutionLevel());
        assertEquals(1, settings.getCustomBitRateLevel());
    }

    @Test
    public void resetServiceRestoresTheDefaults() throws Exception {
        RecorderSettings settings = RecorderSettings.getInstance(app);
        settings.setCustomBitRateLevel(0);
        settings.setFrameRate(30);
        settings.setResolutionLevel(3);
        // The service is set up, and the binder it returns from onBind is called directly.
        IBinder binder = Robolectric.setupService(RecorderRecoverySettingsService.class).onBind(new Intent());

        Parcel reply = Parcel.obtain();
        // The first transaction code with an empty request parcel triggers the reset.
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, Parcel.obtain(), reply, 0);

        // The reply must be rewound to its start before it is read.
        reply.setDataPosition(0);
        // After the reset, bit rate level 3, frame rate 0 and resolution level 1 are expected,
        // whatever was set before.
        assertEquals(1, reply.readInt());
        assertEquals(3, settings.getCustomBitRateLevel());
        assertEquals(0, settings.getFrameRate());
        assertEquals(1, settings.getResolutionLevel(0));
    }
}
