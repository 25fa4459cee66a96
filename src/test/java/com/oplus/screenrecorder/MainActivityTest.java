/*
 * Tests that the launcher activity passes its intent extras on to RecorderService and finishes
 * about half a second later. It also checks that the close animations the activity keeps are the
 * ones its theme resolves.
 */
package com.oplus.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsRecorderServiceWithItsExtrasAndFinishesAfter500ms() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This extra must reach the service intent unchanged.
        launch.putExtra("use_area_record", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("use_area_record", false));
        // Idling 400 ms and then 100 ms more brackets the finish: the activity is not finishing at
        // 400 ms but is by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());

        // the close pair of the theme's window animations: activityCloseEnterAnimation, activityCloseExitAnimation
        TypedArray style = activity.getTheme().obtainStyledAttributes(android.R.style.Animation_Activity,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        // The indexes follow the order of the requested attributes. A theme lacking one yields 0,
        // which the activity's field must then hold too.
        assertEquals(style.getResourceId(0, 0), activity.closeEnterAnimRes);
        assertEquals(style.getResourceId(1, 0), activity.closeExitAnimRes);
    }
}
