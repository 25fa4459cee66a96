/*
 * Tests the float panel FloatViewManager adds as a window, with no recorder running. One test
 * clicks the panel's buttons and checks the events posted on the EventBus and the audio source
 * stored in RecorderSettings; the other drags the panel and checks where it snaps and which edge
 * is saved. showPanel returns the newest window of the shadow window manager, and idle moves the
 * main looper's clock.
 */
package com.oplus.screenrecorder.floatwindow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.oplus.screenrecorder.floatwindow.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.display.PermissionPrefs;
import app.display.RecorderSettings;
import app.floatwindow.FloatViewManager;
import event.EventBus;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FloatViewManager manager = new FloatViewManager(context);

    /**
     * Takes the last window, so it expects addFloatView to have added the panel after any others.
     */
    private View showPanel() {
        manager.addFloatView(false);
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(WindowManager.class));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void clicksPostRecordPauseFinishAndTogglesStoreTheAudioSource() {
        // Collects start, pause-resume and stop events in the order they are posted.
        List<RecordEvent> events = new ArrayList<>();
        for (RecordEventType type : new RecordEventType[]{RecordEventType.START_RECORD,
                RecordEventType.PAUSE_RESUME, RecordEventType.STOP_RECORD}) {
            EventBus.getInstance().register(type, events::add);
        }
        // a device that records the system sound
        shadowOf(context.getPackageManager()).setSystemFeature("oplus.software.audio.internal_record_support", true);
        RecorderSettings settings = RecorderSettings.getInstance(context);
        settings.setAudioSource(1);
        View panel = showPanel();
        View play = panel.findViewById(R.id.iv_play_or_pause);

        // a start within 1 s of the last quit (none: 0) is ignored, so the clock runs past 1 s
        idle(1000);
        play.performClick();
        // Tells the manager recording began, so the second click on the same button posts a pause.
        manager.onRecordStart();
        idle(500);
        play.performClick();
        // From source 1, the four toggles step the stored value through 4, 2, 0 and back to 1.
        int[] ids = {R.id.iv_mic_status, R.id.iv_system_audio_status, R.id.iv_mic_status, R.id.iv_system_audio_status};
        int[] sources = {4, 2, 0, 1};
        for (int i = 0; i < ids.length; i++) {
            panel.findViewById(ids[i]).performClick();
            assertEquals(sources[i], settings.getAudioSource());
        }
        idle(600);
        panel.findViewById(R.id.iv_quit_or_finish).performClick();
        idle(300);

        // The toggles post none of these events, so exactly three are expected; the list is the
        // failure message.
        assertEquals(events.toString(), 3, events.size());
        assertEquals(RecordEventType.START_RECORD, events.get(0).getType());
        assertTrue(((PauseResumeEvent) events.get(1)).isPaused());
        assertEquals(RecordEventType.STOP_RECORD, events.get(2).getType());
    }

    @Test
    public void dragEndsSnappedToAnEdgeAndThePositionIsSaved() {
        View panel = showPanel();
        View container = panel.findViewById(R.id.fl_container);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.float_view_edge_dis);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.float_view_width);
        // The expected x after a right-side drop is screenWidth - margin - width: with a 1080 px
        // screen, a 24 px margin and a 100 px panel it would be 956.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float x = params.x + 10;
        float y = params.y + 10;
        long down = SystemClock.uptimeMillis();

        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 16 ms apart, each 40 px right and 10 px up, end at (+200, -50), where the up
        // is sent.
        for (int step = 1; step <= 5; step++) {
            idle(16);
            container.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x + step * 40, y - step * 10, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x + 200, y - 50, 0));
        // Two seconds let the settling finish before params.x is read.
        idle(2000);

        assertEquals(screenWidth - margin - width, params.x);
        // The alignment flag is stored by onBeforeStop, after the right-side drop.
        manager.onBeforeStop();
        assertEquals(2, PermissionPrefs.getFloatViewAlignFlag(context));
    }
}
