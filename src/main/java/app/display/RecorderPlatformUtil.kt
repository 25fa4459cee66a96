/*
 * Answers device and platform capability questions for the screen recorder from build constants,
 * system properties, vendor feature flags, settings and encoder checks. Most property readers use
 * the wrapper SystemProperties above API 30 and SystemPropertyUtils otherwise, and each catches
 * any Throwable, logs it and falls back to an empty string, -1 or false, so those reads never
 * throw to callers. Some answers combine others: isMtkRestricted builds on isDefaultSupported and
 * isMtkPlatform, isSupport1440 checks isMtkPlatform before asking the encoder, and
 * useBlurBackground joins a lightweight-OS check with the blur property. The object holds no
 * mutable state, so its methods can be called in any order.
 */
package app.display

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.media.AudioManager
import android.os.Build
import app.settings.ContentSettingsUtil
import app.sysprop.SystemPropertyUtils
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.screenrecorder.common.R
import com.oplus.wrapper.os.SystemProperties

object RecorderPlatformUtil {

    private val tag = RecorderLog.padTag("RecorderPlatformUtil")

    /**
     * 是否不支持
     */
    @Suppress("unused")
    @JvmStatic
    fun isNotSupported() = false

    /**
     * default is always support
     */
    @Suppress("unused")
    @JvmStatic
    fun isDefaultSupported() = true

    /**
     * default is always support
     */
    @Suppress("unused")
    @JvmStatic
    fun isDefaultEnabled() = true

    /**
     * whether close touch is enabled by default
     */
    @Suppress("unused")
    @JvmStatic
    fun isDefaultCloseTouch(context: Context?) =
        context?.let { it ->
            ContentSettingsUtil.isSettingEnabled(
                it.contentResolver, "com.oplus.screenrecorder.default.close.touch"
            )
        } ?: false

    /**
     * is current os sdk >= 32
     */
    @JvmStatic
    fun isSdkAtLeast32(): Boolean {
        // S_V2 is API level 32, so this is true on 32 and every later release.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2
    }

    /**
     * get android platform
     */
    @Suppress("unused")
    @JvmStatic
    fun getPlatform(): String? {
        return try {
            // The wrapper reader is used only above API 30; older releases go through
            // SystemPropertyUtils with the same key and default.
            if (DeviceUtils.isAboveSdk30()) {
                SystemProperties.get("ro.board.platform", "")
            } else {
                SystemPropertyUtils.getProperty("ro.board.platform", "")
            }
        } catch (e: Throwable) {
            // Any failure while reading, including a missing reader class, yields an empty
            // platform string rather than null.
            RecorderLog.error("ph =" + e.message)
            ""
        }
    }

    /**
     * get first api level
     */
    @JvmStatic
    fun getFirstApiLevel(): Int {
        return try {
            if (DeviceUtils.isAboveSdk30()) {
                // -1 is returned both when the property is absent and when reading it throws, so
                // callers cannot tell those cases apart.
                SystemProperties.getInt("ro.product.first_api_level", -1)
            } else {
                SystemPropertyUtils.getIntProperty("ro.product.first_api_level", -1)
            }
        } catch (e: Throwable) {
            RecorderLog.error("getFirstApiLevel err:" + e.message)
            -1
        }
    }

    /**
     * get codeName of project~
     */
    @Suppress("unused")
    @JvmStatic
    fun getProjectCodeName(): String? {
        return try {
            if (DeviceUtils.isAboveSdk30()) {
                SystemProperties.get("ro.separate.soft", "")
            } else {
                SystemPropertyUtils.getProperty("ro.separate.soft", "")
            }
        } catch (e: Throwable) {
            RecorderLog.error("getProjectCodeName err =" + e.message)
            ""
        }
    }

    /**
     * 是否为 mtk 平台
     */
    @Suppress("unused")
    @JvmStatic
    fun isMtkPlatform(): Boolean {
        val str = android.os.Build.HARDWARE
        // matches requires the whole string to fit, so "mt6895" passes while "mt6895a" or "MT6895"
        // does not; a bare "mt" also passes because the digit group may be empty.
        val regex = Regex("mt[0-9]*")
        return str.matches(regex)
    }

