// Stand-in for the maker's spring animation library: the event a spring sends its listeners and observers.
package app.transform;

public class SpringEvent {
    private final int type;
    private final Transform transform;

    public SpringEvent(int type, Transform transform) {
        this.type = type;
        this.transform = transform;
    }

    /**
     * The type of the spring that sent the event: RectSpring.TYPE or PositionSpring.TYPE.
     */
    public int getType() {
        return type;
    }

    public Transform getTransform() {
        return transform;
    }
}
