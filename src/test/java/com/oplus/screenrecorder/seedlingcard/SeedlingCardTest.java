/*
 * Exercises the recorder's card integration: the jump activity a card tap opens, card message
 * clicks that pause, resume and finish a recording, the float presenter's handling of a
 * speech-assistant release while the fluid display flag is on, and a repeated fluid-support check.
 * installSeedlingService registers the SeedlingService provider class under two authorities and
 * sets its static fields for support, switch and registrations. Tests that need a fresh support
 * check wait for the app's first check, then clear SeedlingCommonUtil's private static initialized
 * flag by reflection. RecorderHost advances the app's time and reports recording status, running
 * services and the saved media row.
 */
package com.oplus.screenrecorder.seedlingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.oplus.pantanal.ums.SeedlingService;
import com.oplus.screenrecorder.RecorderHost;
import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.common.provider.ShareContentProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.display.PermissionPrefs;
import app.display.RecorderSettings;
import app.display.SeedlingCommonUtil;
import event.EventBus;
import event.EventMessage;
import event.RecordEventType;
import floatwindow.RecordPresenter;
import recorder.ScreenHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenHost.ShadowScreenEncoder.class, ScreenHost.ShadowAudioPolicyService.class})
public class SeedlingCardTest {
    @Test
    public void theJumpWithTheShareExtraSharesTheSavedVideoAndFinishes() {
        Uri video = Uri.parse("content://media/external/video/media/7");
        // The share extra selects sharing instead of playing; the data URI names the saved video.
        Intent jump = new Intent("oplus.intent.action.SCREEN_RECORDER_JUMP")
                .putExtra("jump_gallery_share", true).setData(video);
        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, jump).setup().get();

