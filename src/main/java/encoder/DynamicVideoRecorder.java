/*
 * Records the screen through an asynchronous hardware encoder whose input surface is filled by a
 * virtual display. setMuxer runs setup on the muxer's executor: initMediaCodec builds and
 * configures the encoder, the codec is started, then initVirtualDisplay points a mirroring display
 * at its input surface. Encoded buffers arrive on codecCallback, wait in pendingFrames and are
 * written out by drain. isTimestampValid rebases each timestamp to start at zero and, after a
 * resume, removes the paused gap using the running mean frame interval kept by updateAvgFrameDiff.
 */
package encoder;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

import recorder.MediaMuxerWrapper;
import recorder.VrrRateUtil;

import app.display.DeviceUtils;

import recorder2.BaseRecorder;
import recorder2.Muxer;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 动态帧率视频录制
 */
public class DynamicVideoRecorder extends BaseRecorder {
    /**
     * Length of the last pause in microseconds, set by resumeRecord under lock and used by
     * isTimestampValid to spot the paused gap; volatile so readers on other threads see the latest
     * value.
     */
    private volatile long mResumeOffsetUs;
    private long mPauseTimeUs;
    private long mAvgFrameDiffUs;
    private long mFrameCount;

    private VideoEncoderConfig config;
    private Surface inputSurface;
    private VirtualDisplay virtualDisplay;
    /**
     * Thread-safe hand-off between codecCallback, which offers buffers, and drain, which polls
     * them in arrival order.
     */
    private ConcurrentLinkedQueue<PendingFrame> pendingFrames = new ConcurrentLinkedQueue<>();

    public DynamicVideoRecorder(Context context, VideoEncoderConfig config, Muxer.Callback muxerCallback) {
        super(context, muxerCallback);
        this.config = config;
        this.context = context;
    }

    /**
     * Folds the gap since the previous source timestamp into the running mean, using integer
     * division. Example: a mean of 30000 over 3 frames and a new gap of 34000 gives (90000 +
     * 34000) / 4 = 31000. When enqueueLast is false the gap is left out, and a zero mLastTimeUs
     * resets the mean.
     */
    public void updateAvgFrameDiff(long sourcePts, boolean enqueueLast) {
        if (mLastTimeUs == 0) {
            mAvgFrameDiffUs = 0;
        } else {
            long currentDiff = sourcePts - mLastTimeUs;
            if (enqueueLast) {
                mAvgFrameDiffUs = (mAvgFrameDiffUs * mFrameCount + currentDiff) / (mFrameCount + 1);
                mFrameCount++;
            }
        }
    }

    /**
     * May run only once, since a second call throws. The callback is set before configure so the
     * codec works in asynchronous mode on getHandler()'s thread, and the input surface is created
     * after configure and before start.
     */
    public void initMediaCodec() throws IOException {
        log.debug("initMediaCodec");
        if (codec != null) {
            throw new IllegalStateException("prepared!");
        }

        MediaFormat format = config.createMediaFormat();
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec mediaCodec = createCodec(config.codecName, mime);
        mediaCodec.setCallback(codecCallback, getHandler());
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = mediaCodec.createInputSurface();
        codec = mediaCodec;
    }

    public void initVirtualDisplay() {
        log.debug("initVirtualDisplay");
        String name = "OPLUSScreenRecording";
        // Mirrors the default display into the encoder's input surface at the configured size, so
        // the encoder takes frames straight from the display.
        virtualDisplay = projection.createVirtualDisplay(name, config.width, config.height, 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, inputSurface, null, null);

        if (virtualDisplay != null) {
            log.debug("created virtual display: " + virtualDisplay.getDisplay());
            // A fixed frame-rate limit takes priority; the dynamic limit is read only when the
            // fixed one is zero or negative, and no rate is requested when both are non-positive.
            int rateLimit = DeviceUtils.getFrameRateLimit(context);
            if (rateLimit <= 0) {
                rateLimit = DeviceUtils.getDynamicFrameRateLimit(context);
            }

            if (rateLimit > 0) {
                VrrRateUtil.requestVrrDfrcRate(rateLimit, virtualDisplay.getDisplay().getDisplayId());
            }
        }
    }

