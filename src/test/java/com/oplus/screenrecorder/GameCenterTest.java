package com.oplus.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.floatwindow.util.ScreenRecorderLauncher;

import app.display.RecorderSettings;
import event.EventBus;
import event.EventListener;
import event.RecordEvent;
import event.RecordEventType;
import recorder.ScreenHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenHost.ShadowScreenEncoder.class, ScreenHost.ShadowAudioPolicyService.class})
public class GameCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aCallFromThisAppsOwnProcessIsRefusedForEachMethod() {
        // Collects every event posted for the three types the calls could trigger, so an empty
        // list at the end proves none was sent.
        List<RecordEvent> posted = new ArrayList<>();
        EventListener listener = posted::add;
        for (RecordEventType type : new RecordEventType[]{RecordEventType.STOP_RECORD, RecordEventType.PAUSE_RESUME,
                RecordEventType.AUDIO_SOURCE_CHANGE_FROM_SETTING}) {
            EventBus.getInstance().register(type, listener);
        }
        // Sets a known audio source, so a mic change that got through would show in the final
        // assertion.
        RecorderSettings.getInstance(app).setAudioSource(2);
        for (String method : new String[]{"startScreenRecord", "stopScreenRecord", "pauseScreenRecord",
                "resumeScreenRecord", "changeMicPhoneStatus", "getMicPhoneStatus"}) {
            // The method name is the assertion message, so a failure names the call that answered.
            assertNull(method, app.getContentResolver().call("com.oplus.screenrecorder.gamephoto", method, null, null));
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(posted.isEmpty());
        assertEquals(2, RecorderSettings.getInstance(app).getAudioSource());
    }

    /** The game center's provider: the recording time the game view reports to it. */
    public static class GameCenter extends ContentProvider {
        /**
         * Every receiverTime call appends its "time" extra in call order, so index 0 is the first
         * report.
         */
        final List<String> times = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any other method is ignored, and the caller always gets a null bundle back.
            if ("receiverTime".equals(method)) {
                times.add(extras.getString("time"));
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aSessionFromTheGameCenterRunsWithTheGameViewAndSaves() {
        RecorderHost host = new RecorderHost();
        // Registered under the authority the game view reports to, so its calls land in this
        // instance.
        GameCenter center = Robolectric.setupContentProvider(GameCenter.class,
                "business.module.gamephoto.GamePhotoScreenCapProvider");
        // Camera permission and the camera setting are both on, so the game view opens the camera
        // bubble counted below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecorderSettings.getInstance(app).setCameraEnabled(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));

        // as startScreenRecord starts it
        ScreenRecorderLauncher.startScreenRecorder(app, "game_center");
        // Waits for two reports so the first one is there to check. runUntil stops after its
        // bounded rounds without failing, leaving the assertions below to catch a stall.
        host.runUntil(() -> center.times.size() >= 2);
        // the game view's start adds the camera bubble, and only that: no float panel
        assertEquals(1, windows.getViews().size());
        // The first report is one second in, formatted as minutes and seconds.
        assertEquals("00:01", center.times.get(0));

        // The stop goes through the event bus rather than the service. The host then runs until it
        // has destroyed RecorderService.
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        host.runUntil(() -> !host.running(RecorderService.class));
        // saved() returns the first media row whose is_pending is 0; if there is none it returns
        // null and this line fails with a NullPointerException.
        assertTrue(host.saved().getAsString("_display_name").endsWith(".mp4"));
        // Stopping removes every window the session added, the camera bubble included.
        assertTrue(windows.getViews().isEmpty());
        // Destroys any service still listed, so no session runs into the next test.
        host.close();
    }
}
