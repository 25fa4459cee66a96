/*
 * Records the audio that other apps are playing, through Android playback capture tied to a
 * MediaProjection. buildPlaybackConfig has to run before startRecording, because createRecord
 * passes the stored playbackConfig to the AudioRecord builder. startRecording builds a new
 * AudioRecord on each call and starts it; the recording flag rejects a second start through the
 * ErrorCallback. stopRecording stops and releases the recorder but keeps the reference, which the
 * next start replaces.
 */
package audio.capture;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;

import app.display.TagLogger;

import java.util.Locale;

/**
 *  captures system audio data，and collects relevant configuration information before capturing.
 */
class SystemToneCapture {
    private TagLogger log = TagLogger.create("SystemToneCapture");

    private AudioPlaybackCaptureConfiguration playbackConfig;
    private AacEncoderConfig config;
    private int encoding = AudioFormat.ENCODING_PCM_16BIT;
    private int channelMask;
    private AudioRecord recorder;
    private ErrorCallback errorCallback;


    private int frameSize;
    /**
     * Checked while the playback filter is built. Voice-call audio is matched only when this
     * permission is granted.
     */
    private final String permission = "android.permission.CAPTURE_VOICE_COMMUNICATION_OUTPUT";
    private boolean recording = false;
    private int minBufferSize = 0;

    public SystemToneCapture(AacEncoderConfig config, ErrorCallback callback) {
        this.config = config;
        this.errorCallback = callback;
        // Samples per second over all channels, e.g. 48000 Hz mono gives 48000.
        this.frameSize = config.sampleRate * config.channelCount;
        // Only a count of exactly 2 selects stereo; every other count records mono.
        this.channelMask = config.channelCount == 2L ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    private AudioRecord createRecord(int sampleRate, int channelMask, int audioEncoding) {
        // A non-positive result is logged and null is returned, which startRecording then reports
        // through the ErrorCallback.
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, audioEncoding);
        if (minBufferSize <= 0) {
            log.error(String.format(Locale.US,"Bad arguments: getMinBufferSize(%d, %d, %d)", sampleRate, channelMask, audioEncoding));
            return null;
        }
        AudioRecord.Builder audioRecordBuilder = new AudioRecord.Builder();
        AudioFormat.Builder audioFormatBuilder = new AudioFormat.Builder();
        // The playback configuration makes this record other apps' output instead of an input
        // device; no audio source is set.
        audioRecordBuilder.setAudioPlaybackCaptureConfig(playbackConfig);
        audioFormatBuilder.setSampleRate(sampleRate);
        audioFormatBuilder.setEncoding(audioEncoding);
        audioFormatBuilder.setChannelMask(channelMask);
        audioRecordBuilder.setAudioFormat(audioFormatBuilder.build());
        // Twice the minimum, e.g. 7680 bytes for a 3840-byte minimum.
        audioRecordBuilder.setBufferSizeInBytes(minBufferSize * 2);
        AudioRecord _audio = audioRecordBuilder.build();
        // An uninitialized AudioRecord is released at once so its native resources are freed
        // before null is returned.
        if (_audio.getState() == AudioRecord.STATE_UNINITIALIZED) {
            log.error(String.format(Locale.US,"Bad arguments to new AudioRecord %d, %d, %d", sampleRate, channelMask, audioEncoding));
            _audio.release();
            _audio = null;
        }
        log.debug("created AudioRecord MinBufferSize= " + minBufferSize);
        if (_audio != null) {
            log.debug(" size in frame " + _audio.getBufferSizeInFrames());
        }
        return _audio;
    }



    public AudioRecord getRecord() {
        return this.recorder;
    }

    public boolean isRecording() {
        return recording;
    }


    public void clearErrorCallback() {
        this.errorCallback = null;
    }

    /**
     * Stores the built configuration in playbackConfig for createRecord, and returns the builder
     * itself.
     */
    public AudioPlaybackCaptureConfiguration.Builder buildPlaybackConfig(MediaProjection mediaProjection, Context context) {

        AudioPlaybackCaptureConfiguration.Builder configBuilder = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
        // Only voice-call usage depends on this check; every other usage below is added
        // regardless.
        boolean recordVoip = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        log.debug("setAudioPlayBackConfig recordVoip:" + recordVoip);
        if (recordVoip) {
            //voip
            configBuilder.addMatchingUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
        }
        //音乐music
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);

        //其他usage
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_GAME);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_ALARM);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_ALARM);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
        configBuilder.addMatchingUsage(AudioAttributes.USAGE_ASSISTANT);
        playbackConfig = configBuilder.build();
        return configBuilder;
    }

    public void startRecording() {
        if (recording) {
            errorCallback.onError(new IllegalStateException("Mic audioRecord already started"));
            return;
        }
        // A new recorder is built on every start, because stopRecording releases the old one.
        recorder = createRecord(config.sampleRate, channelMask, this.encoding);
        if (recorder == null) {
            errorCallback.onError(new IllegalStateException("Mic audioRecord  is null"));
            return;
        }
        log.debug("startRecord");

        recorder.startRecording();
        recording = true;


    }
    
    public void stopRecording() {
        if (!recording) {
            return;
        }

        if (recorder != null) {
            if ((recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)) {
                recorder.stop();
            }
            // The released recorder stays in the field, so getRecord can still return it after a
            // stop until the next start replaces it.
            recorder.release();
        }
        recording = false;
    }
}
