/*
 * Holds the recorder's settings, most as integers in the system-wide Settings.System table and a
 * few (local point flag, stop-normally, previous touch display) in a private SharedPreferences
 * file named after the package. One lazily built instance, tied to the first Context passed,
 * serves every caller, while static helpers cover values that need no instance. Booleans are
 * stored as 1 or 0 and read back with defaults, so an absent entry reads as that default. Some
 * getters correct what they read: camera is switched off without the camera permission, encoding 0
 * can be rewritten to 1, and audio source 1 can read as 0.
 */
package app.display;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class RecorderSettings {
    /**
     * Created once by getInstance and never replaced, so its context, prefs and resolver are those
     * of the first caller.
     */
    private static RecorderSettings sInstance;
    private Context context;
    private SharedPreferences prefs;
    private ContentResolver resolver;

    private RecorderSettings(Context context) {
        this.context = context;
        // The file is the package name plus _preferences; besides the three flags it holds
        // key_load_setting_data, the marker for the block below.
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        this.resolver = context.getContentResolver();

        // Runs only while key_load_setting_data is false: a recording_settings_enable_audio value
        // of 1 becomes audio source 2 and is reset to 0, then the marker is set so later
        // constructions skip this block even if that value returns to 1.
        if (!this.prefs.getBoolean("key_load_setting_data", false)) {
            if (Settings.System.getInt(this.resolver, "recording_settings_enable_audio", 0) == 1) {
                setAudioSource(2);
                Settings.System.putInt(this.resolver, "recording_settings_enable_audio", 0);
            }
            this.prefs.edit().putBoolean("key_load_setting_data", true).apply();
        }
    }

    /**
     * Writes straight into Settings.System with no instance; the values match the getters' own
     * defaults, except resolution level, whose default the caller passes, and record touches,
     * which follows isDefaultCloseTouch as isRecordTouchesEnabled does. Keys such as
     * recording_settings_fixed_status_bar and recording_settings_seedling_type are left untouched.
     */
    public static void resetDefaults(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, "recording_settings_orientation", 0);
        Settings.System.putInt(resolver, "recording_settings_resolution_level", 1);
        Settings.System.putInt(resolver, "recording_settings_custom_resolution_level", 1);
        Settings.System.putInt(resolver, "recording_settings_custom_bit_rate_level", 3);
        Settings.System.putInt(resolver, "recording_settings_audio_source", 1);
        Settings.System.putInt(resolver, "recording_settings_record_touches",
                RecorderPlatformUtil.isDefaultCloseTouch(context) ? 0 : 1);
        Settings.System.putInt(resolver, "recording_settings_enable_block_notify", 0);
        Settings.System.putInt(resolver, "recording_settings_enable_screen_off_pause", 0);
        Settings.System.putInt(resolver, "recording_settings_enable_camera", 0);
        Settings.System.putInt(resolver, "recording_settings_frame_rate", 0);
        Settings.System.putInt(resolver, "recording_video_encoding", 1);
        Settings.System.putInt(resolver, "game_float_switch", 0);
    }

    public static void setCrashTimestamp(Context context, long timestamp) {
        Settings.System.putLong(context.getContentResolver(), "screen_recorder_crash", timestamp);
    }

    public static void setRecorderStatus(Context context, int status) {
        Settings.System.putInt(context.getContentResolver(), "recorder_status", status);
    }

    /**
     * Returns 0 when setCrashTimestamp has never stored a value.
     */
    public static long getCrashTimestamp(Context context) {
        return Settings.System.getLong(context.getContentResolver(), "screen_recorder_crash", 0L);
    }

    /**
     * The static synchronized method and the inner block both lock RecorderSettings.class, so the
     * check and construction happen once even under concurrent first calls; later context
     * arguments are ignored.
     */
    public static synchronized RecorderSettings getInstance(Context context) {
        RecorderSettings settingDataManager;
        synchronized (RecorderSettings.class) {
            if (sInstance == null) {
                sInstance = new RecorderSettings(context);
            }
            settingDataManager = sInstance;
        }
        return settingDataManager;
    }

    /**
     * True only for one Build.BRAND value, matched ignoring case, and only when both switches read
     * 1, each counting as 1 when absent.
     */
    public boolean isMiniCapsuleEnabled() {
        return "realme".equalsIgnoreCase(Build.BRAND) &&
                Settings.System.getInt(this.resolver, "mini_capsule_switch", 1) == 1 &&
                Settings.System.getInt(this.resolver, "mini_capsule_screen_record_switch", 1) == 1;
    }

    /**
     * Without the CAMERA permission it first stores 0, so this returns false, and the setting
     * stays off after the permission is granted until setCameraEnabled(true) runs.
     */
    public boolean isCameraEnabled() {
        if (this.context.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            setCameraEnabled(false);
        }
        return Settings.System.getInt(this.resolver, "recording_settings_enable_camera", 0) == 1;
    }

    /**
     * When the key is absent the fallback comes from isDefaultCloseTouch, evaluated with the
     * context argument rather than the stored one.
     */
    public boolean isRecordTouchesEnabled(Context context) {
        return Settings.System.getInt(this.resolver, "recording_settings_record_touches",
                RecorderPlatformUtil.isDefaultCloseTouch(context) ? 0 : 1) == 1;
    }

    public boolean isShowTouches() {
        return Settings.System.getInt(this.resolver, "show_touches", 0) == 1;
    }

    /**
     * Forces show_touches to 1 and reports it through DcsReporter without keeping the earlier
     * value; restoring it is resetTouchSettings' job, given that value as isPrevShow.
     */
    public void openTouches(Context context) {
        RecorderLog.debug("openTouches");
        Settings.System.putInt(this.resolver, "show_touches", 1);
        DcsReporter.reportSystemNormalShowTouches(context, true);
    }

    /**
     * Writes show_touches only when it differs from isPrevShow, then clears the local point flag
     * and marks the stop as normal in every case.
     */
    public void resetTouchSettings(boolean isPrevShow) {
        boolean isShowTouches = isShowTouches();
        RecorderLog.debug("resetTouchSettings isTouchShowing:" + isShowTouches + " isPrevShow:" + isPrevShow);
        if (isShowTouches != isPrevShow) {
            Settings.System.putInt(this.resolver, "show_touches", isPrevShow ? 1 : 0);
        }
        setLocalPointFlag(false);
        setStopNormally(true);
    }

    public void setAudioSource(int source) {
        Settings.System.putInt(this.resolver, "recording_settings_audio_source", source);
    }

    public void setBlockNotifyEnabled(boolean enabled) {
        Settings.System.putInt(this.resolver, "recording_settings_enable_block_notify", enabled ? 1 : 0);
    }

    public void setCustomBitRateLevel(int level) {
        Settings.System.putInt(this.resolver, "recording_settings_custom_bit_rate_level", level);
    }

    public void setCustomResolutionLevel(int level) {
        Settings.System.putInt(this.resolver, "recording_settings_custom_resolution_level", level);
    }

    public void setDcsStaticReport(Context context, long time) {
        Settings.System.putLong(context.getContentResolver(), "dcs_static_report", time);
    }

    /**
     * Like setStopNormally and setPreSystemTouchShowing, this goes to the private prefs file via
     * apply, not to Settings.System.
     */
    public void setLocalPointFlag(boolean flag) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("key_local_point_flag", flag);
        edit.apply();
    }

    public void setScreenOffPauseEnabled(boolean enabled) {
        Settings.System.putInt(this.resolver, "recording_settings_enable_screen_off_pause", enabled ? 1 : 0);
    }

    public void setFixedStatusBar(boolean fixed) {
        Settings.System.putInt(this.resolver, "recording_settings_fixed_status_bar", fixed ? 1 : 0);
    }

    public void setFrameRate(int frameRate) {
        Settings.System.putInt(this.resolver, "recording_settings_frame_rate", frameRate);
    }

    public void setGameFloatSwitch(boolean enabled) {
        Settings.System.putInt(this.resolver, "game_float_switch", enabled ? 1 : 0);
    }

    public void setStopNormally(boolean stopNormally) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("key_is_stop_normally", stopNormally);
        edit.apply();
    }

    public void setPreSystemTouchShowing(boolean showing) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("key_is_pre_system_touch_showing", showing);
        edit.apply();
    }

    public void setResolutionLevel(int level) {
        Settings.System.putInt(this.resolver, "recording_settings_resolution_level", level);
    }

    public void setSeedlingType(boolean enabled) {
        Settings.System.putInt(this.resolver, "recording_settings_seedling_type", enabled ? 1 : 0);
    }

    public void setCameraEnabled(boolean enabled) {
        Settings.System.putInt(this.resolver, "recording_settings_enable_camera", enabled ? 1 : 0);
    }

    public void setRecordTouches(boolean enabled) {
        Settings.System.putInt(this.resolver, "recording_settings_record_touches", enabled ? 1 : 0);
    }

    public void setNotifyTouchesState(int state) {
        RecorderLog.debug("setTouchesAndNotifyBlockState state:" + state);
        Settings.System.putInt(this.resolver, "record_notify_touches_state", state);
    }

    /**
     * Parses a comma-separated list for this package's virtual entry and reads the mode in the
     * slot after it. Example: "a,<entry>,3,b" gives index 1, parts[2] = "3", mode 3 and a limit of
     * 120; an empty or absent setting returns 60 at once.
     */
    public int getAppRecordLimit() {
        String rateMode = Settings.System.getString(this.resolver, "multi_device_reduce_refresh_rate");
        RecorderLog.debug("getAppRecordLimit rateMode:" + rateMode);
        int limitRate = 60;
        if (TextUtils.isEmpty(rateMode)) {
            return 60;
        }
        try {
            // The mode value follows this package's entry in the comma-separated list.
            String[] parts = rateMode.split(",");
            int index = -1;
            int pos = 0;
            while (true) {
                if (pos >= parts.length) {
                    break;
                } else if ("virtual:com.oplus.screenrecorder".equals(parts[pos])) {
                    index = pos;
                    break;
                } else {
                    pos++;
                }
            }
            // index + 2 parts guarantee the value slot exists; when the entry is last or not
            // found, the limit stays 60.
            if (index > -1 && parts.length >= index + 2) {
                int mode = Integer.parseInt(parts[index + 1]);
                RecorderLog.debug("getAppRecordLimit index:" + index + " mode:" + mode);
                // Mode 1 maps to 90, 3 to 120 and 4 to 144; any other mode, such as 0 or 2, keeps
                // 60.
                limitRate = mode != 1 ? mode != 3 ? mode != 4 ? limitRate : 144 : 120 : 90;
            }
        } catch (Exception e) {
            // A non-numeric mode throws NumberFormatException from parseInt, which lands here, so
            // the limit stays 60.
            RecorderLog.error("getAppRecordLimit err:" + e.getMessage());
        }
        RecorderLog.debug("getAppRecordLimit limitRate:" + limitRate);
        return limitRate;
    }

    public void setVideoEncoding(int encoding) {
        Settings.System.putInt(this.resolver, "recording_video_encoding", encoding);
    }

    /**
     * A stored 1 reads as 0 when hasInternalAudioRecord is false, but the stored value is left as
     * it is, unlike getVideoEncoding, which writes its correction back.
     */
    public int getAudioSource() {
        int source = Settings.System.getInt(this.resolver, "recording_settings_audio_source", 1);
        if (source != 1 || RecorderPlatformUtil.hasInternalAudioRecord()) {
            return source;
        }
        return 0;
    }

    public void setTileServiceActive(boolean active) {
        RecorderLog.debug("updateTileServiceState active:" + active);
        Settings.System.putInt(this.resolver, "record_tile_service_state", active ? 1 : 0);
    }

    public boolean isBlockNotifyEnabled() {
        return Settings.System.getInt(this.resolver, "recording_settings_enable_block_notify", 0) == 1;
    }

    /**
     * -1 when the key is absent; this class has no setter for it.
     */
    public int getCloudResolutionLevel() {
        return Settings.System.getInt(this.resolver, "recording_settings_cloud_resolution_level", -1);
    }

    public int getCustomBitRateLevel() {
        return Settings.System.getInt(this.resolver, "recording_settings_custom_bit_rate_level", 3);
    }

    public long getDcsStaticReport(Context context) {
        return Settings.System.getLong(context.getContentResolver(), "dcs_static_report", 0L);
    }

    public boolean isLocalPointFlag() {
        return this.prefs.getBoolean("key_local_point_flag", false);
    }

    public int getFrameRate() {
        return Settings.System.getInt(this.resolver, "recording_settings_frame_rate", 0);
    }

    public boolean isGameFloatEnabled() {
        return Settings.System.getInt(this.resolver, "game_float_switch", 0) == 1;
    }

    public boolean isPreSystemTouchShowing() {
        return this.prefs.getBoolean("key_is_pre_system_touch_showing", false);
    }

    /**
     * Defaults to true, so with nothing stored it reads as a normal stop; resetTouchSettings also
     * writes true.
     */
    public boolean isStopNormally() {
        return this.prefs.getBoolean("key_is_stop_normally", true);
    }

    /**
     * Reads Settings.Secure rather than Settings.System, with -1 when absent.
     */
    public int getNavigationGesture() {
        return Settings.Secure.getInt(this.resolver, "navigation_gesture", -1);
    }

    public int getDefaultRecordState() {
        return 0;
    }

    public int getResolutionLevel(int defaultLevel) {
        return Settings.System.getInt(this.resolver, "recording_settings_resolution_level", defaultLevel);
    }

    /**
     * A stored 0 means automatic: 30 when RecorderPlatformUtil reports low screen recording,
     * otherwise the encoder's maximum for width, height and encoding. Stored 15 or 24 are raised
     * to 30, and any other value, e.g. 60, passes through.
     */
    public int resolveFrameRate(int width, int height, int encoding) {
        int frameRate = getFrameRate();
        if (frameRate == 0) {
            if (RecorderPlatformUtil.isRealmeLowScreenRecording()) {
                return 30;
            }
            return EncoderCapabilityHelper.getMaxFrameRate(this.context, width, height, encoding);
        } else if (frameRate == 15 || frameRate == 24) {
            return 30;
        } else {
            return frameRate;
        }
    }

    public int getRecorderStatus() {
        return Settings.System.getInt(this.resolver, "recorder_status", -1);
    }

    public int getCustomResolutionLevel() {
        return Settings.System.getInt(this.resolver, "recording_settings_custom_resolution_level", 1);
    }

    /**
     * A stored 0 is kept only if isH265EncoderSupported is true; otherwise 1 is written back and
     * returned, so the correction persists for later reads.
     */
    public int getVideoEncoding() {
        int encoding = Settings.System.getInt(this.resolver, "recording_video_encoding", 1);
        if (encoding != 0 || EncoderCapabilityHelper.isH265EncoderSupported()) {
            return encoding;
        }
        setVideoEncoding(1);
        return 1;
    }

    public boolean isFrameRateAuto() {
        return getFrameRate() == 0;
    }

    public boolean isScreenOffPauseEnabled() {
        return Settings.System.getInt(this.resolver, "recording_settings_enable_screen_off_pause", 0) == 1;
    }

    public boolean isFixedStatusBar() {
        return Settings.System.getInt(this.resolver, "recording_settings_fixed_status_bar", 0) == 1;
    }

    /**
     * Goes through getAudioSource, so its fallback applies first; only sources 2 and 4 count.
     */
    public boolean isInternalAudioSource() {
        int audioSource = getAudioSource();
        return audioSource == 2 || audioSource == 4;
    }

    public boolean isSdcardStorageEnabled() {
        return Settings.System.getInt(this.resolver, "sdcard_storage_switch_screenrecorder", 0) == 1;
    }

    public boolean isSeedlingType() {
        return Settings.System.getInt(this.resolver, "recording_settings_seedling_type", 0) == 1;
    }
}
