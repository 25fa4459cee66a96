// Stand-in for the maker's COUI library COUIRecyclerView: an AndroidX RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class COUIRecyclerView extends RecyclerView {
    private boolean pointerDownAction = true;

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With false, a second finger going down is not passed to the list.
     */
    public void setEnablePointerDownAction(boolean enable) {
        pointerDownAction = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!pointerDownAction && e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }
}
