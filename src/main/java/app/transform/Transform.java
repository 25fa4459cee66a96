/*
 * Holds a mutable 2D position and per-axis scale, starting at the origin with unit scale, and
 * prints all four values in toString.
 */
package app.transform;

public class Transform {

    public float x = 0f;
    public float y = 0f;
    public float scaleX = 1f;
    public float scaleY = 1f;

    @Override
    public String toString() {
        return "Transform{" +
                "x=" + x +
                ", y=" + y +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                '}';
    }

}
