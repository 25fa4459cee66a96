package animation;

import android.view.animation.PathInterpolator;

public class DecelerateInterpolator extends PathInterpolator {
    public DecelerateInterpolator() {
        // The second control point at (0.1, 1) gives a fast rise, then a long settle.
        super(0.0f, 0.0f, 0.1f, 1.0f);
    }
}