    @JvmStatic
    fun isMtk6895(): Boolean {
        // Exact comparison only, so any suffix or different case in the hardware name gives false.
        val isMt6895 = android.os.Build.HARDWARE == "mt6895"
        RecorderLog.debug("isMtkPlatform6895 isMt6895:$isMt6895")
        return isMt6895
    }

    /**
     * 是否为 mtk 限制平台
     */
    @JvmStatic
    fun isMtkRestricted(): Boolean {
        // With isDefaultSupported returning true as written, the negation makes this false on
        // every device regardless of the hardware name.
        return !isDefaultSupported() && isMtkPlatform()
    }

    /**
     * 是否能输出到 外置SD Card
     */
    @Suppress("unused")
    @JvmStatic
    fun isRecordToSdCard(context: Context): Boolean {
        //如果开启后，且SD卡为可写入状态才可以进行录制
        return (RecorderSettings.getInstance(context).isSdcardStorageEnabled()
                && StorageUtils.isExternalSdMounted(context))
            .also { RecorderLog.debugConcat(tag, "isRecordToSDCard: $it") }
    }

    /**
     * Reno 系列 and A 系列
     */
    @Suppress("unused")
    @JvmStatic
    fun isRenoOrASeries(): Boolean {
        try {
            val series = if (DeviceUtils.isAboveSdk30()) {
                SystemProperties.get("ro.oplus.product.series", "")
            } else {
                SystemPropertyUtils.getProperty("ro.oplus.product.series", "")
            }
            RecorderLog.debug("isRenoOrASeries series:$series")
            // Only these two exact series values count; an empty result from a missing property
            // gives false.
            return series == "Reno_series" || series == "A_series"
        } catch (e: Throwable) {
            RecorderLog.error("isRenoOrASeries:" + e.message)
        }
        return false
    }

    /**
     * 判断是否realme，该机器是否支负一屏录屏任务栏
     */
    @Suppress("unused")
    @JvmStatic
    fun isRealmeLowScreenRecording(): Boolean {
        try {
            // This reader always goes through SystemPropertyUtils whatever the SDK level, and
            // defaults to 0 so a missing property reads as disabled.
            val state =
                SystemPropertyUtils.getIntProperty("ro.oplus.low.screen.recording.config", 0)
            // Lowercasing lets a brand reported as "Realme" or "REALME" match; any exception is
            // swallowed and leads to false.
            val brand = Build.BRAND.lowercase()
            if ("realme" == brand && state == 1) {
                return true
            }
        } catch (e: Throwable) {
        }

        return false
    }

    /**
     * 判断是否支持 2k 分辨率
     */
    @Suppress("unused")
    @JvmStatic
    fun isSupport1440(context: Context): Boolean {
        val maxResolution: Point = DeviceUtils.getRealScreenSize(context)
        // The shorter screen side decides, so a 1440x3200 panel qualifies in either orientation
        // while 1080x2400 does not.
        val size1440 = minOf(maxResolution.x, maxResolution.y) >= 1440
        return if (isMtkPlatform() && size1440) {
            // On MTK the encoder must also accept a 1440-wide frame whose height scales by the
            // aspect ratio, e.g. a ratio of 2.0 asks for 1440x2880; other platforms rely on the
            // screen size alone.
            val height = (1440 * EncoderCapabilityHelper.getScreenAspectRatio(context)).toInt()
            EncoderCapabilityHelper.isResolutionSupported(
                RecorderSettings.getInstance(context).getVideoEncoding(),
                1440,
                height,
                false
            )
        } else {
            size1440
        }
    }

    private fun isBlurSupported(): Boolean {
        try {
            val supportBlur = (if (DeviceUtils.isAboveSdk30()) {
                // A default of 1 means a device that does not set the property is treated as
                // supporting blur.
                SystemProperties.getInt("ro.surface_flinger.supports_background_blur", 1)
            } else {
                SystemPropertyUtils.getIntProperty("ro.surface_flinger.supports_background_blur", 1)
            }) == 1
            return supportBlur
        } catch (e: Throwable) {
            RecorderLog.error("isSupportBlur err:" + e.message)
        }
        // Reached only after an exception, so a failed read disables blur.
        return false
    }

