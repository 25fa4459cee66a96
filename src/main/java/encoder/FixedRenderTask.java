/*
 * Turns a mirrored screen into a steady frame stream for the encoder. A virtual display draws into
 * an ImageReader; on the render handler thread each new image goes into whichever of two slots is
 * not the latest. run() loops over a message queue: each draw message copies the newest slot into
 * an image from an ImageWriter bound to the codec surface, calls the frame callback, sleeps out
 * the frame interval and queues the next draw. The latest image is thus resent at a fixed rate.
 * prepare comes before run, and onStop queues the message that tears everything down on the run()
 * thread.
 */
package encoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import app.display.TagLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public final class FixedRenderTask implements RenderTask {
    public static final Companion Companion = new Companion();

    private Surface codecSurface;
    private final int fps;

    private final TagLogger logger;

    private Handler renderHandler;
    private HandlerThread renderThread;

    private FrameCallback frameCallback;

    /**
     * 0 before any capture, then 1 or 2 for the slot holding the newest image; drawFrame reads
     * that slot while onImageAvailable refills the other.
     */
    private volatile int latestSlot;

    private final Object firstFrameLock;

    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;

    private ImageReader imageReader;
    private ImageWriter imageWriter;

    private volatile boolean running;

    private long frameIntervalMs;
    private final Object slotALock;
    private Image imageSlotA;
    private final Object slotBLock;
    private Image imageSlotB;
    /**
     * Reused copy of the newest image's first plane, sized from the first source it copies.
     */
    private ByteBuffer copyBuffer;

    /**
     * Holds draw (what 1) and stop (what 0) messages for run(); each draw queues the next, so
     * normally one draw is pending.
     */
    private final LinkedBlockingQueue messageQueue;

    public FixedRenderTask(Surface codecSurface, int fps) {
        this.codecSurface = codecSurface;
        this.fps = fps;
        this.logger = TagLogger.FACTORY.create("FixedRenderTask");
        this.firstFrameLock = new Object();
        this.slotALock = new Object();
        this.slotBLock = new Object();
        this.messageQueue = new LinkedBlockingQueue();
    }

    /**
     * source is rewound so all of it is copied, then rewound again so the Image's buffer is left
     * at its start; flip makes target readable from 0 to the copied length.
     */
    private final void copyFrame(ByteBuffer source, ByteBuffer target) {
        ((Buffer) source).rewind();
        target.put(source);
        ((Buffer) source).rewind();
        ((Buffer) target).flip();
    }

    private final void drawFrame() {
        // Integer milliseconds, so 30 fps gives 33.
        this.frameIntervalMs = (long)(1000 / this.fps);
        long startTime = System.currentTimeMillis();
        // The slot is read under its lock so onImageAvailable cannot swap that slot's Image while
        // its buffer is copied.
        if (this.latestSlot == 1) {
            synchronized (this.slotALock) {
                Image image = this.imageSlotA;
                if (image != null) {
                    this.fillInputImage(image.getPlanes()[0].getBuffer());
                }
            }
        } else {
            synchronized (this.slotBLock) {
                Image image = this.imageSlotB;
                if (image != null) {
                    this.fillInputImage(image.getPlanes()[0].getBuffer());
                }
            }
        }

        FrameCallback callback = this.frameCallback;
        if (callback != null) {
            callback.onFrame();
        }

        long cost = System.currentTimeMillis() - startTime;
        // Sleeps only the remainder: a 5 ms draw at 30 fps sleeps 28 ms. When drawing takes the
        // whole interval, the next draw follows at once.
        if (cost < this.frameIntervalMs) {
            this.frameIntervalMs -= cost;

            try {
                Thread.sleep(this.frameIntervalMs);
            } catch (InterruptedException e) {
                this.logger.debug("drawFrame Error: " + e.getMessage());
            }
        } else {
            this.logger.info("drawFrame: costTime >= interval!!!");
        }

    }

    private final void fillInputImage(ByteBuffer source) {
        // clear() returns the buffer itself, so a new buffer is allocated only when copyBuffer is
        // null; otherwise clear just resets it for reuse.
        if (this.copyBuffer == null || ((Buffer) this.copyBuffer).clear() == null) {
            this.copyBuffer = ByteBuffer.allocate(source.capacity());
        }

        ByteBuffer target = this.copyBuffer;
        if (target == null) {
            return;
        }

        try {
            this.copyFrame(source, target);
            ImageWriter writer = this.imageWriter;
            // With no writer or no free image the frame is skipped; any failure in copy, dequeue
            // or queue is logged and only this frame is lost.
            Image image = writer != null ? writer.dequeueInputImage() : null;
            if (image != null) {
                image.getPlanes()[0].getBuffer().put(target);
                ImageWriter queueWriter = this.imageWriter;
                if (queueWriter != null) {
                    queueWriter.queueInputImage(image);
                }
            }
        } catch (Throwable e) {
            this.logger.error("fillUpInputImage Error: " + e.getMessage());
        }
    }

    private final void startThread() {
        HandlerThread thread = new HandlerThread("FixedRenderTask");
        this.renderThread = thread;
        thread.start();
        this.renderHandler = new Handler(thread.getLooper());
    }

    private final void initVirtualDisplay(MediaProjection projection, VideoEncoderConfig videoConfig) {
        this.logger.info("initVirtualDisplay");
        // Up to two images may be held at once, one per slot.
        ImageReader reader = ImageReader.newInstance(videoConfig.width, videoConfig.height, 1, 2);
        this.imageReader = reader;
        if (reader != null) {
            reader.setOnImageAvailableListener(availableReader -> onImageAvailable(availableReader), this.renderHandler);
        }

        // Images queued on this writer go straight to the encoder's input surface.
        this.imageWriter = ImageWriter.newInstance(this.codecSurface, 1, 1);
        VirtualDisplay.Callback callback = new VirtualDisplay.Callback() {
            @Override
            public void onPaused() {
                super.onPaused();
                logger.info("VirtualDisplay.Callback: onPaused");
            }

            @Override
            public void onResumed() {
                super.onResumed();
                logger.info("VirtualDisplay.Callback: onResumed");
            }

            @Override
            public void onStopped() {
                super.onStopped();
                logger.info("VirtualDisplay.Callback: onStopped");
            }
        };
        String name = "OPLUSScreenRecording";

        ImageReader surfaceReader = this.imageReader;
        // Mirrors the default display into the reader's surface, with display callbacks on the
        // render handler.
        this.virtualDisplay = projection.createVirtualDisplay(name, videoConfig.width, videoConfig.height, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surfaceReader != null ? surfaceReader.getSurface() : null, callback, this.renderHandler);
    }

    // Alternates captured frames between two slots so one can be read while the other is refilled
    private void onImageAvailable(ImageReader reader) {
        try {
            // Slot A is filled unless A is the latest, so both the start (0) and after B (2) fill
            // A. notify is read before latestSlot changes, so only the very first image wakes
            // run().
            if (this.latestSlot != 1) {
                boolean notify = this.latestSlot == 0;
                synchronized (this.slotALock) {
                    // The old image is closed before a new one is acquired, keeping acquired
                    // images within the reader's limit of two.
                    Image previous = this.imageSlotA;
                    if (previous != null) {
                        previous.close();
                    }

                    Image image = reader.acquireNextImage();
                    if (image == null) {
                        return;
                    }

                    this.imageSlotA = image;
                    this.latestSlot = 1;
                }

                if (notify) {
                    synchronized (this.firstFrameLock) {
                        this.firstFrameLock.notifyAll();
                    }
                }
            } else {
                synchronized (this.slotBLock) {
                    Image previous = this.imageSlotB;
                    if (previous != null) {
                        previous.close();
                    }

                    Image image = reader.acquireNextImage();
                    if (image == null) {
                        return;
                    }

                    this.imageSlotB = image;
                    this.latestSlot = 2;
                }
            }
        } catch (Throwable e) {
            this.logger.error("onImageAvailable err: " + e.getMessage());
        }
    }

    private final void scheduleDraw() {
        // The Message only carries what; it is never sent to a Handler, just queued for run().
        Message msg = Message.obtain();
        if (msg != null) {
            msg.what = 1;
            this.messageQueue.offer(msg);
        }

    }

    private final void stopDraw() {
        // Runs on the run() thread; clearing running ends its loop after this message.
        this.running = false;
        Handler handler = this.renderHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        HandlerThread thread = this.renderThread;
        if (thread != null) {
            thread.quitSafely();
        }

        // A close failure is logged and teardown continues with the projection and the codec
        // surface.
        try {
            ImageReader reader = this.imageReader;
            if (reader != null) {
                reader.close();
            }

            ImageWriter writer = this.imageWriter;
            if (writer != null) {
                writer.close();
            }

            VirtualDisplay display = this.virtualDisplay;
            if (display != null) {
                display.release();
            }
        } catch (IllegalStateException e) {
            this.logger.error("stopDraw Error: " + e.getMessage());
        }

        MediaProjection mediaProjection = this.projection;
        if (mediaProjection != null) {
            mediaProjection.stop();
        }

        this.codecSurface.release();
        this.messageQueue.clear();
        this.copyBuffer = null;
    }

    @Override
    public void prepare(MediaProjection mediaProjection, VideoEncoderConfig videoConfig) {
        this.logger.info("prepare");
        // The thread must exist first because the reader listener and display callback are bound
        // to its handler; the first draw message is queued last.
        this.startThread();
        this.projection = mediaProjection;
        this.initVirtualDisplay(mediaProjection, videoConfig);
        this.scheduleDraw();
    }

    @Override
    public void onStop() {
        // Detaching the listener stops new captures; teardown itself waits until run() reaches the
        // stop message.
        ImageReader reader = this.imageReader;
        if (reader != null) {
            reader.setOnImageAvailableListener(null, null);
        }

        Message msg = Message.obtain();
        if (msg != null) {
            msg.what = 0;
            this.messageQueue.offer(msg);
        }

    }

    @Override
    public void run() {
        // Blocks the calling thread until a stop message is handled.
        this.running = true;
        if (this.latestSlot == 0) {
            // Wait for the first captured frame before drawing
            synchronized (this.firstFrameLock) {
                try {
                    // Waits at most 5 s; after a timeout drawing starts anyway, and draws with no
                    // captured image only call the frame callback.
                    this.firstFrameLock.wait(5000L);
                } catch (InterruptedException e) {
                    this.logger.verbose("wait time out");
                }
            }
        }

        while (this.running) {
            Message msg = (Message) this.messageQueue.poll();
            if (msg == null) {
                continue;
            }

            if (!this.running) {
                this.logger.debug("run: is not recording");
                break;
            }

            // 0: stop drawing, 1: draw a frame and schedule the next one
            switch (msg.what) {
                case 0:
                    this.stopDraw();
                    break;
                case 1:
                    this.drawFrame();
                    this.scheduleDraw();
                    break;
            }
        }
    }

    @Override
    public void setFrameCallback(FrameCallback frameCallBack) {
        this.frameCallback = frameCallBack;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
