package com.oplus.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.display.RecorderSettings;
import event.EventBus;
import event.EventListener;
import event.RecordEvent;
import event.RecordEventType;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aCallFromThisAppsOwnProcessIsRefusedForEachMethod() {
        List<RecordEvent> posted = new ArrayList<>();
        EventListener listener = posted::add;
        for (RecordEventType type : new RecordEventType[]{RecordEventType.STOP_RECORD, RecordEventType.PAUSE_RESUME,
                RecordEventType.AUDIO_SOURCE_CHANGE_FROM_SETTING}) {
            EventBus.getInstance().register(type, listener);
        }
        RecorderSettings.getInstance(app).setAudioSource(2);
        for (String method : new String[]{"startScreenRecord", "stopScreenRecord", "pauseScreenRecord",
                "resumeScreenRecord", "changeMicPhoneStatus", "getMicPhoneStatus"}) {
            assertNull(method, app.getContentResolver().call("com.oplus.screenrecorder.gamephoto", method, null, null));
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(posted.isEmpty());
        assertEquals(2, RecorderSettings.getInstance(app).getAudioSource());
    }
}