    /**
     * WindowManager.getMaximumWindowMetrics exists from API 30 on.
     */
    @JvmStatic
    fun isWindowMetricsSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * 判断是否支持0分屏录制能力，如非必要，默认都支持
     */
    @Suppress("unused")
    @JvmStatic
    fun isRecordingSupported(): Boolean {
        return true
    }

    @Suppress("unused")
    @JvmStatic
    fun hasInternalAudioRecord(): Boolean {
        return try {
            val oplusFeatureConfigManager =
                OplusFeatureConfigManager.getInstance()
            // A null manager counts as lacking the feature instead of throwing.
            oplusFeatureConfigManager != null && oplusFeatureConfigManager.hasFeature("oplus.software.audio.internal_record_support")
        } catch (th: Throwable) {
            RecorderLog.error("Exception:" + th.message)
            false
        }
    }

    @Suppress("unused")
    @JvmStatic
    fun isTablet(): Boolean {
        return try {
            val featureConfigManager =
                OplusFeatureConfigManager.getInstance()
            // Same feature-flag pattern as the internal-audio check: null manager or any exception
            // gives false.
            featureConfigManager != null && featureConfigManager.hasFeature("oplus.hardware.type.tablet")
        } catch (th: Throwable) {
            RecorderLog.error("isSupportTablet Exception:" + th.message)
            false
        }
    }

    /**
     * true: 不支持1920，高度不受限制, false: 不支持2K以上，高度受限
     * 判断是否支持 1080 分辨率， 宽为基数
     */
    @Suppress("unused")
    @JvmStatic
    fun isVideoHeightNotLimited(width: Int, height: Int, context: Context): Boolean {
        // Starts false so that, if the encoder check throws, the catch returns false and the
        // method does not report the height as unlimited.
        var isSupport1080 = false
        try {
            RecorderLog.debug("isVideoHeightLimit1920 width:$width")
            isSupport1080 = EncoderCapabilityHelper.isResolutionSupported(
                RecorderSettings.getInstance(context).getVideoEncoding(),
                width,
                height,
                false
            )
            RecorderLog.debug("isVideoHeightLimit1920 isSupport1080:$isSupport1080")
        } catch (e: Throwable) {
            RecorderLog.error("limit error =" + e.message)
            return false
        }
        // The result is inverted: an encoder that accepts width x height gives false, one that
        // rejects it gives true.
        return !isSupport1080
    }

    /**
     * 判断当前设备是否连接耳机
     */
    @Suppress("unused")
    @JvmStatic
    fun isHeadsetConnected(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A wired headset short-circuits the check, so Bluetooth state is queried only when none
        // is plugged in.
        if (audioManager.isWiredHeadsetOn) {
            return true
        }

        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // The Bluetooth headset counts only when an adapter exists, is enabled and reports the
            // headset profile as connected; any exception from these calls is logged and leads to
            // false.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled && BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(
                    BluetoothProfile.HEADSET
                )
            ) {
                return true
            }
        } catch (e: Throwable) {
            RecorderLog.debugConcat(tag, "isWiredHeadsetOn err : $e")
        }
        return false
    }

    /**
     * 判断名称是否属于直接录制入口
     */
    @Suppress("unused")
    @JvmStatic
    fun isDirectRecordEntrance(context: Context, name: String?): Boolean {
        val array = context.resources.getStringArray(R.array.direct_record_entrance)
        // Names are compared exactly against the resource array, so a null name or one differing
        // only in case matches nothing.
        return when {
            array.isEmpty() -> false
            else -> {
                array.any {
                    it == name
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun startRecordService(context: Context, intent: Intent) {
        RecorderLog.debugConcat(tag, "RecordPlatformUtil startRecord RecorderServiceOld")
        // A service started this way must call startForeground soon after starting, or the system
        // stops it.
        context.startForegroundService(intent)
    }

    @JvmStatic
    fun useBlurBackground(context: Context): Boolean {
        try {
            //轻量系统或不支持背景模糊时不使用毛玻璃
            val cannotUseBlur = DeviceUtils.isLightWeightOs(context) || !isBlurSupported()
            return !cannotUseBlur
        } catch (e: Throwable) {
            RecorderLog.error("useBlurBg err:" + e.message)
        }
        return false
    }
}
