/*
 * Opens the recorder's settings activity under Robolectric and checks what its preferences do. The
 * float panel's GOTO_SETTING event starts the screen with a clicksettings entrance. The system
 * sound switch stores an audio source unless the write-settings app-op is refused, in which case a
 * guide dialog appears instead. A recording in progress disables controls and closes the camera
 * guide, and the about screen leads to a statement page and to open source notices. The static
 * open helper is shared with ResolutionPanelTest; nextScreen turns the app's last started intent
 * into a live activity so a chain of screens can be followed.
 */
package com.oplus.screenrecorder.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.display.RecorderSettings;
import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;
import floatwindow.RecordPresenter;

@RunWith(RobolectricTestRunner.class)
public class RecordSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package-private and static so ResolutionPanelTest can open the same screen.
     */
    static RecordSettingFragment open(Intent intent) {
        RecordSettingsActivity activity = Robolectric.buildActivity(RecordSettingsActivity.class, intent).setup().get();
        // The fragment is added through posted work, so the looper is drained before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecordSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordSettingFragment");
    }

    private RecordSettingFragment open() {
        return open(new Intent(app, RecordSettingsActivity.class));
    }

    @Test
    public void floatPanelSettingsEntryOpensTheScreenByRoute() {
        RecordPresenter floatPanel = new RecordPresenter(app);
        // The presenter must be attached to receive the event, and the looper is drained so the
        // start happens before detach.
        floatPanel.attach(null);
        EventBus.getInstance().post(new RecordEvent(RecordEventType.GOTO_SETTING));
        shadowOf(Looper.getMainLooper()).idle();
        floatPanel.detach();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("clicksettings", started.getStringExtra("settings_entrance"));
        assertNotNull(open(started).findPreference("pref_key_record_system_sound"));
    }

    @Test
    public void systemSoundSwitchStoresTheAudioSource() {
        RecorderSettings.getInstance(app).setAudioSource(2);
        RecordSettingFragment fragment = open();

        // Starting from audio source 2, one click leaves 4 stored.
        fragment.findPreference("pref_key_record_system_sound").performClick();

        assertEquals(4, RecorderSettings.getInstance(app).getAudioSource());
    }

    @Test
    public void switchIsRefusedWhileTheAppMayNotWriteSettings() {
        RecorderSettings.getInstance(app).setAudioSource(0);
        RecordSettingFragment fragment = open();
        // The app-op is denied only after the screen opens, so only the click meets the refusal.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        fragment.findPreference("pref_key_record_system_sound").performClick();

        // The stored source stays 0, and the dialog's message formats the modify-system-settings
        // name into appops_permission_message.
        assertEquals(0, RecorderSettings.getInstance(app).getAudioSource());
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.guide_dialog_title), title.getText().toString());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.appops_permission_message, app.getString(R.string.modify_system_settings)),
                message.getText().toString());
    }

    @Test
    public void controlsAreLockedWhileARecordingRuns() {
        RecordSettingFragment fragment = open();

        EventBus.getInstance().post(new RecordEvent(RecordEventType.ALREADY_IN_RECORDING));
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the three controls must be disabled after the event.
        for (String key : new String[]{"pref_key_resolution_entrance", "pref_key_frame_rate", "pref_key_enable_camera"}) {
            Preference preference = fragment.findPreference(key);
            assertFalse(key, preference.isEnabled());
        }
    }

    @Test
    public void cameraGuideClosesWhenARecordingStarts() {
        RecordSettingFragment fragment = open();
        // Request code 4 with the camera denied opens the camera guide dialog.
        fragment.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());

        EventBus.getInstance().post(new RecordEvent(RecordEventType.ALREADY_IN_RECORDING));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(guide.isShowing());
    }

    /** The screen the app started last, set up as Android would. */
    private PreferenceFragmentCompat nextScreen() throws Exception {
        // getNextStartedActivity consumes the intent, so each call moves on to the following
        // start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends FragmentActivity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment of the new screen is taken as its preference fragment.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aboutLeadsToTheStatementWhosePrivacyLinkOpensOnceAndToTheNotices() throws Exception {
        // the maker's start-up guide, which holds the privacy statement
        PackageInfo bootReg = new PackageInfo();
        bootReg.packageName = "com.coloros.bootreg";
        shadowOf(app.getPackageManager()).installPackage(bootReg);
        open().findPreference("pref_key_about").performClick();
        PreferenceFragmentCompat about = nextScreen();

        about.findPreference("pref_key_recorder_attention").performClick();
        TextView tail = nextScreen().getListView().findViewById(R.id.statement_tail);
        ClickableSpan link = ((Spanned) tail.getText()).getSpans(0, tail.length(), ClickableSpan.class)[0];
        // Two clicks on the link start one activity: the statement page action appears once and
        // the queue is then empty.
        link.onClick(tail);
        link.onClick(tail);
        assertEquals("com.coloros.bootreg.activity.statementpage", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        about.findPreference("pref_key_open_souce_code").performClick();
        TextView notice = nextScreen().getListView().findViewById(R.id.open_source_content);
        // The notice text fills in asynchronously, so this polls up to 100 times with 20 ms
        // sleeps, about two seconds, draining the looper each time and stopping once any text
        // appears.
        for (int i = 0; i < 100 && notice.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(notice.getText().toString().startsWith("Open source licences\n"));
    }
}
