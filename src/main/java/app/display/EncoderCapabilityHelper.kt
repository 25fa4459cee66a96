/*
 * Queries the platform codec list and display service to decide what video size and frame rate the
 * first matching hardware encoder accepts, and combines that with the display's top refresh rate
 * and app or game limits into a recording frame rate. A codecType of 1 picks AVC, and any other
 * value picks HEVC. It also computes the screen aspect ratio and parses profile/level strings.
 * Profile/level names come from three SparseArray tables that are filled by reflection on the
 * first parse. Every capability method except isH265EncoderSupported goes through
 * findEncodersForType and looks only at index 0.
 */
package app.display

import android.content.Context
import android.hardware.display.DisplayManager
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.SparseArray
import android.view.Display
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no state besides the three name tables at the bottom, so every other method recomputes its
 * answer from the platform on each call.
 */
object EncoderCapabilityHelper {
    /**
     * 检测首个编码器是否支持该分辨率（checkFrameRate 为 true 时同时检查 60 帧）
     */
    @JvmStatic
    fun isResolutionSupported(codecType: Int,width:Int,height:Int,checkFrameRate: Boolean):Boolean{
        // Only the value 1 switches to AVC, so 0, 2 or a negative codecType all get HEVC.
        var mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC
        if(codecType==1){
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
        }
        var support = false
        val encodeArr = findEncodersForType(mimeType)
        encodeArr?.takeIf { it.isNotEmpty() }?.let {
            // Only the first encoder in codec list order is asked, so a later encoder that would
            // accept the size does not change the result.
            val codecInfo = it[0]
            val encodeCapabilities = codecInfo.getCapabilitiesForType(mimeType)
            support = if(checkFrameRate){
                // The rate is fixed at 60 fps, so a 3840x2160 request passes only if the encoder
                // can do that size at 60, not just the size.
                encodeCapabilities?.videoCapabilities?.areSizeAndRateSupported(width, height, 60.toDouble()) == true
            }else{
                encodeCapabilities?.videoCapabilities?.isSizeSupported(width, height) == true
            }
            RecorderLog.debug("checkResolutionIsSupport width:$width height:$height encoder:${codecInfo.name}")
        }
        RecorderLog.debug("checkResolutionIsSupport checkFrameRate:$checkFrameRate isSupport:$support")
        return support
    }

    @JvmStatic
    fun findEncodersForType(mimeType: String): Array<MediaCodecInfo>? {
        val encoders = ArrayList<MediaCodecInfo>()
        // ALL_CODECS also lists codecs that REGULAR_CODECS leaves out.
        val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        // Null comes back only when the list itself is null; otherwise the result is an array,
        // possibly empty.
        val infos = mediaCodecList.codecInfos ?: return null
        for (info in infos) {
            if (!info.isEncoder) {
                continue
            }
            var found = false
            try {
                // The platform throws IllegalArgumentException for a type the codec does not
                // handle, which leaves found false.
                val capabilities = info.getCapabilitiesForType(mimeType)
                found = capabilities != null
            } catch (iae: IllegalArgumentException) {
                // 不支持该类型的编码器直接跳过
            }
            found.takeIf { it }?.let {
                encoders.add(info)
            }
        }
        // The original list order is kept, which is why callers treat index 0 as the preferred
        // encoder.
        return encoders.toTypedArray()
    }
    /**
     * 解析默认的编码 Profile/Level
     */
    @JvmStatic
    fun getDefaultProfileLevel(): MediaCodecInfo.CodecProfileLevel? {
        // "Default" has no '-' and no AVC or AAC prefix, so it goes through the integer parse in
        // parseProfileLevel.
        return parseProfileLevel("Default")
    }

