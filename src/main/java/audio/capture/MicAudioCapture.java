/*
 * Records 16-bit PCM from the microphone. startRecording builds the AudioRecord on demand through
 * initRecord, createRecord and buildRecord, then starts it. stopRecording stops, releases and
 * drops the recorder, so the next start builds a fresh one. The started flag guards both ends: a
 * repeated start reports an IllegalStateException through the ErrorCallback, and a stop before any
 * start does nothing.
 */
package audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.display.TagLogger;

import java.util.Locale;

/**
 *  captures audio data from the microphone system and specifies the encoding parameters
 */
class MicAudioCapture {
    private TagLogger log = TagLogger.createWithFlag("MicAudioCapture",false);

    private AudioRecord recorder;
    private int encoding = AudioFormat.ENCODING_PCM_16BIT; //code pcm 16 bit
    
    private AacEncoderConfig config;
    private int channelMask;
  
    private int frameSize;
    private ErrorCallback errorCallback;
    private boolean started = false;
    private int minBufferSize;

    public MicAudioCapture(AacEncoderConfig mConfig, ErrorCallback callback) {

        this.config = mConfig;
        this.errorCallback = callback;
        // Samples per second over all channels, e.g. 44100 Hz stereo gives 88200.
        this.frameSize = mConfig.sampleRate * mConfig.channelCount;
        //select channel mask by channel count
        this.channelMask = mConfig.channelCount == 2L ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    public AudioRecord createRecord(int sampleRate, int channelMask, int encoding){
        // A non-positive result means the platform rejected the rate, mask or encoding. The value
        // is kept in the field because buildRecord reads it.
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding);
        if (minBufferSize <= 0) {
            log.error(String.format(Locale.US,"Bad arguments: getMinBufferSize(%d, %d, %d)", sampleRate, channelMask, encoding));
            return null;
        }
        return buildRecord(sampleRate, channelMask, encoding);
    }

    public void initRecord(){
        if (started){
            errorCallback.onError(new IllegalStateException("Mic audioRecord already started"));
            return;

        }
        this.recorder=createRecord(config.sampleRate, channelMask, encoding);
    }

    public AudioRecord getRecord(){
        return this.recorder;
    }

    AudioRecord buildRecord(int sampleRate, int channelMask, int encoding) {
        AudioRecord.Builder audioRecordBuilder = new AudioRecord.Builder();
        audioRecordBuilder.setAudioSource(MediaRecorder.AudioSource.MIC);
        AudioFormat.Builder audioFormatBuilder = new AudioFormat.Builder();
        audioFormatBuilder.setSampleRate(sampleRate);
        audioFormatBuilder.setEncoding(encoding);
        audioFormatBuilder.setChannelMask(channelMask);
        audioRecordBuilder.setAudioFormat(audioFormatBuilder.build());
        // Twice the minimum, e.g. 3584 bytes for a 1792-byte minimum. This relies on createRecord
        // having set minBufferSize first; a direct call would use an old or zero value.
        audioRecordBuilder.setBufferSizeInBytes(minBufferSize * 2);
        AudioRecord _audio = audioRecordBuilder.build();
        // An uninitialized AudioRecord is released at once so its native resources are freed
        // before null is returned.
        if (_audio.getState() == AudioRecord.STATE_UNINITIALIZED) {
            log.error(String.format(Locale.US,"Bad arguments to new AudioRecord %d, %d, %d", sampleRate, channelMask, encoding));
            _audio.release();
            _audio = null;
        }
        log.debug("created AudioRecord MinBufferSize= " + minBufferSize);
        if (_audio != null) {
        	log.debug(" size in frame " + _audio.getBufferSizeInFrames());
        }
        return _audio;
    }

    public void clearErrorCallback(){
        this.errorCallback=null;
    }

    public void startRecording() {
        if (started){
            errorCallback.onError(new IllegalStateException("Mic audioRecord already started"));
            return;
        }
        
        // A recorder already built by initRecord is reused. Otherwise it is built here, and the
        // second null check catches a failed build.
        if (recorder==null){
            initRecord();
            if (recorder==null){
                errorCallback.onError(new IllegalStateException("Mic audioRecord  is null"));
                return;
            }
        }
        log.debug("startRecord");

        recorder.startRecording();
        started=true;

        
    }



    public void stopRecording() {
        if (!started) {
            return;
        }
        // Releasing and nulling the field makes a later start build a new AudioRecord rather than
        // restart a released one.
        if (recorder != null) {
            if((recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)){
                recorder.stop();
            }
            recorder.release();
            recorder = null;
        }
        started=false;
    }

}
