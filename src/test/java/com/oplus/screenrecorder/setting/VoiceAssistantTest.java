/*
 * Checks the voice assistant entry points: the API provider's definition query and set calls, its
 * empty query, and the speech skill's stop command. recording() makes ActivityManager list
 * RecorderService as running, which the code under test takes as a recording in progress; the set
 * call then returns null, and stop posts STOP_RECORD. skill runs SpeechSkillAction with a session
 * whose parameters hold only the method, and returns the first card handed to completeAction.
 */
package com.oplus.screenrecorder.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.oplus.ovoiceskillservice.ISkillSession;
import com.oplus.screenrecorder.SpeechSkillAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.card.CardContent;
import app.card.TtsPayload;
import app.display.RecorderSettings;
import event.EventBus;
import event.RecordEventType;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void recording() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, "com.oplus.screenrecorder.RecorderService");
        // Only the running-service list is faked; nothing is actually recorded.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void definitionQueryAndSetFollowTheStoredLevelAndAreRefusedWhileRecording() {
        XiaoBuApiProvider provider = Robolectric.setupContentProvider(XiaoBuApiProvider.class);
        RecorderSettings.getInstance(app).setResolutionLevel(1);

        // With level 1 stored, the item list JSON marks the matching definition value as selected.
        String items = provider.call("", "query_screen_recorder_definition_settings", null, null).getString("apiproxy_biz_list_item_json");
        assertTrue(items, items.contains("\"paramValue\":\"中\",\"selected\":true"));
        Bundle set = new Bundle();
        set.putString("definition", "低");
        // The definition value sent here stores level 2.
        provider.call("", "set_screen_recorder_definition", null, set);
        assertEquals(2, RecorderSettings.getInstance(app).getResolutionLevel(1));

        recording();
        set.putString("definition", "高");
        // While recording, the call returns null and the stored level stays 2.
        assertNull(provider.call("", "set_screen_recorder_definition", null, set));
        assertEquals(2, RecorderSettings.getInstance(app).getResolutionLevel(1));
    }

    @Test
    public void queryForAllColumnsAnswersAnEmptyCursor() {
        Robolectric.setupContentProvider(XiaoBuApiProvider.class);

        // A null projection asks for all columns; the provider answers with a cursor of no rows.
        Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.oplus.screenrecorder.xiaobuapi"),
                null, null, null, null);

        assertEquals(0, cursor.getCount());
    }

    private static CardContent skill(String method) {
        List<CardContent> cards = new ArrayList<>();
        new SpeechSkillAction().onSessionCreated(new ISkillSession() {
            public Map<String, Object> getParameters() {
                return Collections.singletonMap("method", method);
            }

            public void completeAction(int code, Object card) {
                cards.add((CardContent) card);
            }
        });
        // completeAction runs through posted work, so the looper is drained first; cards.get(0)
        // throws if no card came back.
        shadowOf(Looper.getMainLooper()).idle();
        return cards.get(0);
    }

    @Test
    public void voiceStopEndsARunningRecordingAndAnswersNotRecordingOtherwise() {
        List<RecordEventType> posted = new ArrayList<>();
        // Records every STOP_RECORD event type posted, so the test can tell whether stop reached
        // the recorder.
        EventBus.getInstance().register(RecordEventType.STOP_RECORD, event -> posted.add(event.getType()));

        // With no recording, stop answers with the not-recording text and posts nothing.
        assertEquals(app.getString(R.string.breeno_not_recorder_text), text(skill("stop")));
        assertTrue(posted.isEmpty());

        recording();
        assertEquals(app.getString(R.string.breeno_recorder_stop_text), text(skill("stop")));
        assertEquals(Collections.singletonList(RecordEventType.STOP_RECORD), posted);
    }

    private static String text(CardContent card) {
        String json = ((TtsPayload) card.getPayload()).toString();
        // Cuts the JSON prefix and the two closing characters, so {"ttsText":"abc"} gives abc;
        // this relies on the payload printing exactly one field.
        return json.substring("{\"ttsText\":\"".length(), json.length() - 2);
    }
}
