// Stand-in for the maker's spring animation library: the spring that drags and releases the object.
package app.transform;

/**
 * Follows a finger from beginDrag through moveTo. setState releases the object with a velocity:
 * the settled listener then takes over (a RectSpring snaps it to an edge), and this spring ends
 * when the object has come to rest.
 */
public class PositionSpring extends Spring {
    public static final int TYPE = 3;
    private Runnable onSettled;
    private float offsetX;
    private float offsetY;
    private boolean atRest = true;

    public PositionSpring() {
        super(TYPE);
    }

    public Spring setOnSettled(Runnable onSettled) {
        this.onSettled = onSettled;
        return this;
    }

    public Spring setSettledListener(Runnable onSettled) {
        return setOnSettled(onSettled);
    }

    /**
     * The touch at (x, y) grabs the object whose top-left is (left, top).
     */
    public void beginDrag(float x, float y, float left, float top) {
        if (manager != null) {
            manager.stopAnimations();
        }
        offsetX = left - x;
        offsetY = top - y;
        config.position.set(left, top);
        config.velocity.set(0f, 0f);
        atRest = false;
        dispatch(SpringManager.START);
    }

    public void onDragStart(float x, float y, float left, float top) {
        beginDrag(x, y, left, top);
    }

    public void moveTo(float x, float y) {
        config.position.set(x + offsetX, y + offsetY);
        dispatch(SpringManager.UPDATE);
    }

    public void onDragMove(float x, float y) {
        moveTo(x, y);
    }

    /**
     * Releases the object with the velocity (px/s) it had.
     */
    public void setState(float xVelocity, float yVelocity) {
        config.velocity.set(xVelocity, yVelocity);
        if (onSettled != null) {
            onSettled.run();
        } else {
            onRest();
        }
    }

    public void onDragEnd(float xVelocity, float yVelocity) {
        setState(xVelocity, yVelocity);
    }

    public boolean isAtRest() {
        return atRest;
    }

    /**
     * The released object has come to rest: the end is sent while the spring still counts as
     * moving.
     */
    void onRest() {
        if (!atRest) {
            dispatch(SpringManager.END);
            atRest = true;
        }
    }

    @Override
    void cancel() {
        atRest = true;
    }
}
