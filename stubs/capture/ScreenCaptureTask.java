// Stands in for the GL screen renderer (EGL texture from the mirrored display drawn into the encoder surface): renders the captured area in software at a fixed rate.
package capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.view.Surface;

import encoder.FrameCallback;
import encoder.RenderTask;
import encoder.VideoEncoderConfig;

public class ScreenCaptureTask implements RenderTask {
    private final Surface codecSurface;
    private final int width;
    private final int height;
    private final int fps;
    private FrameCallback frameCallback;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private Rect source;
    private Rect target;
    private volatile boolean running;

    public ScreenCaptureTask(Surface codecSurface, int width, int height, int fps) {
        this.codecSurface = codecSurface;
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 30;
    }

    /**
     * The crop rect holds the area's offset in left/top and its size in right/bottom.
     */
    @Override
    public void prepare(MediaProjection projection, VideoEncoderConfig config) {
        Rect crop = config.useCropRect ? config.cropRect : new Rect(0, 0, width, height);
        source = new Rect(crop.left, crop.top, crop.left + crop.right, crop.top + crop.bottom);
        target = new Rect(0, 0, crop.right, crop.bottom);
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        virtualDisplay = projection.createVirtualDisplay("OPLUSScreenRecording", width, height, 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    @Override
    public void onStop() {
        running = false;
    }

    @Override
    public void run() {
        running = true;
        Bitmap frame = null;
        while (running) {
            // one image a tick: under native graphics the reader never runs dry, so draining it to the latest never ends
            Image image = imageReader.acquireNextImage();
            if (image != null) {
                Image.Plane plane = image.getPlanes()[0];
                if (frame == null) {
                    frame = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
                }
                frame.copyPixelsFromBuffer(plane.getBuffer());
                image.close();
            }
            if (frame != null && codecSurface != null && codecSurface.isValid()) {
                Canvas canvas = codecSurface.lockCanvas(null);
                canvas.drawBitmap(frame, source, target, null);
                codecSurface.unlockCanvasAndPost(canvas);
            }
            if (frameCallback != null) {
                frameCallback.onFrame();
            }
            try {
                Thread.sleep(1000L / fps);
            } catch (InterruptedException e) {
                running = false;
            }
        }
        virtualDisplay.release();
        imageReader.close();
    }
}