    /**
     * 获取设备屏幕支持的最大刷新率
     */
    @JvmStatic
    private fun getDisplayMaxRefreshRate():Int{
        // Zero stands for unknown, and getMaxFrameRate treats anything not above 0 as missing.
        var limitRate = 0 //设备屏幕支持的刷新率
        // With no context, the value stays 0.
        AppContext.getContext()?.let { context ->
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val displays = displayManager.displays
            displays.takeIf { it.isNotEmpty() }?.let {
                val display = it[0]
                val supportModes = display.supportedModes
                // Rates are cut to whole numbers, so 59.94 becomes 59, and they are sorted
                // ascending so the last entry is the highest.
                val refreshRateArr = supportModes.map { mode-> mode.refreshRate.toInt() }.sorted()
                RecorderLog.debug("getDisplayMaxRefreshRate refreshRateArr:${refreshRateArr}")
                // An empty mode list gives 0 rather than throwing.
                limitRate = refreshRateArr.takeIf { sourcedRate->
                    sourcedRate.isNotEmpty()
                }?.let { sorted->
                    sorted[sorted.size -1]
                } ?: 0
            }
        }
        return limitRate
    }

    /**
     * 获取编码支持的最小宽高值
     */
    @JvmStatic
    fun getMinResolution(codecType:Int): Pair<Int, Int> {
        var mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC
        if(codecType==1){
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
        }
        val encodeArr = findEncodersForType(mimeType)
        val minWidth: Int
        val minHeight: Int
        // A pair of -1 values means no encoder for this type; a null capability or range also
        // yields -1 for that side.
        if (encodeArr.isNullOrEmpty()) {
            // 无可用编码器时返回 -1
            minWidth = -1
            minHeight = -1
        } else {
            val codecInfo = encodeArr[0]
            val encodeCapabilities = codecInfo.getCapabilitiesForType(mimeType)
            val videoCaps = encodeCapabilities?.videoCapabilities
            // The lower end of the supported width range is the smallest width the encoder
            // accepts.
            minWidth = videoCaps?.supportedWidths?.lower ?: -1
            minHeight = videoCaps?.supportedHeights?.lower ?: -1
        }
        return Pair(minWidth, minHeight)
    }

    /**
     * 获取游戏场景下的录制帧率上限：
     * com.oplus.cosa 版本满足要求时为 90，否则为屏幕支持的最大刷新率
     */
    @JvmStatic
    private fun getGameRefreshRateLimit(context: Context):Int{
        // The display maximum stays the result unless the SDK, series and package-version checks
        // all pass.
        var limitRate = getDisplayMaxRefreshRate()
        if(DeviceUtils.isAboveSdk33() && RecorderPlatformUtil.isRenoOrASeries()) {
            kotlin.runCatching {
                val packageManager = context.packageManager
                val packageName = "com.oplus.cosa"
                // A missing package throws and is caught by runCatching, which keeps the display
                // rate.
                val packageInfo = packageManager.getPackageInfo(packageName,0)
                val versionCode = packageInfo.versionCode
                if(versionCode >= 14001054){
                    limitRate = 90
                }
                RecorderLog.debug("getGameRefreshRateLimit versionCode:${versionCode}")
            }.onFailure {
                RecorderLog.error("getGameRefreshRateLimit err:${it.message}")
            }
        }
        RecorderLog.debug("getGameRefreshRateLimit limitRate:${limitRate}")
        return limitRate
    }

