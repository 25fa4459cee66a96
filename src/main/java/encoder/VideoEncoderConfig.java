/*
 * Holds the settings for a video encoder whose input is a Surface, and turns them into a
 * MediaFormat. The nested Builder collects the values, and build() passes them to the private
 * constructor. The constructor also resolves codecName from the first encoder listed for the MIME
 * type. Crop settings reach the config only when the builder has a crop rect. createMediaFormat
 * then takes its size either from that rect or from width and height, and adds device-specific
 * keys.
 */
package encoder;

import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.display.EncoderCapabilityHelper;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.sysprop.SystemPropertyUtils;
import errors.AppException;

import java.util.Objects;

public class VideoEncoderConfig {
    public final int width;
    public final int height;
    final int bitrate;
    public final int frameRate;
    final int iFrameInterval;
    public String codecName;
    final String mimeType;
    final MediaCodecInfo.CodecProfileLevel profileLevel;
    /**
     * Key and value are written into every format createMediaFormat builds, whatever the device.
     */
    private final String limitKey = "oplus.limitpendingsize";
    private final long pendingSizeLimit = 1027604480L;
    /**
     * -1 means no crop frame rate was given. build() keeps it that way unless a crop rect was set.
     */
    public int cropFrameRate = -1;
    public Rect cropRect;
    public boolean useCropRect = false;
    private VideoEncoderConfig(int width, int height, int bitrate, int frameRate, int iFrameInterval, String mimeType, MediaCodecInfo.CodecProfileLevel profileLevel) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        try {
            // Takes the first encoder returned for the type, or "" when the lookup returns null.
            // Any Throwable, including an index error on an empty array, is logged and leaves
            // codecName null.
            this.codecName = EncoderCapabilityHelper.findEncodersForType(mimeType) != null ? EncoderCapabilityHelper.findEncodersForType(mimeType)[0].getName() : "";
        } catch (Throwable e) {
            RecorderLog.error("CodecUtils init exception: " + e.getMessage());
            this.codecName = null;
        }
        // A null MIME type is rejected here with NullPointerException, but only after the codec
        // lookup above has already run with it.
        Objects.requireNonNull(mimeType);
        this.mimeType = mimeType;
        this.profileLevel = profileLevel;
    }

    /**
     * Returns true only when the boot project property equals one of the two listed values. A
     * failed property read is swallowed and counts as false.
     */
    private boolean isSpecialProject() {
        boolean isBY42 = false;
        try {
            String AP4 = SystemPropertyUtils.getProperty("ro.boot.prjname");
            if (TextUtils.equals("24019", AP4)
                    || TextUtils.equals("24018", AP4)
            ) {
                isBY42 = true;
            }
        } catch (AppException ignored) {}

        return isBY42;
    }

    public void setUseCropRect(Boolean useCropRect) {
        this.useCropRect = useCropRect;
    }

    public void setCropFrameRate(int cropFrameRate) {
        this.cropFrameRate = cropFrameRate;
    }

    public void setCropRect(Rect rect) {
        this.cropRect = rect;
    }

    public MediaFormat createMediaFormat() {
        MediaFormat format;
        if (this.useCropRect) {
            // Uses the rect's right and bottom as width and height, so left and top are ignored.
            // For example, Rect(100, 0, 1180, 720) gives a 1180x720 format. cropRect must be
            // non-null whenever useCropRect is true.
            format = MediaFormat.createVideoFormat(this.mimeType, this.cropRect.right, this.cropRect.bottom);
        } else {
            format = MediaFormat.createVideoFormat(this.mimeType, this.width, this.height);
        }
        // COLOR_FormatSurface means frames arrive through an input Surface, not through byte
        // buffers.
        format.setInteger("color-format",
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", this.bitrate);
        format.setInteger("frame-rate", this.frameRate);
        format.setInteger("i-frame-interval", this.iFrameInterval);
        if (isSpecialProject()) {
            format.setInteger("vendor.qti-ext-enc-content-adaptive-mode.value", 0);
        }
        // Limits the quantisation parameter to the range 0 to 25 for I, P and B frames on this
        // platform only.
        if (RecorderPlatformUtil.isMtk6895()) {
            format.setInteger("video-qp-i-min", 0);
            format.setInteger("video-qp-i-max", 25);
            format.setInteger("video-qp-p-min", 0);
            format.setInteger("video-qp-p-max", 25);
            format.setInteger("video-qp-b-min", 0);
            format.setInteger("video-qp-b-max", 25);
        }
        format.setLong(limitKey, pendingSizeLimit);
        // Profile and level are set only when both are nonzero. Otherwise the encoder picks its
        // own defaults.
        if (profileLevel != null
                && profileLevel.profile != 0
                && profileLevel.level != 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile);
            format.setInteger(MediaFormat.KEY_LEVEL, profileLevel.level);
        }
        return format;
    }

    /**
     * Unset numeric fields stay 0 and are passed to the config as 0. Crop setters return void, so
     * they cannot be chained like the with* methods.
     */
    public static class Builder {

        private int width;
        private int height;
        private int bitrate;
        private int frameRate;
        private int iFrameInterval;
        private String mimeType;
        private MediaCodecInfo.CodecProfileLevel profileLevel;
        private int cropFrameRate = -1;
        private Rect cropRect;
        private Boolean useCropRect = false;

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder withBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder withFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder withIFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        public Builder withMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder withProfileLevel(MediaCodecInfo.CodecProfileLevel profileLevel) {
            this.profileLevel = profileLevel;
            return this;
        }

        public void setCropFrameRate(int cropFrameRate) {
            this.cropFrameRate = cropFrameRate;
        }

        public void setCropRect(Rect cropRect) {
            this.cropRect = cropRect;
        }

        public void setUseCropRect(Boolean useCropRect) {
            this.useCropRect = useCropRect;
        }

        /**
         * Crop settings and the crop frame rate are copied only when a crop rect is set. Otherwise the
         * config keeps cropFrameRate -1 and useCropRect false, whatever was set on the builder.
         */
        public VideoEncoderConfig build() {
            // Each build() creates a new config and repeats the codec lookup.
            VideoEncoderConfig config = new VideoEncoderConfig(width, height, bitrate, frameRate, iFrameInterval, mimeType, profileLevel);
            if (this.cropRect != null) {
                config.setCropFrameRate(this.cropFrameRate);
                config.setUseCropRect(this.useCropRect);
                config.setCropRect(this.cropRect);
            }
            return config;
        }
    }
}