    @Override
    public void pauseRecord() {
        synchronized (lock) {
            // 还没有开始录制,不允许执行暂停录制操作
            if (!running || stopping) {
                return;
            }

            // Monotonic microseconds that exclude deep sleep, like the frame timestamps.
            // resumeRecord subtracts this to get the pause length.
            mPauseTimeUs = System.nanoTime() / 1000L;
            paused = true;
            // Suspend makes the encoder drop frames from its input surface until resumeRecord
            // clears it.
            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, 1);
            codec.setParameters(bundle);
            log.debug("CaptureFrame pauseRecord mLastPausedTimeUs: " + mPauseTimeUs);
            lock.notifyAll();
        }
    }

    @Override
    public void resumeRecord() {
        synchronized (lock) {
            // 还没有开始录制,不允许执行恢复录制操作
            if (!running || stopping) {
                return;
            }

            paused = false;
            // Arms the one-time gap correction in isTimestampValid; it stays armed until a frame
            // gap large enough to be the pause is seen.
            mEnableOffsetAdjust = true;
            mResumeOffsetUs = System.nanoTime() / 1000L - mPauseTimeUs;

            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, 0);
            codec.setParameters(bundle);
            log.debug("CaptureFrame resumeRecord mLastOffsetPTSUs: " + mResumeOffsetUs);
            lock.notifyAll();
        }
    }

    private static class PendingFrame {
        int index;
        MediaCodec.BufferInfo info;

        PendingFrame(int i, MediaCodec.BufferInfo info) {
            index = i;
            this.info = info;
        }
    }

    @Override
    protected void drain() {
        // Stops when the queue empties, when recording stops, or at a negative index.
        while (running && !pendingFrames.isEmpty()) {
            PendingFrame pendingFrame = pendingFrames.poll();
            if (pendingFrame.index < 0) {
                break;
            }
            writeOutput(pendingFrame.index, pendingFrame.info);

            // The end-of-stream buffer is written first, then running is cleared so the loop ends.
            if (((pendingFrame.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
                running = false;
                endOfStream = true;
                break;
            }
        }
    }

    private MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {

        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if (paused) {
                log.debug("CaptureFrame " + "onOutputBufferAvailable after pause");
            }

            pendingFrames.offer(new PendingFrame(index, info));
            requestDrain();
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Muxer.Callback callback = listener;
            if (callback != null) {
                callback.onError(e);
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            try {
                format.setInteger("support64BitFileSize", 1);
                trackIndex = muxer.addTrack(format);
                // If start does not report success and recording is not stopping, this callback's
                // thread blocks on the muxer monitor until the muxer is started or stopping is
                // set; interrupts are ignored and the wait goes on.
                if (muxer.start() || stopping) {
                    listener.onReady();
                } else {
                    synchronized (muxer) {
                        while (!muxer.isStarted() && !stopping) {
                            try {
                                log.debug("wait MediaMuxer start");
                                muxer.wait();
                            } catch (final InterruptedException e) {
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
    };

    @Override
    public void setMuxer(MediaMuxerWrapper muxer) {
        super.setMuxer(muxer);
        final MediaMuxerWrapper wrapper = muxer;
        muxer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initMediaCodec();
                    if (codec != null) {
                        codec.start();
                        initVirtualDisplay();
                        wrapper.getExecutor().register(DynamicVideoRecorder.this);
                    } else {
                        listener.onError(new IllegalStateException("start dynamic video record failed"));
                    }
                } catch (Throwable e) {
                    listener.onError(new IllegalStateException("start dynamic video record failed: " + e.getMessage()));
                }
            }
        });
    }

    @Override
    protected String getTag() {
        return "DynamicVideoRecorder";
    }

    @Override
    protected void release() {
        log.debug("release");
        if (inputSurface != null) {
            inputSurface.release();
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        super.release();
    }

    @Override
    protected boolean isVerbose() {
        return isEnabled() && false;
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    /**
     * 帧时间戳处理逻辑
     */
    @Override
    protected boolean isTimestampValid(MediaCodec.BufferInfo bufferInfo) {
        // The method always returns true; result only decides whether this frame's gap enters the
        // running mean.
        boolean result = true;
        final long originalPts = bufferInfo.presentationTimeUs;
        // The first frame becomes time 0. Because mLastTimeUs is set here before
        // updateAvgFrameDiff, that call folds in a zero gap.
        if (mFrameOffsetPts == 0) {
            mLastTimeUs = mFrameOffsetPts = originalPts;
            bufferInfo.presentationTimeUs = 0;
        } else {
            long realPts = originalPts - mFrameOffsetPts - mOffsetPTSUs;
            // After a resume, a gap over 75% of the pause is taken as the pause. Example: pause
            // 10,000,000 µs and gap 10,020,000 give 100 > 75, so with a mean of 33,000
            // mOffsetPTSUs grows by 9,987,000 and this frame lands one mean interval after the
            // previous one. The pause gap is then kept out of the mean.
            if (mEnableOffsetAdjust && (bufferInfo.presentationTimeUs - mLastTimeUs) * 100L / mResumeOffsetUs > 75L) {
                mOffsetPTSUs += (bufferInfo.presentationTimeUs - mLastTimeUs - mAvgFrameDiffUs);
                realPts = bufferInfo.presentationTimeUs - mFrameOffsetPts - mOffsetPTSUs;
                mEnableOffsetAdjust = false;
                result = false;
            }
            if (isVerbose()) {
                log.debug("CaptureFrame sourcePts: " + originalPts + "; result: " + realPts + "; mFrameOffsetPts: " + mFrameOffsetPts + "; mOffsetPTSUs: " + mOffsetPTSUs + "; CurrentDiff:  " + (originalPts - mLastTimeUs) + "; mAvgFrameDiff: " + mAvgFrameDiffUs);
            }

            bufferInfo.presentationTimeUs = realPts;
        }
        updateAvgFrameDiff(originalPts, result);
        // Stores the raw source time, since gaps are measured between source times.
        mLastTimeUs = originalPts;
        return true;
    }
}
