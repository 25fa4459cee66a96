/*
 * Tests the checks RecorderService runs from its start command before building the record view. A
 * subclass only notes whether initRecordView was reached. device() prepares a phone that passes
 * every check except the microphone, and each test changes one condition. start() builds and
 * starts the service, then idle() pumps the main looper and sleeps so work on background threads
 * can post back. Each test then drives the permission activity or the dialogs that appear and
 * checks whether the chain reached the record view or the service stopped itself.
 */
package com.oplus.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.viewpager.COUIViewPager2;
import com.oplus.pantanal.ums.SeedlingService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import app.display.SeedlingCommonUtil;

/**
 * The pre-record checks as RecorderService runs them from its start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderServiceChecksTest {
    /** Records where the chain ends; the recording itself is not under test here. */
    public static class Service extends RecorderService {
        /**
         * Set only by the override below, so it shows whether the check chain reached its end
         * without a real record view being built.
         */
        boolean recordViewInit;

        @Override
        public void initRecordView() {
            recordViewInit = true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<Service> controller;
    private Service service;

    @Before
    public void device() {
        // The microphone is left out, so a test that must get past the mic check grants it itself.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS", "android.permission.WRITE_SETTINGS");
        // Overlays are allowed by default; the overlay test turns this off.
        ShadowSettings.setCanDrawOverlays(true);
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        shadowOf(app.getPackageManager()).installPackage(platform);
        // Total, free and available blocks are set alike so the storage check passes. The
        // low-storage test overrides the free and available counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 2 << 20, 2 << 20);
        // the host lists the running service, as ActivityManager.getRunningServices does on a device
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, RecorderService.class.getName());
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    private void start() {
        // Uses a plain ACTION_MAIN intent with flags 0 and start id 1, then idles so the checks
        // run until they wait on something.
        controller = Robolectric.buildService(Service.class, new Intent(Intent.ACTION_MAIN)).create().startCommand(0, 1);
        service = controller.get();
        idle();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    /** The checks hop through background threads and back to the main thread. */
    private void idle() {
        // Fifty rounds of 20 ms main-looper time and 10 ms real sleep give one simulated second
        // and half a real second for the background hops.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private PermissionRequestActivity askForMic() {
        start();
        // The service asks through PermissionRequestActivity. The test builds that activity from
        // the exact intent it was sent, so the activity's result handling sees the same extras.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(8, request.getIntExtra("permission_type", -1));
        assertEquals("android.permission.RECORD_AUDIO", request.getStringArrayExtra("request_permission_list")[0]);
        return Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
    }

    @Test
    public void withoutTheMicTheServiceAsksAndAGrantGoesOnToTheRecordView() {
        PermissionRequestActivity activity = askForMic();
        // The grant is recorded before the result arrives, so the system's state matches the
        // granted result (0, PERMISSION_GRANTED) passed next.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        activity.onRequestPermissionsResult(4, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0}, 0);
        idle();
        // the last check before the record view is the recording warning
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // While the warning is unconfirmed the record view is not created, so confirming it is
        // what lets the chain finish.
        assertFalse(service.recordViewInit);
        ((androidx.appcompat.app.AlertDialog) warning).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(service.recordViewInit);
        // After the view is set up the service keeps running.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    /** Whether the whole view is on screen, not clipped by its pager, sheet or window. */
    private static boolean wholeOnScreen(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect is false when nothing of the view shows. A view clipped vertically
        // has a visible rect shorter than its height; horizontal clipping is not checked.
        return view.getGlobalVisibleRect(rect) && rect.height() == view.getHeight();
    }

    /** Starts the service with the system's seedling service there, so the control-type choice shows first. */
    private Field startWithCardsOn() throws Exception {
        // The mic is granted so its check does not interrupt the chain.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        // the system's seedling service: cards supported and switched on
        Robolectric.setupContentProvider(SeedlingService.class, SeedlingService.STATISTICS_AUTHORITY);
        Robolectric.setupContentProvider(SeedlingService.class, SeedlingService.SEEDLING_AUTHORITY);
        // The static flags are set after the reset, so they hold for this test.
        SeedlingService.reset();
        SeedlingService.supported = true;
        SeedlingService.switchOn = true;
        // The device also reports the fluid-entry feature, the last condition for the choice
        // dialog.
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.support_fluid_entry", true);
        // the process asked before the service was there: the recorder's start asks again, as a new process would
        Field initialized = SeedlingCommonUtil.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Lets the process's own earlier check settle, for at most twenty idle rounds. Clearing
        // the flag afterwards makes the service's start run the check again, now with the
        // providers present.
        for (int i = 0; i < 20 && !initialized.getBoolean(null); i++) {
            idle();
        }
        initialized.set(null, false);
        start();
        // Returned so the test can clear the flag again when it ends.
        return initialized;
    }

    @Test
    public void choosingTheCardShowsTheGuidePagesWhoseGotItGoesOnToTheWarning() throws Exception {
        Field initialized = startWithCardsOn();
        Dialog controlType = ShadowDialog.getLatestDialog();
        // Picks the card option and confirms, both by click, as a user would.
        controlType.findViewById(R.id.rl_seedling).performClick();
        controlType.findViewById(R.id.confirm).performClick();
        idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        COUIViewPager2 pager = guide.findViewById(R.id.seedling_guide_vp);
        // The pager's first child holds the RecyclerView that lays out the pages, whose view
        // holders give each page's view by adapter position.
        RecyclerView pages = (RecyclerView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        int[] titles = {R.string.record_system_sound, R.string.record_microphone_sound};
        for (int i = 0; i < 2; i++) {
            pager.m(i, false);
            idle();
            // findViewHolderForAdapterPosition returns null for a page not laid out, so this line
            // also fails if page i was never bound.
            View page = pages.findViewHolderForAdapterPosition(i).itemView;
            assertNotNull(((ImageView) page.findViewById(R.id.seedling_guide_img)).getDrawable());
            assertEquals(app.getString(titles[i]), ((TextView) page.findViewById(R.id.seedling_guide_title)).getText().toString());
            // The scroll holding the page's text must fit entirely, clipped neither by the pager
            // nor by the dialog.
            assertTrue(wholeOnScreen(page.findViewById(R.id.seedling_guide_scroll)));
        }
        View gotIt = guide.findViewById(R.id.btn_guide_start);
        // The button must be fully visible before it is clicked, not pushed below the sheet.
        assertTrue(wholeOnScreen(gotIt));
        gotIt.performClick();
        idle();
        // The guide closes on the click, and the next dialog is the warning.
        assertFalse(guide.isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ((androidx.appcompat.app.AlertDialog) warning).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(service.recordViewInit);
        initialized.set(null, false); // later tests' starts ask afresh, without the service
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-land") // a phone turned sideways
    public void inLandscapeTheControlTypeDialogIsWidenedAndItsChoiceGoesOnToTheWarning() throws Exception {
        Field initialized = startWithCardsOn();
        Dialog controlType = ShadowDialog.getLatestDialog();
        // In landscape the dialog's panel is exactly as wide as the dp_594 dimension.
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.dp_594),
                controlType.findViewById(androidx.appcompat.R.id.parentPanel).getWidth());
        View confirm = controlType.findViewById(R.id.confirm);
        assertTrue(confirm.getHeight() >= confirm.getMinimumHeight()); // the dialog fits: its confirm is not squeezed
        // This time the float option is chosen. Confirming closes the choice dialog, and the
        // latest dialog is then a different one that is showing.
        controlType.findViewById(R.id.rl_float).performClick();
        confirm.performClick();
        idle();
        assertFalse(controlType.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so later tests ask afresh without the seedling service.
        initialized.set(null, false);
    }

    @Test
    public void denyingTheMicStopsTheService() {
        PermissionRequestActivity activity = askForMic();
        // With a rationale still to be shown, the denial (-1, PERMISSION_DENIED) ends in the
        // service stopping itself, with no settings guide.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", true);
        activity.onRequestPermissionsResult(4, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1}, 0);
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.recordViewInit);
    }

    @Test
    public void aMicDeniedForGoodLeadsToTheSettingsGuideWhoseCancelStopsTheService() {
        PermissionRequestActivity activity = askForMic();
        // The rationale stays false, so the same denial leads to the settings guide instead.
        activity.onRequestPermissionsResult(4, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1}, 0);
        idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) guide).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Here the stop arrives as a stopService request naming RecorderService, not as a
        // self-stop, and the request activity finishes as well.
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(service.recordViewInit);
    }

    @Test
    public void aRefusedOverlayStopsBeforeAnyLaterCheck() {
        // With overlays refused, only the overlay request should be sent.
        ShadowSettings.setCanDrawOverlays(false);
        start();
        assertEquals(10, shadowOf(app).getNextStartedActivity().getIntExtra("permission_type", -1));
        // No second activity follows, even though the mic is also not granted here, so no later
        // check ran.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void lowStorageStopsWithItsDialog() {
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        // The free and available counts drop to 10 blocks. The mic is granted so the chain reaches
        // the storage check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 10, 10);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's title is the internal-storage-full string.
        assertEquals(app.getString(R.string.recorder_storage_internal_full),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The service stops itself while its dialog is still showing.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.recordViewInit);
    }
}
