/*
 * Exposes a host view's virtual children to accessibility services through ExploreByTouchHelper,
 * taking every answer (count, bounds, descriptions, hit testing, selection, focus, click handling)
 * from a VirtualViewCallback. setCallback must be called before any accessibility query reaches
 * this helper, because each override dereferences callback.
 */
package accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

public class VirtualViewHelper extends ExploreByTouchHelper {
    /**
     * Reused for every node populated, so no new Rect is allocated per query.
     */
    private final Rect bounds = new Rect();
    private VirtualViewCallback callback = null;
    private View view;

    public VirtualViewHelper(View view) {
        super(view);
        this.view = view;
    }

    private void loadBounds(int id, Rect rect) {
        // An id outside 0..count-1 skips fillBounds, so the shared rect keeps whatever it last
        // held.
        if (id >= 0 && id < this.callback.getVirtualViewCount()) {
            this.callback.fillBounds(id, rect);
        }
    }

    @Override // androidx.customview.widget.ExploreByTouchHelper
    protected int getVirtualViewAt(float x, float y) {
        int virtualViewAtPoint = this.callback.getVirtualViewAtPoint(x, y);
        // Integer.MIN_VALUE is ExploreByTouchHelper.INVALID_ID; mapping every negative id to it
        // keeps a callback's -1 from being read as HOST_ID.
        return virtualViewAtPoint >= 0 ? virtualViewAtPoint : Integer.MIN_VALUE;
    }

    @Override // androidx.customview.widget.ExploreByTouchHelper
    protected void getVisibleVirtualViews(List<Integer> list) {
        // Ids are the contiguous range 0..count-1, so a count of 3 reports [0, 1, 2].
        for (int virtualViewCount = 0; virtualViewCount < this.callback.getVirtualViewCount(); virtualViewCount++) {
            list.add(virtualViewCount);
        }
    }

    @Override // androidx.customview.widget.ExploreByTouchHelper
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // 16 is AccessibilityNodeInfo.ACTION_CLICK, the only action handled; any other action
        // returns false so the framework treats it as unhandled.
        if (action != 16) {
            return false;
        }
        this.callback.performAction(virtualViewId, 16, false);
        return true;
    }

    @Override // androidx.customview.widget.ExploreByTouchHelper
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        event.setContentDescription(this.callback.getDescription(virtualViewId));
    }

    @Override // androidx.customview.widget.ExploreByTouchHelper
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        loadBounds(virtualViewId, this.bounds);
        node.setContentDescription(this.callback.getDescription(virtualViewId));
        node.setBoundsInParent(this.bounds);
        // The pane title is used as the node's class name only when one is available.
        if (this.callback.getPaneTitle() != null) {
            node.setClassName(this.callback.getPaneTitle());
        }
        // Advertises click so services offer it, matching the single action accepted by
        // onPerformActionForVirtualView.
        node.addAction(16);
        if (virtualViewId == this.callback.getSelectedVirtualView()) {
            node.setSelected(true);
        }
        if (virtualViewId == this.callback.getFocusedVirtualView()) {
            node.setFocused(true);
        }
    }

    public void setCallback(VirtualViewCallback virtualViewCallback) {
        this.callback = virtualViewCallback;
    }

    public interface VirtualViewCallback {
        void fillBounds(int virtualViewId, Rect rect);

        CharSequence getDescription(int id);

        int getFocusedVirtualView();

        CharSequence getPaneTitle();

        int getSelectedVirtualView();

        int getVirtualViewAtPoint(float x, float y);

        int getVirtualViewCount();

        void performAction(int virtualViewId, int action, boolean arguments);
    }
}
