/*
 * Runs the app's start-up under Robolectric the way the system would, then reports it. start
 * prepares the device and launches the launcher intent, then plays 100 rounds: it delivers the
 * service and activity starts the shadow application recorded, moves the main looper on by 100 ms,
 * may accept the newest alert dialog, and tears down stopped services and finished activities. The
 * three fields carry that state between rounds and into report, which also prints and draws each
 * root view of the global window manager.
 */
package com.oplus.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start of the app as Android runs it (README: mvn -B test -Dtest=StartApp): the manifest's Application,
 * MainActivity from the LAUNCHER intent, each service the app starts created and given its start command, each
 * activity it starts launched, the main looper run through the app's delays; then a report and a PNG per window.
 * The device: permissions granted, the maker's app platform installed, 8 GB free.
 * -Dstart.extra=NAME puts the boolean extra NAME on the launch intent (use_area_record: record an area);
 * -Dstart.agree=true plays a user who agrees to each dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Live service controllers by class name, in creation order; a stopped service's entry is
     * removed, so the key set is the running set RecorderHost.listRunning gets and the one report
     * marks as running.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Each service created here, kept after it stops so report can still read its last foreground
     * notification.
     */
    private final Map<String, Service> started = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        host.grantPermissions("android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS",
                "android.permission.CAMERA", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_SETTINGS");
        ShadowSettings.setCanDrawOverlays(true);
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        shadowOf(app.getPackageManager()).installPackage(platform);
        // 2 << 20 is 2,097,152 blocks for total, free and available alike; at the shadow's default
        // 4096-byte block that is the 8 GB the class comment gives.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 2 << 20, 2 << 20);
        // The display draws a frame when the clock reaches it, as a phone's does (no frame moves the clock on).
        ShadowChoreographer.setPaused(true);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String extra = System.getProperty("start.extra");
        if (extra != null) {
            launcher.putExtra(extra, true);
        }
        launch(launcher);
        // 100 rounds of 100 ms each run the app's clock about 10 s, whether or not work is left.
        for (int i = 0; i < 100; i++) {
            Intent intent;
            // Service starts are delivered before activity starts; a second start of the same
            // class reuses its controller.
            while ((intent = host.getNextStartedService()) != null) {
                startService(app, intent);
            }
            while ((intent = host.getNextStartedActivity()) != null) {
                launch(intent);
            }
            // Runs main-looper tasks due within the next 100 ms; with the choreographer paused,
            // frames come only as this clock passes their times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog counts, and only if it is a showing androidx AlertDialog;
            // Boolean.getBoolean is false unless the property is true, ignoring case, and at most
            // one positive click happens per round.
            if (Boolean.getBoolean("start.agree") && dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(10); // the app's background threads
            stopServices(app, host);
            for (ActivityController<? extends Activity> controller : activities) {
                // isDestroyed keeps a finished activity from being torn down again in a later
                // round.
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
        }
        report();
    }

    private void launch(Intent intent) throws Exception {
        // null means no activity of this package matches the intent.
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (component == null) {
            System.out.println("START not an activity of the app: " + intent);
            return;
        }
        // The class named by the manifest is loaded from the test class path; asSubclass throws
        // ClassCastException if it is no Activity.
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        activities.add(Robolectric.buildActivity(type, intent).setup());
    }

    private void startService(Application app, Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        // Only the first start of a class creates the service, adds it to both maps and tells
        // RecorderHost the new running set.
        if (controller == null) {
            controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, controller);
            started.put(name, controller.get());
            RecorderHost.listRunning(app, services.keySet());
        }
        // Every start, first or repeated, calls onStartCommand with flags 0 and a start id equal
        // to the number of running services: the first service gets 1, a second one 2, and a
        // repeat start of the first then also gets 2.
        controller.withIntent(intent).startCommand(0, services.size());
    }

    /** A service that stopped itself, or that the app stopped, is destroyed as Android does. */
    private void stopServices(Application app, ShadowApplication host) {
        Intent stop;
        while ((stop = host.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(stop.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        // A copy of the keys is walked because matching entries are removed inside the loop.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        RecorderHost.listRunning(app, services.keySet());
    }

    private void report() throws Exception {
        System.out.println("== activities");
        for (ActivityController<? extends Activity> controller : activities) {
            System.out.println(controller.get().getClass().getName() + (controller.get().isFinishing() ? " (finished)" : ""));
        }
        System.out.println("== services");
        for (Map.Entry<String, Service> e : started.entrySet()) {
            Notification notification = shadowOf(e.getValue()).getLastForegroundNotification();
            System.out.println(e.getKey() + (services.containsKey(e.getKey()) ? " running" : " stopped")
                    + (notification == null ? "" : ", foreground notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        System.out.println("== windows");
        File dir = new File("target/windows");
        dir.mkdirs();
        // n counts windows from 1 in the order getViewRootNames gives, and the PNG reuses it, so
        // window3.png belongs to the line starting window3.
        int n = 0;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("window" + (++n) + ": \"" + params.getTitle() + "\" type " + params.type + ", "
                    + view.getWidth() + "x" + view.getHeight());
            // A window not yet laid out is listed but not drawn, as createBitmap rejects a zero
            // width or height.
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(new File(dir, "window" + n + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }
}
