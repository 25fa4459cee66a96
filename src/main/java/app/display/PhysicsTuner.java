/*
 * Turns floatArea into two motion parameters, each linear in its square root, and hands them to
 * FloatStore through setters picked by isCamera.
 */
package app.display;

public final class PhysicsTuner {
    public static final PhysicsTuner INSTANCE = new PhysicsTuner();

    private PhysicsTuner() {
    }

    public static final void updateDampingRatio(int floatArea, boolean isCamera) {
        // Rises with area: floatArea 10000 gives a root of 100 and 100 × 0.052 + 2.2141 = 7.4141;
        // a negative floatArea gives NaN, which is stored unchanged.
        float ratio = (float) (Math.pow(floatArea, 0.5d) * 0.052d + 2.2141d);
        if (isCamera) {
            FloatStore.INSTANCE.setScale(ratio);
            RecorderLog.debug("floatArea = " + floatArea + ", MOVER_DAMPING_RATIO_CAMERA = " + ratio);
            return;
        }
        FloatStore.INSTANCE.setDensity(ratio);
        RecorderLog.debug("floatArea = " + floatArea + ", MOVER_DAMPING_RATIO = " + ratio);
    }

    public static final void updateDragFrequency(int floatArea, boolean isCamera) {
        // Falls with area: floatArea 10000 gives 31.932 − 7.13 = 24.802, and the result turns
        // negative once floatArea exceeds about 200,600 (root about 447.9).
        float frequency = (float) (Math.pow(floatArea, 0.5d) * (-0.0713d) + 31.932d);
        if (isCamera) {
            FloatStore.INSTANCE.setOffsetY(frequency);
            RecorderLog.debug("floatArea = " + floatArea + ", PHYSICS_DRAG_FREQUENCY_HZ_CAMERA = " + frequency);
            return;
        }
        FloatStore.INSTANCE.setOffsetX(frequency);
        RecorderLog.debug("floatArea = " + floatArea + ", PHYSICS_DRAG_FREQUENCY_HZ = " + frequency);
    }
}
