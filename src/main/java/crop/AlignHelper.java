package crop;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Tells which part of the crop frame a touch grabs, replays hover as touch while touch
 * exploration is on, and keeps where the float panel goes beside the frame.
 * Drag modes: edge bits 1 left, 2 top, 4 right, 8 bottom (corners 3, 6, 9, 12), 1024 the whole
 * frame, 2048 outside it.
 */
public class AlignHelper {
    public static final int MODE_MOVE = 1024;
    public static final int MODE_OUTSIDE = 2048;
    private final int handleSize;
    private final AccessibilityManager accessibilityManager;
    private boolean hoverDragging = false;
    // align flag of the float panel: 0 left, 2 right
    private int flag = 0;
    // the panel sits level with the buttons, above the frame when true
    private boolean aligned = false;

    public AlignHelper(int handleSize, AccessibilityManager accessibilityManager) {
        this.handleSize = handleSize;
        this.accessibilityManager = accessibilityManager;
    }

    public int resolveDragMode(int x, int y, Rect rect) {
        int mode = 0;
        if (y > rect.top - handleSize && y < rect.bottom + handleSize) {
            int toLeft = Math.abs(x - rect.left);
            int toRight = Math.abs(x - rect.right);
            if (toLeft < handleSize && toLeft <= toRight) {
                mode |= 1;
            } else if (toRight < handleSize) {
                mode |= 4;
            }
        }
        if (x > rect.left - handleSize && x < rect.right + handleSize) {
            int toTop = Math.abs(y - rect.top);
            int toBottom = Math.abs(y - rect.bottom);
            if (toTop < handleSize && toTop <= toBottom) {
                mode |= 2;
            } else if (toBottom < handleSize) {
                mode |= 8;
            }
        }
        if (mode == 0) {
            return rect.contains(x, y) ? MODE_MOVE : MODE_OUTSIDE;
        }
        // The buttons follow the edge last pulled, and the panel comes level with them on that
        // side.
        if ((mode & 2) != 0) {
            aligned = true;
        } else if ((mode & 8) != 0) {
            aligned = false;
        }
        if ((mode & 1) != 0) {
            flag = 0;
        } else if ((mode & 4) != 0) {
            flag = 2;
        }
        return mode;
    }

    /**
     * Resizing hides the buttons; moving the whole frame hides them only once it moves.
     */
    public boolean shouldHideButtons(int mode) {
        return mode > 0 && mode < MODE_MOVE;
    }

    /**
     * With touch exploration on, a hover that starts on the frame's edge drags it: the event's
     * action is turned into the touch action and true is returned.
     */
    public boolean handleHover(MotionEvent event, Rect rect) {
        if (accessibilityManager == null || !accessibilityManager.isTouchExplorationEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                hoverDragging = shouldHideButtons(resolveDragMode((int) event.getX(), (int) event.getY(), rect));
                if (hoverDragging) {
                    event.setAction(MotionEvent.ACTION_DOWN);
                }
                return hoverDragging;
            case MotionEvent.ACTION_HOVER_MOVE:
                if (hoverDragging) {
                    event.setAction(MotionEvent.ACTION_MOVE);
                }
                return hoverDragging;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (hoverDragging) {
                    hoverDragging = false;
                    event.setAction(MotionEvent.ACTION_UP);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public int getFlag() {
        return flag;
    }

    public boolean isAligned() {
        return aligned;
    }
}