    /**
     * 1.硬件编码器在该分辨率下支持的最大帧率
     * 2.设备支持的屏幕刷新率上限
     * 3.应用录制帧率上限
     * 三者均有效时取最小值
     */
    @JvmStatic
    fun getMaxFrameRate(context: Context,codecType:Int,maxWidth:Int,maxHeight:Int):Int {
        // This platform default is returned whenever the encoder rate or display rate is not
        // positive, or anything inside throws.
        var maxRate = if(RecorderPlatformUtil.isMtkPlatform()) 30 else 60
        var mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC
        if(codecType==1){
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
        }
        kotlin.runCatching {
            // 遍历所有编码器，查找支持目标编码格式的编码器
            val encodeArr = findEncodersForType(mimeType)
            var maxEncodingRate = 0
            val limitRate = getDisplayMaxRefreshRate()
            encodeArr?.takeIf { it.isNotEmpty() }?.let {
                val codecInfo = it[0]
                RecorderLog.debug("getMaxFrameRate w:${maxWidth} h:${maxHeight}")
                // getSupportedFrameRatesFor throws IllegalArgumentException for an unsupported
                // size; runCatching catches it, so the default rate survives.
                maxEncodingRate= codecInfo.getCapabilitiesForType(mimeType)?.videoCapabilities?.getSupportedFrameRatesFor(maxWidth,maxHeight)?.upper?.toInt()?:0
                RecorderLog.debug("getMaxFrameRate maxEncodingRate:${maxEncodingRate}")
            }
            // Worked case: encoder 120, display 90 and app limit 60 give min(120, 90) = 90, then
            // min(90, 60) = 60.
            if(maxEncodingRate > 0 && limitRate > 0){
                //取编码器的最大支持帧率与屏幕支持的刷新率取最小值
                maxRate = min(maxEncodingRate,limitRate)
                //再与应用录制帧率上限取最小值
                val recordAppLimitRate = RecorderSettings.getInstance(context).getAppRecordLimit()
                RecorderLog.debug("getMaxFrameRate recordAppLimitRate:${recordAppLimitRate}")
                maxRate = min(maxRate,recordAppLimitRate)
            }
        }.onFailure {
            RecorderLog.error("getMaxFrameRate err:${it.message}")

        }
        RecorderLog.debug("getMaxFrameRate maxRate:${maxRate}")
        return maxRate
    }
    @JvmStatic
    fun getRecordMaxLimitRate(context: Context):String{
        RecorderLog.debug("getRecordMaxLimitRate maxLimitRate start")
        //应用录制帧率上限与游戏场景帧率上限取更大值
        val recordAppLimitRate = RecorderSettings.getInstance(context).getAppRecordLimit()
        val recordGameLimitRate = getGameRefreshRateLimit(context)
        // Unlike getMaxFrameRate this takes the larger value, so an app limit of 60 and a game
        // limit of 90 return "90 fps".
        val desRate = max(recordAppLimitRate,recordGameLimitRate)//最大的限制帧率
        RecorderLog.debug("getRecordMaxLimitRate recordAppLimitRate:${recordAppLimitRate} recordGameLimitRate:${recordGameLimitRate}")
        return "${desRate} fps"
    }
    @JvmStatic
    fun getScreenAspectRatio(context: Context):Float{
        // 获取屏幕尺寸
        val realScreenSize = DeviceUtils.getRealScreenSize(context)
        val screenWidth = realScreenSize.x
        val screenHeight = realScreenSize.y
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        val display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
        // Orientation here comes from the raw size alone, before the display rotation is
        // considered.
        val isPortrait = screenWidth < screenHeight
        val width: Float
        val height: Float
        // A missing display falls to the else branch. On a 1080x2400 screen the first branch gives
        // 1080/2400 = 0.45, and the else branch gives 2400/1080 ≈ 2.22.
        if (display != null && !DeviceUtils.matchesRotation(isPortrait, display.rotation)) {
            //竖屏显示
            width = min(screenWidth,screenHeight).toFloat()
            height = max(screenWidth,screenHeight).toFloat()
        } else {
            //横屏旋转
            width = max(screenWidth,screenHeight).toFloat()
            height = min(screenWidth,screenHeight).toFloat()
        }
        return width/height
    }
    @JvmStatic
    private fun initProfileLevelNames(): Unit {
        val profileInts: Array<Field> =
            MediaCodecInfo.CodecProfileLevel::class.java.fields
        for (field in profileInts) {
            // The test passes any field that has at least one of STATIC or FINAL.
            if (field.modifiers and (Modifier.STATIC or Modifier.FINAL) == 0) {
                continue
            }
            val fName = field.name
            val names: SparseArray<String>
            // The name prefix picks the table. Constants are keyed by value, so two names sharing
            // a value leave only the later one.
            if (fName.startsWith("AVCProfile")) {
                names = avcProfileNames
            } else if (fName.startsWith("AVCLevel")) {
                names = avcLevelNames
            } else if (fName.startsWith("AACObject")) {
                names = aacProfileNames
            }
            else {
                continue
            }
            try {
                // getInt(null) reads the value of a static field without an instance.
                names.put(field.getInt(null), fName)
            } catch (ex: IllegalAccessException) {
                RecorderLog.errorWithCause("initProfileLevel with error",ex)
            }
        }
    }

