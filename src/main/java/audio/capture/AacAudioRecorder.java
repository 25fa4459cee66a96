/*
 * setMuxer starts a job on the muxer's executor that builds and starts the AAC codec, creates both
 * capture sources and then runs the capture loop on that thread until capturing turns false.
 * setSources only flips two volatile flags, and the loop applies them at the top of each pass.
 * stopRecord clears capturing and waits up to one second for the job to end before the base class
 * stops.
 */
package audio.capture;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;

import recorder.MediaMuxerWrapper;

import recorder2.BaseRecorder;
import recorder2.Muxer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Encodes the chosen audio to AAC into the shared muxer: the microphone, the system sound, or both
 * mixed. Timestamps follow the number of samples fed, so a pause (whose audio is read and dropped)
 * leaves no gap. The sources can change while recording; with none, silence keeps the track going.
 */
public class AacAudioRecorder extends BaseRecorder implements CaptureCallback, ErrorCallback {
    private final AacEncoderConfig config;
    private MicAudioCapture micCapture;
    private SystemToneCapture toneCapture;
    /**
     * These three flags are volatile because callers write them while the capture thread reads
     * them.
     */
    private volatile boolean micEnabled;
    private volatile boolean systemEnabled;
    private volatile boolean capturing;
    /**
     * Read and written only on the capture thread.
     */
    private boolean micStarted;
    /**
     * Counted down however the job ends, so stopRecord stops waiting as soon as capture is over.
     */
    private final CountDownLatch captureEnded = new CountDownLatch(1);
    /**
     * Counts sample frames already queued, and the encoder timestamps are derived from it.
     */
    private long samplesQueued;

    public AacAudioRecorder(Context context, AacEncoderConfig config, boolean mic, boolean system,
            Muxer.Callback callback) {
        super(context, callback);
        this.config = config;
        this.micEnabled = mic;
        this.systemEnabled = system;
    }

    @Override
    public void attachContext(Context ctx) {
        this.context = ctx;
    }

    public void setSources(boolean mic, boolean system) {
        log.debug("setSources mic: " + mic + " system: " + system);
        this.micEnabled = mic;
        this.systemEnabled = system;
    }

