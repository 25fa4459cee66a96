/*
 * Robolectric tests that the float-window component provider turns the resolution levels stored in
 * the shared RecorderSettings instance into a (resolution, bit rate) pair.
 */
package com.oplus.screenrecorder;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.display.RecorderSettings;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class ComponentCallTest {
    /** The Application filled the registry; the settings component answers from the stored level. */
    @Test
    public void resolutionAndBitRateFollowTheStoredLevel() {
        Context context = RuntimeEnvironment.getApplication();
        // Level 0 gives 1080 at 16,000,000; level 2 gives 480 at 4,000,000.
        RecorderSettings.getInstance(context).setResolutionLevel(0);
        assertEquals(new Pair<>(1080, 16000000), FloatWindowComponentProvider.getCurrentResolutionAndBitRate(context));

        // The same settings instance is changed between calls and the answer changes too, so the
        // provider reads the stored level on each call rather than keeping an earlier answer.
        RecorderSettings.getInstance(context).setResolutionLevel(2);
        assertEquals(new Pair<>(480, 4000000), FloatWindowComponentProvider.getCurrentResolutionAndBitRate(context));
    }

    /** The custom level takes the stored custom indexes, counted from the lowest choice. */
    @Test
    public void customLevelTakesTheCustomChoices() {
        Context context = RuntimeEnvironment.getApplication();
        RecorderSettings settings = RecorderSettings.getInstance(context);
        // Level 3 switches the answer to the custom indexes: resolution index 2 with bit-rate
        // index 0 gives 1080 at 1,000,000.
        settings.setResolutionLevel(3);
        settings.setCustomResolutionLevel(2);
        settings.setCustomBitRateLevel(0);
        assertEquals(new Pair<>(1080, 1000000), FloatWindowComponentProvider.getCurrentResolutionAndBitRate(context));
    }
}
