/*
 * Drives the area-recording flow end to end under Robolectric: a session started with
 * use_area_record passes the warning, and the crop overlay window is then found among the root
 * views by its title, laid out at the real screen size and drawn into a bitmap. Touches go
 * straight to the view's onTouchEvent, and it is redrawn only when it reports itself dirty. Each
 * test then waits on the session's status, the service stopping itself or the overlay going away.
 * It checks the format given to the encoder and the saved media row.
 */
package recorder.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityNodeInfo;

import com.oplus.screenrecorder.CropView;
import com.oplus.screenrecorder.av.AvComponentProvider;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import app.display.DeviceUtils;
import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;
import kotlin.Pair;
import recorder.RecordingSession;
import recorder.ScreenHost;

// the start command's graphics mode
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone-sized screen, with room for the buttons below the default frame
@Config(qualifiers = "w360dp-h780dp")
public class AreaRecordTest extends RecordingSession {
    private CropView view;

    /**
     * Matches the title in each root's WindowManager.LayoutParams and returns null when no root
     * has it, so callers poll with overlay() != null to wait for the add and with overlay() ==
     * null to wait for the removal.
     */
    private static View window(String title) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (title.equals(((WindowManager.LayoutParams) root.getLayoutParams()).getTitle().toString())) {
                return root;
            }
        }
        return null;
    }

    /** The overlay window that the service adds. */
    private static CropView overlay() {
        return (CropView) window("RecordCropView");
    }

    /** Started with use_area_record: after the warning the crop overlay opens over the whole screen. */
    private void openOverlay() throws InterruptedException {
        start("use_area_record");
        agree();
        runUntil(() -> overlay() != null);
        view = overlay();
        Point screen = DeviceUtils.getRealScreenSize(app);
        // Measures and lays the view out at the full real screen size, so the crop and button
        // rects are in screen coordinates before any touch.
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.x, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.y, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, screen.x, screen.y);
        draw();
    }

    private void draw() {
        // Needs a prior layout, because Bitmap.createBitmap throws on a width or height of 0.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The view is drawn again only when it asks to be, as on the screen. */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, with no meta state; calling onTouchEvent
        // directly skips dispatchTouchEvent and any touch listener.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        if (view.isDirty()) {
            draw();
        }
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // One move through the integer midpoint: a drag from (300, 600) to (100, 200) passes (200,
        // 400) before reaching the end.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void tap(Rect button) {
        touch(MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
        touch(MotionEvent.ACTION_UP, button.centerX(), button.centerY());
    }

    @Test
    public void theDraggedFrameIsHeldAtTheMinimumAndRecordedAtItsSize() throws Exception {
        openOverlay();
        Point screen = DeviceUtils.getRealScreenSize(app);
        // A copy, so the starting bounds stay fixed whatever the view later does with the rect it
        // returned.
        Rect frame = new Rect(view.getCropViewRect());

        // no encoder reports a minimum here, so the 66dp floor holds
        int minimum = view.dpToPx(app, 66f);
        // Drags the bottom-right corner past the top-left one; the frame is expected to keep its
        // top-left and shrink to a minimum-by-minimum square.
        drag(frame.right, frame.bottom, frame.left, frame.top);
        assertEquals(new Rect(frame.left, frame.top, frame.left + minimum, frame.top + minimum), view.getCropViewRect());

        // Takes the corner now at the minimum square out to 150 by 100 pixels from the frame's
        // top-left, and the area recorded should have that size.
        drag(frame.left + minimum, frame.top + minimum, frame.left + 150, frame.top + 100);
        tap(view.getSureRect());
        runUntil(() -> status() == 2);
        // the corner dragged was a right one: the float panel stands at the screen's right edge
        View panel = window("com.oplus.screenrecorder.FloatView");
        // The panel's right edge is its window x plus its width; with a 360 px screen the check
        // needs more than 324 (integer 360 * 9 / 10).
        int panelRight = ((WindowManager.LayoutParams) panel.getLayoutParams()).x + panel.getWidth();
        assertTrue(panelRight > screen.x * 9 / 10);
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        // Stopping is asked for through the event bus, and the test waits until the service has
        // called stopSelf before reading the encoder format and the saved row.
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        MediaFormat video = assertVideoSize(screen, 150, 100);
        ContentValues row = savedRow();
        // The width and height written to the media row must equal the encoder's exactly, not only
        // within the tolerance.
        assertEquals(video.getInteger(MediaFormat.KEY_WIDTH), (int) row.getAsInteger("width"));
        assertEquals(video.getInteger(MediaFormat.KEY_HEIGHT), (int) row.getAsInteger("height"));
    }

    @Test
    public void anAreaPickedUpsideDownIsRecordedAtItsSize() throws Exception {
        // The rotation is set before the overlay opens, so the area is picked on a screen turned
        // 180 degrees.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        openOverlay();
        Point screen = DeviceUtils.getRealScreenSize(app);
        Rect frame = new Rect(view.getCropViewRect());

        drag(frame.right, frame.bottom, frame.left + 150, frame.top + 100);
        tap(view.getSureRect());
        runUntil(() -> status() == 2);
        EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        assertVideoSize(screen, 150, 100);
    }

    /** The video is the area's screen pixels at the scale of the resolution setting (short side of the video). */
    private MediaFormat assertVideoSize(Point screen, int width, int height) {
        Pair<Integer, Integer> level = AvComponentProvider.getCurrentResolutionAndBitRate(app);
        // With no resolution level the area is recorded 1:1; otherwise the pair's first value over
        // the short screen side sets the scale, so 720 over a 1080 short side gives 0.667 and an
        // area of 150 by 100 is expected as about 100 by 67.
        float scale = level == null ? 1f : (float) level.getFirst() / Math.min(screen.x, screen.y);
        MediaFormat video = ScreenHost.ShadowScreenEncoder.videoFormat;
        // The tolerance of 2 pixels absorbs the rounding of the scaled size to whole pixels.
        assertEquals(width * scale, video.getInteger(MediaFormat.KEY_WIDTH), 2);
        assertEquals(height * scale, video.getInteger(MediaFormat.KEY_HEIGHT), 2);
        return video;
    }

    @Test
    public void cancelRemovesTheOverlayAndStopsTheService() throws Exception {
        openOverlay();
        tap(view.getCancelRect());
        // Both conditions are waited on together, since the service can stop before the overlay
        // window is removed or the other way round.
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf() && overlay() == null);

        // A cancelled area record leaves no row in the media store.
        assertTrue(media.rows.isEmpty());
    }

    @Test
    public void turningTheScreenWhileRecordingTheAreaStopsAndSaves() throws Exception {
        openOverlay();
        // confirmed as a screen reader does, through the confirm button's virtual node (id 1)
        assertTrue(view.getAccessibilityNodeProvider().performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null));
        runUntil(() -> status() == 2);
        // Turns the screen a quarter while recording; the view learns of it only through the
        // configuration change dispatched on the next line.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        view.dispatchConfigurationChanged(app.getResources().getConfiguration());
        runUntil(() -> shadowOf(service.get()).isStoppedBySelf() && overlay() == null);

        // Called for its own checks on the saved row; the returned row is not used.
        savedRow();
    }
}
