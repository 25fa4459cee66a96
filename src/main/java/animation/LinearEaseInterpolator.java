package animation;

import android.view.animation.LinearInterpolator;

/**
 * Adds nothing to LinearInterpolator; the output always equals the input fraction.
 */
public class LinearEaseInterpolator extends LinearInterpolator {
}