    @Override
    public void setMuxer(MediaMuxerWrapper muxer) {
        super.setMuxer(muxer);
        final MediaMuxerWrapper wrapper = muxer;
        wrapper.getExecutor().execute(() -> {
            try {
                MediaCodec mediaCodec = createCodec(config.codecName, config.mimeType);
                mediaCodec.configure(config.createFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();
                // The codec is published only after start succeeds, so the loop never sees an
                // unstarted codec.
                codec = mediaCodec;
                micCapture = new MicAudioCapture(config, this);
                toneCapture = new SystemToneCapture(config, this);
                capturing = true;
                wrapper.getExecutor().register(this);
                capture();
            } catch (Throwable e) {
                onError(new IllegalStateException("start audio record failed: " + e.getMessage(), e));
            } finally {
                captureEnded.countDown();
            }
        });
    }

    /**
     * Reads one buffer from each active source, mixes them when both are on, and queues the result
     * to the encoder until stopped.
     */
    private void capture() throws InterruptedException {
        byte[] micData = new byte[config.bufferSize];
        byte[] toneData = new byte[config.bufferSize];
        // Sixteen-bit PCM takes two bytes per channel, so a stereo frame is 4 bytes.
        int bytesPerSample = 2 * config.channelCount;
        try {
        while (capturing) {
            updateCaptures();
            byte[] data;
            if (micStarted && toneCapture.isRecording()) {
                // Mixing uses the shorter of the two reads, and a read of 0 or less on either
                // source yields no data for this pass.
                int size = Math.min(read(micCapture.getRecord(), micData), read(toneCapture.getRecord(), toneData));
                data = size > 0 ? PcmMixer.mix(Arrays.copyOf(micData, size), toneData) : null;
            } else if (micStarted || toneCapture.isRecording()) {
                AudioRecord record = micStarted ? micCapture.getRecord() : toneCapture.getRecord();
                int size = read(record, micData);
                data = size > 0 ? Arrays.copyOf(micData, size) : null;
            } else {
                // Sleeps for as long as one buffer plays, then queues zeros. For example, with
                // 4096 bytes, stereo and 44100 Hz: 4096000 / 4 / 44100 = 23 ms.
                Thread.sleep(1000L * config.bufferSize / bytesPerSample / config.sampleRate);
                data = new byte[config.bufferSize];
            }
            // Skipping here leaves samplesQueued unchanged, so audio dropped during a pause
            // advances no timestamp.
            if (data == null || paused) {
                continue;
            }
            // Fed in pieces of the encoder's input-buffer size.
            for (int offset = 0; offset < data.length && capturing; ) {
                // This waits at most 10 ms. A negative index retries the same offset while
                // capturing is still on.
                int index = codec.dequeueInputBuffer(10000);
                if (index < 0) {
                    continue;
                }
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int size = Math.min(input.remaining(), data.length - offset);
                input.put(data, offset, size);
                // For example, 44100 frames queued at 44100 Hz gives 1000000 µs. A 4096-byte
                // stereo piece then adds 1024 frames.
                long ptsUs = samplesQueued * 1000000L / config.sampleRate;
                samplesQueued += size / bytesPerSample;
                codec.queueInputBuffer(index, 0, size, ptsUs, 0);
                offset += size;
                requestDrain();
            }
        }
        } finally {
            // This runs however the loop ends, so neither source keeps recording after capture
            // stops.
            micCapture.stopRecording();
            toneCapture.stopRecording();
        }
    }

    private int read(AudioRecord record, byte[] buffer) {
        // A missing record reads as 0 bytes, which produces no data for the pass.
        return record != null ? record.read(buffer, 0, buffer.length) : 0;
    }

    private void updateCaptures() {
        if (micEnabled && !micStarted) {
            micCapture.startRecording();
            // micStarted turns true only if a record exists; otherwise the start is retried on the
            // next pass.
            micStarted = micCapture.getRecord() != null;
        } else if (!micEnabled && micStarted) {
            micCapture.stopRecording();
            // A fresh record is prepared here, so the mic can be started again if it is
            // re-enabled.
            micCapture.initRecord();
            micStarted = false;
        }
        if (systemEnabled && !toneCapture.isRecording()) {
            // The playback capture config is rebuilt from the current projection each time system
            // sound starts.
            toneCapture.buildPlaybackConfig(projection, context);
            toneCapture.startRecording();
        } else if (!systemEnabled && toneCapture.isRecording()) {
            toneCapture.stopRecording();
        }
    }

    @Override
    public void onError(Throwable cause) {
        if (listener != null) {
            listener.onError(cause);
        }
    }

    /**
     * Capture ends first so nothing is queued once the encoder drains its last output.
     */
    @Override
    public void stopRecord() {
        capturing = false;
        try {
            // A timeout or an interrupt is ignored, and the stop goes ahead regardless.
            captureEnded.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        super.stopRecord();
    }

    @Override
    public void stop() {
        // Unlike stopRecord, this does not wait for the capture loop to end.
        capturing = false;
        super.stop();
    }

    @Override
    protected void onFormatChanged(MediaFormat newFormat) {
        log.debug("audio format: " + newFormat);
    }

    @Override
    protected boolean isTimestampValid(MediaCodec.BufferInfo bufferInfo) {
        // Output whose timestamp goes backwards is rejected; mElapsedUs follows the last accepted
        // buffer.
        if (bufferInfo.presentationTimeUs < mLastTimeUs) {
            return false;
        }
        mLastTimeUs = bufferInfo.presentationTimeUs;
        mElapsedUs = mLastTimeUs;
        return true;
    }

    @Override
    protected String getTag() {
        return "AacAudioRecorder";
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected boolean isVerbose() {
        return false;
    }
}
