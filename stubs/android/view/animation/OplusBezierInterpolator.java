// Stand-in for the maker's cubic-Bezier interpolator (android.view.animation.OplusBezierInterpolator), on PathInterpolator.
package android.view.animation;

public class OplusBezierInterpolator extends BaseInterpolator {
    private final PathInterpolator curve;

    /**
     * The curve from (0, 0) to (1, 1) through the control points (x1, y1) and (x2, y2).
     */
    public OplusBezierInterpolator(double x1, double y1, double x2, double y2, boolean flag) {
        curve = new PathInterpolator((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
