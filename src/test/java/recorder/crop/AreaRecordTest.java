package recorder.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.screenrecorder.CropView;
import com.oplus.screenrecorder.av.AvComponentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.display.DeviceUtils;
import app.module.ModuleChecker;
import screen.recorder.RecorderEntry;

@RunWith(RobolectricTestRunner.class)
public class AreaRecordTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CropView view;
    private final float[] sure = new float[4];

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void theDraggedFrameIsTheAreaAndIsHeldAtTheMinimum() {
        // the components the application registers at its start
        ModuleChecker.init(context);
        RecorderEntry.start(context, new Intent().putExtra("use_area_record", true));
        view = CropViewManager.INSTANCE.createCropView(context);
        view.setOnBtnClickListener(new CropView.CropListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSure(float left, float top, float right, float bottom) {
                sure[2] = right;
            }
        });
        android.graphics.Point screen = DeviceUtils.getRealScreenSize(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.x, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.y, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, screen.x, screen.y);
        touch(MotionEvent.ACTION_CANCEL, 0, 0);
        Rect frame = new Rect(view.getCropViewRect());

        // no encoder reports a minimum here, so the 66dp floor holds
        int minimum = view.dpToPx(context, 66f);
        drag(frame.right, frame.bottom, frame.left, frame.top);
        assertEquals(new Rect(frame.left, frame.top, frame.left + minimum, frame.top + minimum), view.getCropViewRect());

        drag(frame.left + minimum, frame.top + minimum, frame.left + 150, frame.top + 100);
        Rect sureRect = view.getSureRect();
        touch(MotionEvent.ACTION_DOWN, sureRect.centerX(), sureRect.centerY());
        touch(MotionEvent.ACTION_UP, sureRect.centerX(), sureRect.centerY());
        assertEquals(frame.left + 150, sure[2], 0f);

        RectF area = AvComponentProvider.getAreaRecorderData(context);
        assertNotNull(area);
        assertEquals(new RectF((float) frame.left / screen.x, (float) frame.top / screen.y,
                150f / screen.x, 100f / screen.y), area);
        // the overlay (held by CropViewManager) goes with this test, not into the next one's session
        CropViewManager.INSTANCE.removeCropView();
    }
}
