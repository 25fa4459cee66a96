/*
 * Sets up each recording test on a phone that is ready to record: the fake media provider, audio
 * reads paced to real time, permissions, the platform package, a system property, agreed
 * preferences and plenty of free storage. start launches RecorderService with its auto-start extra
 * and waits for the warning dialog, and agree confirms that dialog. runUntil advances the main
 * looper while background threads run. savedRow and status let subclasses check the outcome
 * through the provider's rows and the "recorder_status" system setting.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.oplus.screenrecorder.RecorderService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.display.PermissionPrefs;

/**
 * A recording session on a set-up phone: the service started as the app starts it, the warning agreed, the saved row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenHost.ShadowScreenEncoder.class, ScreenHost.ShadowAudioPolicyService.class})
public abstract class RecordingSession {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MediaStoreHost media;
    protected ServiceController<RecorderService> service;

    @Before
    public void setUp() {
        // Registering under the "media" authority sends the app resolver's MediaStore calls to
        // MediaStoreHost.
        media = Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // Clears the recorded audio sources, so each test sees only its own reads.
        ScreenHost.audioInRealTime();
        // A set-up phone: overlay and settings rights, microphone, the app platform, warnings agreed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.WRITE_SETTINGS);
        // Installs a package with the platform's package name, so the package manager reports it
        // as installed.
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = platform.packageName;
        shadowOf(app.getPackageManager()).installPackage(platform);
        ShadowSystemProperties.override("ro.oplus.image.system_ext.area", "domestic");
        PermissionPrefs.setCddWarningShown(app);
        PermissionPrefs.setPermissionChecked(app, true);
        PermissionPrefs.setPermissionGranted(app, true);
        // Registers 1 << 20 (1,048,576) total, free and available blocks, so space checks see
        // plenty of room until a test shrinks them.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** Started with "recorder_auto_start" and each given flag. */
    protected void start(String... flags) throws InterruptedException {
        Intent intent = new Intent(app, RecorderService.class).putExtra("recorder_auto_start", true);
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        // Lists the service as running before it starts, so code that queries the running services
        // finds it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecorderService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        // Creates the service and delivers the intent once, with flags 0 and start id 1.
        service = Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1);
        // The dialog appears asynchronously; waiting for it here lets agree find it.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    /** The user agrees to the recording warning. */
    protected void agree() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected ContentValues savedRow() {
        // Exactly one row must exist: a second one would mean a duplicate or leftover insert.
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.values().iterator().next();
        assertTrue(row.getAsString("_display_name").endsWith(".mp4"));
        // is_pending 0 shows the entry was published after its file was written.
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        assertTrue(row.getAsLong("_size") > 0);
        return row;
    }

    protected int status() {
        // Returns -1 when the setting has never been written.
        return Settings.System.getInt(app.getContentResolver(), "recorder_status", -1);
    }

    protected void runUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times, each time advancing the main looper 50 ms and sleeping 50 ms for
        // worker threads, so it waits about 30 s at most.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checks the condition again after the loop, so a condition that was never met fails the
        // test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }
}