    @JvmStatic
    fun isH265EncoderSupported():Boolean{
        var isSupport = false
        val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        val mCodecInfos = mediaCodecList.codecInfos
        val length = mCodecInfos.size


        for (i in 0 until length) {
            try {
                // Capabilities are requested before the encoder check, so decoders are queried
                // too. An exception on the last codec returns false straight away.
                val capabilitiesForType = mCodecInfos[i].getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC)
                if (mCodecInfos[i].isEncoder && capabilitiesForType != null) {
                    isSupport = true
                    break
                }
            } catch (e: IllegalArgumentException) {
                // unsupported
                if (i == mCodecInfos.size - 1) {
                    RecorderLog.debug("isH265EncoderSupport :unsupported--${e.message}")
                    return false
                }
            }
        }
        if(!isSupport){
            RecorderLog.debug("isH265EncoderSupport :unsupported")
        }
        return isSupport
    }


    @JvmStatic
    fun findKeyByValue(data:SparseArray<String>,
                               `val`: Any?): Int {
        // SparseArray iterates in ascending key order, so the smallest key whose value matches
        // wins; no match gives -1.
        for (i in 0 until data.size()) {
            val s: Any = data.valueAt(i) ?: continue
            if (s == `val`) {
                return data.keyAt(i)
            }
        }
        return -1
    }

    @JvmStatic
    fun parseProfileLevel(string: String): MediaCodecInfo.CodecProfileLevel? {
        // The tables are filled lazily on first use and filled again whenever any of them is
        // empty.
        if (avcProfileNames.size() == 0 || avcLevelNames.size() == 0 ||
            aacProfileNames.size() == 0) {
            initProfileLevelNames()
        }
        var profile: String = string
        var level: String? = null
        // Requiring divider > 0 means a leading '-' keeps the whole string as the profile.
        // "AVCProfileHigh-AVCLevel41" splits into "AVCProfileHigh" and "AVCLevel41".
        var divider = string.indexOf('-')
        if (divider > 0) {
            profile = string.substring(0, divider)
            level = string.substring(divider + 1)
        }
        // A new CodecProfileLevel starts with profile and level at 0.
        val ret = MediaCodecInfo.CodecProfileLevel()
        if (profile.startsWith("AVC")) {
            ret.profile = findKeyByValue(avcProfileNames, profile)
        }
        else if (profile.startsWith("AAC")) {
            ret.profile = findKeyByValue(aacProfileNames, profile)
        }
        else {
            try {
                ret.profile = profile.toInt()
            } catch (e: NumberFormatException) {
                return null
            }
        }
        // With no level part, level stays 0, which still passes the final check.
        if (level != null) {
            if (level.startsWith("AVC")) {
                ret.level = findKeyByValue(avcLevelNames, level)
            } else {
                try {
                    ret.level = level.toInt()
                } catch (e: NumberFormatException) {
                    return null
                }
            }
        }
        // An unknown AVC or AAC name maps to -1 and is rejected, and a numeric profile must be
        // positive.
        return if (ret.profile <= 0 || ret.level < 0) {
            null
        } else ret
    }

    /**
     * Map each profile or level constant value to its field name. They are written by
     * initProfileLevelNames and read through findKeyByValue.
     */
    private val avcProfileNames = SparseArray<String>()
    private val avcLevelNames = SparseArray<String>()
    private val aacProfileNames = SparseArray<String>()
}