        // A chooser is expected, wrapping an ACTION_SEND whose stream URI carries the app's share
        // authority instead of the media authority given as data.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.oplus.screenrecorder.share",
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());
        assertTrue(activity.isFinishing());
    }

    /** The system's seedling service on a device with the fluid entry: cards supported, switch off, nothing registered. */
    private static void installSeedlingService(RecorderHost host) {
        Robolectric.setupContentProvider(SeedlingService.class, SeedlingService.STATISTICS_AUTHORITY);
        // One provider class answers both authorities.
        Robolectric.setupContentProvider(SeedlingService.class, SeedlingService.SEEDLING_AUTHORITY);
        // The fields are static, so state left by earlier tests is cleared before new values are
        // set.
        SeedlingService.reset();
        SeedlingService.supported = true;
        shadowOf(host.app.getPackageManager()).setSystemFeature("oplus.software.support_fluid_entry", true);
    }

    /** A card button whose click type is "message": the system calls the card's provider with the method. */
    private void click(RecorderHost host, String method) {
        host.run(600); // closer clicks are dropped
        // The click arrives as a ContentResolver.call on the card provider's authority, with the
        // method name and no argument or extras.
        host.app.getContentResolver().call("com.oplus.screenrecorder.seedlingcard.RecordCardWidgetProvider",
                method, null, null);
    }

    @Test
    public void withTheCardOnTheCardRecordsItsClicksPauseResumeAndFinishAndTheSavedCardPlays() throws Exception {
        RecorderHost host = new RecorderHost();
        // the system's seedling service: cards supported and switched on, the recorder's card registered
        installSeedlingService(host);
        SeedlingService.switchOn = true;
        // The registration maps the recorder's business action to the two values the card lookup
        // reads.
        SeedlingService.REGISTRATIONS.put("pantanal.intent.business.app.system.SCREEN_RECORDER",
                new String[]{"268451849", "com.oplus.screenrecorder.seedlingcard.RecordCardWidgetProvider"});
        // the user chose the card as the control and has seen its guide
        RecorderSettings.getInstance(host.app).setSeedlingType(true);
        PermissionPrefs.setControlType(host.app);
        PermissionPrefs.setUseGuideShown(host.app);
        // the process asked before the service was there: the recorder's start asks again, as a new process would
        Field initialized = SeedlingCommonUtil.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        host.runUntil(() -> SeedlingCommonUtil.INSTANCE != null && isSet(initialized));
        initialized.set(null, false);

        // The entrance extra tells the service which control started it.
        host.app.startForegroundService(new Intent(host.app, RecorderService.class)
                .putExtra("recorder_entrance", "SystemUIControl"));
        // Status 2 follows the start, and the card data then reports showRecording as true.
        host.runUntil(() -> host.status() == 2);
        assertTrue(SeedlingService.CARD_DATA.values().iterator().next().contains("\"showRecording\":true"));

        // One method toggles both ways: status moves from 2 to 1 on the first click and back to 2
        // on the second.
        click(host, "pauseOrResumeClick");
        host.runUntil(() -> host.status() == 1);
        click(host, "pauseOrResumeClick");
        host.runUntil(() -> host.status() == 2);
        assertEquals(2, host.status());
        click(host, "finishClick");
        // The finish click ends the service; the saved row's display name then ends in .mp4.
        host.runUntil(() -> !host.running(RecorderService.class));
        assertTrue(host.saved().getAsString("_display_name").endsWith(".mp4"));

        // a tap on the saved card plays the video, through the share provider's wrapped URI
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, new Intent()).setup().get();
        Intent play = shadowOf(jump).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The expected data is the media URI for the saved row's _id, wrapped by
        // ShareContentProvider.
        assertEquals(ShareContentProvider.wrapperUri(ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, host.saved().getAsLong("_id"))), play.getData());
        assertTrue(jump.isFinishing());
        host.close();
    }

    @Test
    public void withTheCardAsTheControlTheSpeechAssistantsReleaseIsTakenWithoutACrash() {
        // The flag is static, so the finally block clears it for later tests.
        SeedlingCommonUtil.supportFluidDisplay = true;
        RecordPresenter presenter = new RecordPresenter(RuntimeEnvironment.getApplication());
        try {
            // Attaching comes before the post so the presenter is present when the event goes out;
            // the test passes as long as nothing throws.
            presenter.attach(null);
            // as SpeechAssistMonitor posts it when the assistant's window is released
            EventBus.getInstance().post(new EventMessage(RecordEventType.SPEECH_ASSIST_OCCUPIED_OR_RELEASED, false));
        } finally {
            presenter.detach();
            SeedlingCommonUtil.supportFluidDisplay = false;
        }
    }

    @Test
    public void belowSdk34TheFluidSupportStaysOnWhenAskedAgainWithTheSystemSwitchOff() throws Exception {
        RecorderHost host = new RecorderHost();
        // the system's seedling service: cards supported, its switch off
        installSeedlingService(host);
        // The switch stays off here, since installSeedlingService leaves switchOn unset.
        RecorderSettings.getInstance(host.app).setSeedlingType(true);
        Field initialized = SeedlingCommonUtil.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        host.runUntil(() -> SeedlingCommonUtil.INSTANCE != null && isSet(initialized));
        initialized.set(null, false);

        List<Boolean> answers = new ArrayList<>();
        // Each answer arrives through the consumer after the call returns, so each runUntil waits
        // for it before the next call starts.
        SeedlingCommonUtil.checkFluidIsSupport(host.app, answers::add);
        host.runUntil(() -> answers.size() == 1);
        SeedlingCommonUtil.checkFluidIsSupport(host.app, answers::add);
        host.runUntil(() -> answers.size() == 2);
        // Both checks answer true even with the system switch off.
        assertEquals(Arrays.asList(true, true), answers);
        initialized.set(null, false); // later tests' starts ask afresh
    }

    // Turns the checked IllegalAccessException into an AssertionError so lambdas can call it
    // without handling it.
    private static boolean isSet(Field field) {
        try {
            return field.getBoolean(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
