package animation;

public abstract class SpringUtils {

    /**
     * tanh bounds the added offset below hType × 0.3731; for example, hType 100 caps it near 37.
     */
    public static int computeSpringStretch(int stretch, int velocity, int hType) {
        float f = ((float)hType * 0.3731F);
        double offset = (double)f * Math.tanh((velocity / 1.5F) * 2.5F / (f * 0.9f));
        return stretch + (int)offset;
    }

    /**
     * Falls linearly to 0 as |offset| reaches fromDirection. At offset 0 it is damping × 0.4, for
     * example 50 → 20.
     */
    public static int computeDamping(int damping, int offset, int fromDirection) {
        float unit = 1.0F;
        float divisor = 5.0F;
        return (int)((1.0F - Math.min((float)Math.abs(offset) * unit / (float)fromDirection, unit)) * (float)damping / divisor * 2.0F);
    }
}
