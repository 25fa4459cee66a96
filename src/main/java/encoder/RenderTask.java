/*
 * Contract FixedVideoRecorder uses to prepare, run and stop a frame source.
 */
package encoder;

import android.media.projection.MediaProjection;

public interface RenderTask extends Runnable {
    void prepare(MediaProjection projection, VideoEncoderConfig config);

    void setFrameCallback(FrameCallback callback);

    void onStop();
}
