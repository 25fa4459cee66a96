/*
 * Checks the quick settings tile and the command service against a RecorderHost with encoder and
 * audio policy shadows. The tile test reads its state after each onStartListening: inactive when
 * idle, unavailable under a locked keyguard, active while recording, and inactive again once a
 * second click has stopped and saved. The command test starts the recorder, then the command
 * service with a 3 s duration, and follows the session through the command provider's isRunning
 * call until it ends by itself.
 */
package com.oplus.screenrecorder.floatwindow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.service.quicksettings.Tile;

import com.oplus.screenrecorder.RecorderHost;
import com.oplus.screenrecorder.RecorderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import recorder.ScreenHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenHost.ShadowScreenEncoder.class, ScreenHost.ShadowAudioPolicyService.class})
public class QuickPanelServiceTest {
    private final RecorderHost host = new RecorderHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void aClickWhileIdleStartsTheRecorderAndAClickWhileRecordingStopsAndSaves() {
        // Created directly without binding, so onStartListening is called by hand to refresh the
        // tile.
        QuickPanelService tile = Robolectric.buildService(QuickPanelService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        shadowOf(host.app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        tile.onStartListening();
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
        shadowOf(host.app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        tile.onStartListening();

        host.run(600); // clicks closer than 500 ms apart are dropped, and the clock starts at 100 ms
        tile.onClick();
        host.run(3000);
        assertTrue(host.running(RecorderService.class));
        assertEquals(2, host.status());
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        host.run(3000);
        assertFalse(host.running(RecorderService.class));
        assertTrue(host.saved().getAsString("_display_name").endsWith(".mp4"));
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    private boolean isRunning() {
        // Calls the command provider by its authority and reads the isRunning flag of its answer
        // bundle.
        Bundle answer = host.app.getContentResolver().call("com.oplus.screenrecorder.command",
                "isRunning", null, null);
        return answer.getBoolean("isRunning");
    }

    @Test
    public void aCommandWithADurationStartsARecordingThatStopsAtTheDuration() {
        assertFalse(isRunning());
        host.app.startForegroundService(new Intent(host.app, RecorderService.class)
                .putExtra("recorder_entrance", "speech_assist"));
        host.run(1000);
        host.app.startService(new Intent(host.app, CommandRecorderService.class)
                .putExtra("recorder_entrance", "speech_assist").putExtra("recorder_duration", 3));
        host.run(1500);
        assertEquals(2, host.status());
        assertTrue(isRunning());
        // The command service is already stopped while the recording goes on.
        assertFalse(host.running(CommandRecorderService.class));

        // 3.5 s more passes the 3 s limit and leaves time for the save.
        host.run(3500);
        assertFalse(host.running(RecorderService.class));
        // A delta of 1000 accepts any saved duration from 2000 to 4000 ms.
        assertEquals(3000, (long) host.saved().getAsLong("duration"), 1000);
        // the limit belonged to that recording only
        assertEquals(0, CommandRecorderService.RecordDurationHolder.getInstance().getDuration());
    }
}
