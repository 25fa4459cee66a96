package animation;

import android.view.animation.PathInterpolator;

public class EaseInOutSlowInterpolator extends PathInterpolator {
    public EaseInOutSlowInterpolator() {
        // A gentle start, then a long flat approach to 1 from (0.1, 1).
        super(0.3f, 0.0f, 0.1f, 1.0f);
    }
}
