/*
 * Holds fixed AAC encoder settings and turns them into a MediaFormat. The constructor looks up
 * encoders for the MIME type and keeps the first one's name, and createFormat builds an audio
 * format from the sample rate and channel count, using the AAC LC profile and the configured bit
 * rate.
 */
package audio.capture;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.display.EncoderCapabilityHelper;

import java.util.Objects;

/**
 * parameter that config to AAC audio encode
 */
public class AacEncoderConfig {
    public final int bufferSize;
    public final String mimeType;
    public final int bitRate;
    public final int sampleRate;
    public final int channelCount;
    public String codecName;

    public AacEncoderConfig(String aacMIME, int bitrate, int sampleRate, int channelCount, int bufferSize) {
        // A null or empty MIME type skips the encoder lookup, so codecName stays null; a null MIME
        // type then throws at requireNonNull below.
        if (!TextUtils.isEmpty(aacMIME)){
            try {
                MediaCodecInfo[] mediaCodecInfo = EncoderCapabilityHelper.findEncodersForType(aacMIME);
                if (mediaCodecInfo != null && mediaCodecInfo.length > 0) {
                    codecName = mediaCodecInfo[0].getName();
                }
            } catch (Throwable t) {
                codecName = null;
            }
        }
        this.mimeType = Objects.requireNonNull(aacMIME);
        this.bitRate = bitrate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bufferSize = bufferSize;
    }

    public MediaFormat createFormat() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return mediaFormat;
    }
}
