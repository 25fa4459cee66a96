package encoder;

/**
 * Told by a RenderTask each time it has fed one frame to the encoder surface.
 */
public interface FrameCallback {
    void onFrame();
}
