// Stand-in for the maker's spring animation library: the spring that snaps the object to an edge of a rect.
package app.transform;

import android.graphics.RectF;

/**
 * Snaps the object into its bounds, onto the allowed edge nearest to where its velocity carries
 * it. Edges and states: 1 left, 2 right, 4 top, 8 bottom.
 */
public class RectSpring extends Spring {
    public static final int TYPE = 2;
    // seconds of travel at the release velocity that choose the edge
    private static final float PROJECTION = 0.2f;
    private final RectF bounds = new RectF();
    private final int edges;
    private int state;

    public RectSpring(RectF bounds) {
        this(0, 1 | 2, bounds);
    }

    public RectSpring(int state, int edges, RectF bounds) {
        super(TYPE);
        this.state = state;
        this.edges = edges;
        this.bounds.set(bounds);
    }

    public void setBounds(RectF bounds) {
        this.bounds.set(bounds);
    }

    public void setActiveRect(RectF bounds) {
        setBounds(bounds);
    }

    public int getState() {
        return state;
    }

    public void start() {
        float maxX = Math.max(bounds.left, bounds.right - width);
        float maxY = Math.max(bounds.top, bounds.bottom - height);
        float x = clamp(config.position.x + config.velocity.x * PROJECTION, bounds.left, maxX);
        float y = clamp(config.position.y + config.velocity.y * PROJECTION, bounds.top, maxY);
        float[] distances = {x - bounds.left, maxX - x, y - bounds.top, maxY - y};
        int edge = 0;
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            if ((edges & (1 << i)) != 0 && distances[i] < nearest) {
                nearest = distances[i];
                edge = 1 << i;
            }
        }
        if (edge != 0) {
            state = edge;
        }
        if (edge == 1) {
            x = bounds.left;
        } else if (edge == 2) {
            x = maxX;
        } else if (edge == 4) {
            y = bounds.top;
        } else if (edge == 8) {
            y = maxY;
        }
        animateTo(x, y);
    }

    public void snapToActiveRect() {
        start();
    }

    @Override
    void onArrived() {
        if (manager != null) {
            manager.onRest();
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
