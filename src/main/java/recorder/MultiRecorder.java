/*
 * Runs one recording session. initVideoRecorder and initAudioRecorder fill the recorder list;
 * setOutputUri and then startRecord open the file, build a muxer sized to that list, and hand each
 * recorder the projection and the muxer. Each recorder reports back through its own
 * RecorderCallback: the first onReady becomes the session's onStart, and each onStop lowers
 * runningRecorders, so the last one to stop closes the output and reports onStop. Errors all pass
 * through reportError. The init calls must come before startRecord, because the muxer's track
 * count is taken from the list's size at that point.
 */
package recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.oplus.screenrecorder.av.AvComponentProvider;

import app.display.DeviceUtils;
import app.display.EncoderCapabilityHelper;
import app.display.RecorderSettings;
import app.display.TagLogger;

import audio.capture.AacAudioRecorder;
import audio.capture.AacEncoderConfig;

import kotlin.Pair;

import encoder.DynamicVideoRecorder;
import encoder.FixedVideoRecorder;
import encoder.VideoEncoderConfig;

import recorder2.BaseRecorder;
import recorder2.Muxer;

import recorder4.RecordSessionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records the screen and the chosen audio into one MP4. The video recorder (dynamic frame rate, or
 * fixed for a set rate and for an area) and the AAC recorder are built from the settings; both
 * feed one muxer on the output Uri. Start is reported once the muxer runs, stop once every
 * recorder has drained.
 */
public class MultiRecorder {
    /**
     * The screen-capture grant that RecorderService obtained for this session.
     */
    private static Intent projectionIntent;

    private final TagLogger log = TagLogger.create("MultiRecorder");
    private final Context context;
    private final RecordSessionListener callback;
    /**
     * Every recorder's callback adds to this from its own thread, which is why it is atomic.
     */
    private final AtomicLong recordedBytes = new AtomicLong();
    /**
     * Its size when startRecord runs becomes the muxer's track count.
     */
    private final List<BaseRecorder> recorders = new ArrayList<>();
    private VideoEncoderConfig videoConfig;
    private AacAudioRecorder audioRecorder;
    private int audioSource;
    private Uri outputUri;
    private ParcelFileDescriptor output;
    private MediaMuxerWrapper muxer;
    private MediaProjection projection;
    /**
     * Raised once per recorder in startRecord and lowered by each RecorderCallback.onStop; when it
     * reaches zero, the session is done.
     */
    private int runningRecorders;
    /**
     * The three flags below make onStart, onStop and the error report each happen at most once.
     */
    private boolean started;
    private boolean stopped;
    private boolean errorReported;

