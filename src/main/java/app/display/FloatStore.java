/*
 * Process-wide store of four floats kept in static fields and reached through INSTANCE; each is 0
 * until set, and only the two offsets have getters here.
 */
package app.display;

public final class FloatStore {
    public static final FloatStore INSTANCE = new FloatStore();
    private static float density;
    private static float offsetX;
    private static float offsetY;
    private static float scale;

    private FloatStore() {
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setDensity(float value) {
        density = value;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }
}
