package animation;

import android.view.animation.PathInterpolator;

public class EaseInInterpolator extends PathInterpolator {
    public EaseInInterpolator() {
        // The end control point at (1, 1) gives acceleration with no easing at the finish.
        super(0.3f, 0.0f, 1.0f, 1.0f);
    }
}
