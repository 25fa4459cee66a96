package com.oplus.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import app.display.ClickFilter;
import recorder.MediaStoreHost;
import recorder.ScreenHost;

/**
 * The phone a recording runs on and the system's part in it: services the app starts are created and given their
 * start command, services that stop are destroyed, ActivityManager lists the running ones, a due job runs when asked,
 * and the user confirms the start warning. Test classes add ScreenHost's shadows.
 */
public final class RecorderHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MediaStoreHost media;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    public RecorderHost() {
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS",
                "android.permission.WRITE_SETTINGS", "oplus.permission.OPLUS_COMPONENT_SAFE");
        ShadowSettings.setCanDrawOverlays(true);
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        shadowOf(app.getPackageManager()).installPackage(platform);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 2 << 20, 2 << 20);
        media = Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        ScreenHost.audioInRealTime();
        // a new process: no tap yet for the app's tap filter (a static, while the clock starts again each test)
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
    }

    public void run(int millis) {
        ShadowApplication host = shadowOf(app);
        for (int i = 0; i < millis / 50; i++) {
            Intent intent;
            while ((intent = host.getNextStartedService()) != null) {
                start(intent);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50); // the app's background threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // a stopped service leaves ActivityManager's list before its onDestroy runs, as on a device
            List<ServiceController<? extends Service>> stopped = new ArrayList<>();
            while ((intent = host.getNextStoppedService()) != null) {
                stopped.add(services.remove(intent.getComponent().getClassName()));
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    stopped.add(services.remove(name));
                }
            }
            listRunning(app, services.keySet());
            for (ServiceController<? extends Service> controller : stopped) {
                if (controller != null) {
                    controller.destroy();
                }
            }
        }
    }

    /** Runs until the condition holds, for at most ten seconds. */
    public void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            run(100);
        }
    }

    /** The session's state in the settings store: 2 recording, 1 paused. */
    public int status() {
        return android.provider.Settings.System.getInt(app.getContentResolver(), "recorder_status", -1);
    }

    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        try {
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
                services.put(name, controller);
                listRunning(app, services.keySet());
                controller.create();
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        controller.withIntent(intent).startCommand(0, services.size());
    }

    /** ActivityManager lists a service from its creation until it stops, as on a device. */
    static void listRunning(Application app, Collection<String> services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            infos.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(infos);
    }

    /** Ends what still runs, as the process going away would, so no session outlives its test. */
    public void close() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean running(Class<? extends Service> type) {
        return services.containsKey(type.getName());
    }

    /** The job scheduler's part when a job is due: bind its service and start the job. */
    public void runJob(int id) throws Exception {
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(id);
        JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName())
                .asSubclass(JobService.class)).create().get();
        service.onBind(new Intent());
        service.onStartJob(new JobParameters(null, null, id, job.getExtras(), null, null, 0, true, false, false,
                null, null, null));
    }

    /** The saved recording: the row that is no longer pending. */
    public ContentValues saved() {
        for (ContentValues row : media.rows.values()) {
            if (row.getAsInteger("is_pending") == 0) {
                return row;
            }
        }
        return null;
    }
}
