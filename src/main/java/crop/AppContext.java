/*
 * Accessibility nodes of the crop view take their bounds and visibility from the crop view each
 * time they are queried. A click on a node is replayed as a synthetic touch, so it follows the
 * same path as a finger tap.
 */
package crop;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.oplus.screenrecorder.CropView;

import java.util.List;

/**
 * Accessibility helper of the crop view: its cancel and confirm buttons, which it only draws,
 * are exposed as two virtual buttons that can be clicked.
 */
public class AppContext extends ExploreByTouchHelper {
    /**
     * Any id other than ID_CANCEL maps to the confirm rect in getButtonRect.
     */
    private static final int ID_CANCEL = 0;
    private static final int ID_SURE = 1;
    private final CropView cropView;

    public AppContext(CropView cropView) {
        super(cropView);
        this.cropView = cropView;
    }

    private Rect getButtonRect(int virtualViewId) {
        return virtualViewId == ID_CANCEL ? cropView.getCancelRect() : cropView.getSureRect();
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // Both buttons exist only while confirm is visible; otherwise hit tests and the visible
        // list are empty.
        if (cropView.isSureVisible()) {
            if (cropView.getCancelRect().contains((int) x, (int) y)) {
                return ID_CANCEL;
            }
            if (cropView.getSureRect().contains((int) x, (int) y)) {
                return ID_SURE;
            }
        }
        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (cropView.isSureVisible()) {
            virtualViewIds.add(ID_CANCEL);
            virtualViewIds.add(ID_SURE);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        // Labels are the platform's cancel and ok strings.
        node.setContentDescription(cropView.getContext().getString(
                virtualViewId == ID_CANCEL ? android.R.string.cancel : android.R.string.ok));
        // The Button class name lets services announce the node as a button.
        node.setClassName("android.widget.Button");
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        Rect rect = getButtonRect(virtualViewId);
        // A node needs non-empty bounds.
        node.setBoundsInParent(rect.isEmpty() ? new Rect(0, 0, 1, 1) : rect);
    }

    /**
     * A click is a tap at the button's centre, which the crop view handles as a touch.
     */
    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) {
            return false;
        }
        Rect rect = getButtonRect(virtualViewId);
        long now = SystemClock.uptimeMillis();
        // DOWN then UP with the same event time and point, so the crop view sees a tap with zero
        // duration.
        for (int touch : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates are in the crop view's own space, the same space as the button rects;
            // meta state is 0.
            MotionEvent event = MotionEvent.obtain(now, now, touch, rect.centerX(), rect.centerY(), 0);
            cropView.onTouchEvent(event);
            event.recycle();
        }
        // Refreshes the node, since the tap may change what the crop view shows.
        invalidateVirtualView(virtualViewId);
        return true;
    }
}
