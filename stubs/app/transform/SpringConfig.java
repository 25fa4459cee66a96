// Stand-in for the maker's spring animation library (com.oplus physics springs): the moved object's state.
package app.transform;

import android.graphics.PointF;

/**
 * The state of the one object the springs of a SpringManager move: its top-left position and its
 * velocity. Springs given the same config move the same object.
 */
public class SpringConfig {
    final PointF position = new PointF();
    final PointF velocity = new PointF();

    public void setOrigin(float x, float y) {
        position.set(x, y);
    }

    public void setStartPosition(float x, float y) {
        setOrigin(x, y);
    }
}
