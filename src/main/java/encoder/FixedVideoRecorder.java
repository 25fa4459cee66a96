/*
 * Records the screen at a fixed frame rate. setMuxer builds and starts the encoder, then a
 * RenderTask fills the encoder's input surface from its own single-thread executor, and each
 * rendered frame triggers requestDrain. The crop setting and a device check pick which RenderTask
 * is used. isTimestampValid rebases timestamps to zero and, after a resume, rejects frames until
 * one whose gap covers most of the pause, then removes that gap.
 */
package encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

import capture.ScreenCaptureTask;

import app.display.FloatViewUtils;

import recorder.MediaMuxerWrapper;

import recorder2.BaseRecorder;
import recorder2.Muxer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedVideoRecorder extends BaseRecorder {
    private VideoEncoderConfig config;
    private RenderTask renderTask;
    private long pauseTimeUs;
    private long resumeOffsetUs;
    /**
     * Integer microseconds per frame, so 30 fps gives 33333.
     */
    private long frameIntervalUs;
    private Surface inputSurface;
    private Context context2;

    public FixedVideoRecorder(Context context, VideoEncoderConfig config, Muxer.Callback muxerCallback) {
        super(context, muxerCallback);
        this.config = config;
        this.context2 = context;
        this.frameIntervalUs = 1000000 / config.frameRate;
    }

    /**
     * No callback is set, so the codec runs in synchronous mode.
     */
    private void initMediaCodec() throws IOException {
        if (codec != null) {
            throw new IllegalStateException("prepared!");
        }

        log.debug("initMediaCodec");
        MediaFormat format = config.createMediaFormat();
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec mediaCodec = createCodec(config.codecName, mime);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = mediaCodec.createInputSurface();
        codec = mediaCodec;

        // With a crop rect, the fourth argument is cropFrameRate; otherwise it is frameRate.
        if (config.useCropRect){
            log.debug("initMediaCodec RenderGLTask AreaRecorder");
            renderTask = new ScreenCaptureTask(inputSurface, config.width, config.height, config.cropFrameRate);
        } else if (FloatViewUtils.isPkb110Model()){
            log.debug("initMediaCodec RenderGLTask");
            renderTask = new ScreenCaptureTask(inputSurface, config.width, config.height, config.frameRate);
        } else  {
            log.debug("initMediaCodec FixedRenderTask");
            renderTask = new FixedRenderTask(inputSurface, config.frameRate);
        }

        // Each rendered frame asks for a drain of encoder output.
        renderTask.setFrameCallback(() -> onFrameRendered());
    }

    private void onFrameRendered() {
        requestDrain();
    }

    private void runRenderTask() {
        // Runs on the render executor, so a run that blocks stays off setMuxer's caller.
        renderTask.prepare(projection, config);
        renderTask.run();
    }

    @Override
    public void pauseRecord() {
        synchronized (lock) {
            // 还没有开始录制,不允许执行暂停录制操作
            if (!running || stopping) {
                return;
            }

            // The clock of the surface frame timestamps, which excludes deep sleep.
            pauseTimeUs = System.nanoTime() / 1000L;

            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, 1);
            codec.setParameters(bundle);
            log.debug("CaptureFrame pauseRecord");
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

            // Pause length used to recognise the paused gap; pausing at 2,000,000 and resuming at
            // 9,000,000 gives 7,000,000 µs.
            resumeOffsetUs = System.nanoTime() / 1000L - pauseTimeUs;
            paused = false;
            mEnableOffsetAdjust = true;
            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, 0);
            codec.setParameters(bundle);
            log.debug("CaptureFrame resumeRecord");
            lock.notifyAll();
        }
    }

    @Override
    public void setMuxer(MediaMuxerWrapper muxer) {
        // Setup runs on the caller's thread: base setup, then encoder creation and start, then the
        // render task on its own executor. shutdown lets that task finish and then ends the
        // thread. The recorder registers with the muxer executor last, and any failure reaches the
        // listener.
        try {
            super.setMuxer(muxer);
            log.debug("startRecord in fixed");
            initMediaCodec();
            if (codec != null) {
                codec.start();
                log.debug("startRecord mediaCodec start success");
                ExecutorService renderExecutor = Executors.newSingleThreadExecutor();
                renderExecutor.execute(() -> runRenderTask());
                renderExecutor.shutdown();
                muxer.getExecutor().register(this);
            } else {
                listener.onError(new IllegalStateException("start fixed video record failed"));
            }
        } catch (Throwable e) {
            listener.onError(new IllegalStateException("start fixed video record failed: " + e.getMessage()));
        }
    }

    @Override
    public void stopRecord() {
        log.debug("stopRecord");
        // The render task is asked to stop before the base stop runs.
        if (renderTask != null) {
            renderTask.onStop();
        }

        super.stopRecord();
    }

    @Override
    protected String getTag() {
        return "FixedVideoRecorder";
    }

    @Override
    protected void onFormatChanged(MediaFormat format) {
        // The key is set on the output format; a null format is ignored.
        if (format != null) {
            format.setInteger("support64BitFileSize", 1);
        }
    }

    @Override
    protected void release() {
        log.debug("release");
        if (inputSurface != null) {
            inputSurface.release();
        }

        if (renderTask != null) {
            renderTask.onStop();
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

    @Override
    protected boolean isTimestampValid(MediaCodec.BufferInfo bufferInfo) {
        final long originalPts = bufferInfo.presentationTimeUs;
        // The first frame sets the base and becomes time 0.
        if (mFrameOffsetPts == 0) {
            mFrameOffsetPts = originalPts;
            bufferInfo.presentationTimeUs = 0;
        } else {
            long realPts = originalPts - mFrameOffsetPts - mOffsetPTSUs;
            if (mEnableOffsetAdjust) {
                long currentDiff;
                // Drop frames until the gap since the last frame covers most of the pause
                if ((currentDiff = bufferInfo.presentationTimeUs - mLastTimeUs) * 100L / resumeOffsetUs <= 75L) {
                    return false;
                }
                // Example: at 30 fps (interval 33333) with a pause of 5,000,000, a gap of
                // 5,010,000 gives 100 > 75, so mOffsetPTSUs grows by 5,010,000 - 16,666 =
                // 4,993,334, placing this frame half an interval after the previous one.
                mOffsetPTSUs += (currentDiff - frameIntervalUs / 2);
                realPts = bufferInfo.presentationTimeUs - mFrameOffsetPts - mOffsetPTSUs;
                mEnableOffsetAdjust = false;
            }

            if (isVerbose()) {
                log.debug("CaptureFrame sourcePts: " + originalPts + "; result: " + realPts + "; mFrameOffsetPts: " + mFrameOffsetPts  + "; mOffsetPTSUs: " + mOffsetPTSUs + "; CurrentDiff:  " + (originalPts - mLastTimeUs));
            }

            bufferInfo.presentationTimeUs = realPts;
        }

        // Records the rebased time of the latest accepted frame.
        mElapsedUs = bufferInfo.presentationTimeUs;
        // Rejected frames return before this line, so the gap keeps being measured from the last
        // accepted frame.
        mLastTimeUs = originalPts;
        return true;
    }
}
