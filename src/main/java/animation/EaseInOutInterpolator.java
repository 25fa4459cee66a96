package animation;

import android.view.animation.PathInterpolator;

public class EaseInOutInterpolator extends PathInterpolator {
    public EaseInOutInterpolator() {
        // A symmetric cubic Bezier curve with a slow start and end, steepest in the middle.
        super(0.33f, 0.0f, 0.67f, 1.0f);
    }
}