    public MultiRecorder(Context context, RecordSessionListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public static void setProjectionIntent(Intent intent) {
        projectionIntent = intent;
    }

    /**
     * Short side and bit rate from the settings (the screen and 1/8 bit per pixel per frame when
     * there are none), rate 0 meaning dynamic, and the area to record when one is chosen: its
     * offset goes in left/top and its size in right/bottom.
     */
    public Boolean initVideoRecorder() {
        try {
            RecorderSettings settings = RecorderSettings.getInstance(context);
            Point screen = DeviceUtils.getRealScreenSize(context);
            Pair<Integer, Integer> level = AvComponentProvider.getCurrentResolutionAndBitRate(context);
            // For example, on a 1080x2400 screen with a short side of 720, scale is 720 / 1080 and
            // the size becomes 720x1600. Without a stored level, scale is 1 and the full screen
            // size is used.
            float scale = level != null ? (float) level.getFirst() / Math.min(screen.x, screen.y) : 1f;
            // Clearing the low bit keeps both sides even: 1081 becomes 1080.
            int width = Math.round(screen.x * scale) & ~1;
            int height = Math.round(screen.y * scale) & ~1;
            int encoding = settings.getVideoEncoding();
            int frameRate = AvComponentProvider.getFrameRate(context);
            boolean dynamic = frameRate <= 0;
            if (dynamic) {
                // The dynamic case still needs a concrete rate for the encoder, so the settings
                // pick one for this size and encoding.
                frameRate = settings.resolveFrameRate(width, height, encoding);
            }
            // The fallback bit rate for 720x1600 at 60 fps is 720 * 1600 * 60 / 8 = 8,640,000.
            // Encoding 1 selects AVC; any other value selects HEVC.
            VideoEncoderConfig.Builder builder = new VideoEncoderConfig.Builder()
                    .withWidth(width)
                    .withHeight(height)
                    .withBitrate(level != null ? level.getSecond() : width * height * frameRate / 8)
                    .withFrameRate(frameRate)
                    .withIFrameInterval(1)
                    .withMimeType(encoding == 1 ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC)
                    .withProfileLevel(EncoderCapabilityHelper.getDefaultProfileLevel());
            RectF area = AvComponentProvider.getAreaRecorderData(context);
            if (area != null) {
                // The area is given as fractions of the frame. With left 0.1 and right 0.5 on a
                // width of 720, left is 72 and right is 360, both even.
                builder.setCropRect(new Rect(Math.round(area.left * width), Math.round(area.top * height),
                        Math.round(area.right * width) & ~1, Math.round(area.bottom * height) & ~1));
                builder.setUseCropRect(true);
                Pair<Integer, Integer> maxRate = AvComponentProvider.getAreaRecordMaxRate(context);
                // The area's rate is capped by its maximum: at 60 fps with a maximum of 30, it
                // records at 30.
                builder.setCropFrameRate(maxRate != null ? Math.min(frameRate, maxRate.getFirst()) : frameRate);
            }
            videoConfig = builder.build();
            // An area always gets the fixed recorder, even when the rate is dynamic.
            BaseRecorder video = dynamic && !videoConfig.useCropRect
                    ? new DynamicVideoRecorder(context, videoConfig, new RecorderCallback())
                    : new FixedVideoRecorder(context, videoConfig, new RecorderCallback());
            recorders.add(video);
            log.debug("initVideoRecorder " + width + "x" + height + " fps " + frameRate + " dynamic " + dynamic);
            return true;
        } catch (Throwable e) {
            log.error("initVideoRecorder: " + e.getMessage());
            return false;
        }
    }

    /**
     * Audio source 0 is none, 1 the system sound, 2 the microphone, 4 both. With none the file has
     * no audio track.
     */
    public Boolean initAudioRecorder() {
        try {
            audioSource = RecorderSettings.getInstance(context).getAudioSource();
            // Source 0 adds no recorder, so the muxer then waits for the video track alone.
            if (audioSource != 0) {
                // AAC at 48 kHz in stereo, with the bit rate taken from the provider.
                AacEncoderConfig config = new AacEncoderConfig(MediaFormat.MIMETYPE_AUDIO_AAC,
                        AvComponentProvider.getBitRate(), 48000, 2, 4096);
                audioRecorder = new AacAudioRecorder(context, config, isMic(audioSource),
                        isSystem(audioSource), new RecorderCallback());
                recorders.add(audioRecorder);
            }
            log.debug("initAudioRecorder source " + audioSource);
            return true;
        } catch (Throwable e) {
            log.error("initAudioRecorder: " + e.getMessage());
            return false;
        }
    }

    public void updateAudioState() {
        audioSource = RecorderSettings.getInstance(context).getAudioSource();
        // If the source was 0 at init, no audio recorder exists, so a later change of source adds
        // no audio to this session.
        if (audioRecorder != null) {
            audioRecorder.setSources(isMic(audioSource), isSystem(audioSource));
        }
    }

    /**
     * Whether the microphone is being recorded.
     */
    public Boolean isAudioEnabled() {
        // True only for sources 2 and 4, and only while an audio recorder exists.
        return audioRecorder != null && isMic(audioSource);
    }

    private static boolean isMic(int source) {
        return source == 2 || source == 4;
    }

    private static boolean isSystem(int source) {
        return source == 1 || source == 4;
    }

    public void setOutputUri(Uri uri) {
        this.outputUri = uri;
    }

    public void startRecord() {
        try {
            // A failure anywhere from here on goes to reportError; runningRecorders keeps whatever
            // count it had reached.
            output = context.getContentResolver().openFileDescriptor(outputUri, "rw");
            muxer = new MediaMuxerWrapper(output.getFileDescriptor(), recorders.size());
            // setProjectionIntent must have been called first; if no projection comes back, the
            // throw below routes to reportError.
            projection = ((MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                    .getMediaProjection(Activity.RESULT_OK, projectionIntent);
            if (projection == null) {
                throw new IllegalStateException("no screen capture grant");
            }
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    log.debug("projection stopped");
                }
            }, new Handler(Looper.getMainLooper()));
            for (BaseRecorder recorder : recorders) {
                // The count is raised before each hand-over, so a recorder stopping early still
                // finds itself counted.
                runningRecorders++;
                recorder.setMediaProjection(projection);
                recorder.setMuxer(muxer);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    public void pause() {
        for (BaseRecorder recorder : recorders) {
            recorder.pauseRecord();
        }
    }

    public void resume() {
        for (BaseRecorder recorder : recorders) {
            recorder.resumeRecord();
        }
    }

    /**
     * The recorders drain and write their last samples; stop is reported when the last one ends.
     */
    public void stopRecord() {
        log.debug("stopRecord running: " + runningRecorders);
        // If no recorder was ever started, nothing will call onStop, so the session finishes here.
        if (runningRecorders == 0) {
            onRecordersStopped();
            return;
        }
        for (BaseRecorder recorder : recorders) {
            // Each recorder's end arrives later as RecorderCallback.onStop.
            recorder.stopRecord();
        }
    }

    /**
     * Bytes the encoders have written so far.
     */
    public Long getRecordedSize() {
        return recordedBytes.get();
    }

    public Integer getVideoWidth() {
        // With an area, cropRect.right and cropRect.bottom hold its size, so an area 360 wide
        // reports a width of 360.
        return videoConfig == null ? null : videoConfig.useCropRect ? videoConfig.cropRect.right : videoConfig.width;
    }

    public Integer getVideoHeight() {
        return videoConfig == null ? null : videoConfig.useCropRect ? videoConfig.cropRect.bottom : videoConfig.height;
    }

    /**
     * Ends at once without draining or reporting.
     */
    public void quickRelease() {
        // Neither reports onStop nor sets the stopped flag.
        for (BaseRecorder recorder : recorders) {
            recorder.stop();
        }
        closeOutput();
    }

    public void release() {
        quickRelease();
        recorders.clear();
    }

    private synchronized void onRecordersStopped() {
        // Both stopRecord with no running recorders and the last onStop lead here; the flag keeps
        // the close and the report to one.
        if (stopped) {
            return;
        }
        stopped = true;
        closeOutput();
        callback.onStop();
    }

    private synchronized void closeOutput() {
        try {
            // The muxer is stopped first so that the MP4 is finished before its file descriptor is
            // closed. Its own try means a muxer failure still lets the projection and file be
            // closed.
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Throwable e) {
                    log.error("closeOutput: " + e.getMessage());
                }
            }
            if (projection != null) {
                projection.stop();
            }
            if (output != null) {
                output.close();
            }
        } catch (Throwable e) {
            log.error("closeOutput: " + e.getMessage());
        }
        // Clearing these makes a second call a no-op, for example release after
        // onRecordersStopped.
        muxer = null;
        projection = null;
        output = null;
    }

    /**
     * The first error only; an encoder failure is reported as a codec error.
     */
    private synchronized void reportError(Throwable e) {
        log.error("record error: " + e);
        if (errorReported) {
            return;
        }
        errorReported = true;
        // A codec failure is wrapped as an IllegalStateException with the codec exception as its
        // cause; anything else is passed on unchanged.
        callback.onError(e instanceof MediaCodec.CodecException ? new IllegalStateException("record codec err", e) : e);
    }

    private class RecorderCallback implements Muxer.Callback {
        @Override
        public void onReady() {
            // The flag is tested and set under the lock so that only one recorder's onReady
            // triggers onStart, which then runs outside the lock.
            synchronized (MultiRecorder.this) {
                if (started) {
                    return;
                }
                started = true;
            }
            callback.onStart();
        }

        @Override
        public void onError(Throwable e) {
            reportError(e);
        }

        @Override
        public void onBytesWritten(long size) {
            recordedBytes.addAndGet(size);
        }

        @Override
        public void onStop() {
            boolean last;
            synchronized (MultiRecorder.this) {
                // The decrement happens under the lock so that exactly one caller sees zero and
                // finishes the session.
                last = --runningRecorders == 0;
            }
            if (last) {
                onRecordersStopped();
            }
        }
    }
}
