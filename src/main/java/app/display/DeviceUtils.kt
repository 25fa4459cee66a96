/*
 * Gathers static device helpers for Java and Kotlin callers: locale-aware digit conversion, dp and
 * px conversion against the system display density, screen size queries, package lookups,
 * OplusBuild version checks and flags read from content settings. Four flags are read through
 * ContentSettingsUtil and kept in nullable private fields, so the first successful read fixes the
 * value for the rest of the process. Both screen-size methods choose between the WindowMetrics API
 * and the deprecated Display metrics according to RecorderPlatformUtil.isWindowMetricsSupported.
 * Most lookups catch failures, log them through RecorderLog and return a fallback such as 0,
 * false, -1 or an empty string.
 */
package app.display

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Surface
import android.view.WindowInsets
import android.view.WindowManager
import app.settings.ContentSettingsUtil
import com.oplus.os.OplusBuild
import java.util.Locale

object DeviceUtils {

    /**
     * Cached result of isLightWeightOs; null means the setting has not been read yet, and nothing
     * resets it once set.
     */
    private var lightWeightOs: Boolean? = null

    /**
     * Cached result of getFrameRateLimit; null until the first successful settings read.
     */
    private var frameRateLimit: Int? = null

    /**
     * Cached result of getDynamicFrameRateLimit; null until the first successful settings read.
     */
    private var dynamicFrameRateLimit: Int? = null

    /**
     * Cached result of isPlatformLow; null until the first successful settings read.
     */
    private var platformLow: Boolean? = null

    @JvmStatic
    fun toLocalizedDigits(number: CharSequence?): String {
        if (number == null) {
            return ""
        }
        return localizeDigits(number.toString())
    }

    @JvmStatic
    fun localizeDigits(number: String?): String {
        if (number == null) {
            return ""
        } else {
            val stringBytes = number.toCharArray()
            for (i in stringBytes.indices) {
                // Subtracting '0' maps the characters '0' to '9' onto 0 to 9; any other character
                // falls outside that range and is left untouched, e.g. 'a' gives 49 and a space
                // gives -16.
                val current: Int = stringBytes[i] - '0'
                if (current in 0..9) {
                    // Formatting one digit with the default locale yields that locale's digit
                    // character, and taking index 0 keeps the array length, so a four-digit string
                    // stays four characters.
                    stringBytes[i] = String.format(Locale.getDefault(), "%d", current)[0]
                }
            }
            return String(stringBytes)
        }
    }

    @JvmStatic
    fun getAppLabel(context: Context, pkgName: String): String {
        var appName = ""
        // Any failure, such as an unknown package name, is logged and leaves appName empty.
        runCatching {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo = packageManager.getPackageInfo(pkgName, 0)
            appName = packageInfo.applicationInfo?.let {
                packageManager.getApplicationLabel(it).toString()
            } ?: ""
        }.onFailure {
            RecorderLog.error("getAppNamebyPkg with error : ${it.message}")
        }
        return appName
    }


    /**
     * Converts density independent pixels to device specific pixels.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float {
        // Density comes from the system resources rather than from a context, so 10dp at a density
        // of 2.75 gives 27.5px.
        return (dp * Resources.getSystem().displayMetrics.density).toFloat()
    }

    /**
     * Converts density independent pixels to device specific pixels.
     */
    @JvmStatic
    fun dpToPxInt(dp: Int): Float {
        return dpToPx(dp.toFloat())
    }

    @JvmStatic
    fun getDynamicFrameRateLimit(context: Context): Int {
        var ret = 0
        runCatching {
            // A cached value skips the settings read; only a successful read is stored, so a read
            // that throws returns 0 and is tried again on the next call.
            val value = dynamicFrameRateLimit ?: ContentSettingsUtil.getInt(
                context.contentResolver,
                "com.oplus.screenrecorder.dynamic_frame_rate_limit",
                0
            ).also {
                dynamicFrameRateLimit = it
            }
            ret = value
            RecorderLog.debug(" getDynamicFrameRateLimit frameRateLimit$value")
        }.onFailure {
            RecorderLog.error(" getDynamicFrameRateLimit err:${it.message}")
        }
        return ret
    }

    @JvmStatic
    fun getFrameRateLimit(context: Context): Int {
        var ret = 0
        runCatching {
            // Same caching as getDynamicFrameRateLimit, with its own field and setting key, and 0
            // passed as the default.
            val value = frameRateLimit ?: ContentSettingsUtil.getInt(
                context.contentResolver,
                "com.oplus.screenrecorder.frame_rate_limit",
                0
            ).also {
                frameRateLimit = it
            }
            ret = value
            RecorderLog.debug(" getFrameRateLimit frameRateLimit$value")
        }.onFailure {
            RecorderLog.error(" getFrameRateLimit err:${it.message}")
        }
        return ret
    }

    @JvmStatic
    fun getUsableScreenSize(context: Context): Point {
        val point = if (RecorderPlatformUtil.isWindowMetricsSupported()) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val maximumWindowMetrics = windowManager.getMaximumWindowMetrics()
            // Insets are taken ignoring visibility, so hidden system bars and the cutout are still
            // subtracted; e.g. bounds of 1080x2400 with a top inset of 100 and a bottom inset of
            // 50 give 1080x2250.
            val realBounds = maximumWindowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.displayCutout() or WindowInsets.Type.systemBars()
            )
            RecorderLog.debug(" windowMetrics.bar bound = $maximumWindowMetrics")
            Point(
                maximumWindowMetrics.bounds.width() - (realBounds.left + realBounds.right),
                maximumWindowMetrics.bounds.height() - (realBounds.bottom + realBounds.top)
            )
        } else {
            // On this path no inset arithmetic is done; the size is whatever getMetrics reports
            // for the default display.
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            RecorderLog.debug(" displayMetrics. = $displayMetrics")
            Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
        return point
    }


    @JvmStatic
    fun pxToDp(px: Float): Float {
        // Inverse of dpToPx with the same system density; 27.5px at a density of 2.75 gives 10dp.
        return (px / Resources.getSystem().displayMetrics.density)
    }

    @JvmStatic
    fun pxToDpInt(px: Int): Float {
        return pxToDp(px.toFloat())
    }

    @JvmStatic
    fun getRealScreenSize(context: Context): Point {
        val point = if (RecorderPlatformUtil.isWindowMetricsSupported()) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val maximumWindowMetrics = windowManager.getMaximumWindowMetrics()
            // Full window bounds with no inset subtraction, unlike getUsableScreenSize.
            Point(maximumWindowMetrics.bounds.width(), maximumWindowMetrics.bounds.height())
        } else {
            val realMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(realMetrics)
            RecorderLog.debug(" real realMetrics. = $realMetrics")
            Point(realMetrics.widthPixels, realMetrics.heightPixels)
        }
        return point
    }

    @JvmStatic
    fun getAppUid(context: Context): Int {
        val packageManager = context.packageManager
        val pkgName = context.packageName
        // Stays -1 when the app's own package cannot be found.
        var uid = -1
        try {
            val ai = packageManager.getApplicationInfo(pkgName, 0)
            uid = ai.uid
        } catch (se: PackageManager.NameNotFoundException) {
            RecorderLog.error("unable to getApplication : ${se.message}")
        }
        return uid
    }

    @JvmStatic
    fun isAboveSdk30(): Boolean = runCatching {
        OplusBuild.VERSION.SDK_VERSION >= 30
    }.onFailure {
        RecorderLog.error(" isAboveOS14 onFailure:${it}")
    }.getOrDefault(false)

    @JvmStatic
    fun isAboveSdk33(): Boolean = runCatching {
        OplusBuild.VERSION.SDK_VERSION >= 33
    }.onFailure {
        RecorderLog.error(" isAboveOS1401 onFailure:${it}")
    }.getOrDefault(false)

    @JvmStatic
    fun isAboveSdk34(): Boolean = runCatching {
        OplusBuild.VERSION.SDK_VERSION >= 34
    }.onFailure {
        RecorderLog.error(" isAboveOS15 onFailure:${it}")
    }.getOrDefault(false)

    @JvmStatic
    fun isAppEnabled(context: Context, pkgName: String): Boolean = runCatching {
        val appInfo: ApplicationInfo = context.packageManager.getApplicationInfo(pkgName, 0)
        appInfo.enabled
    }.onFailure {
        RecorderLog.error("isAppEnabled with error : ${it.message}")
    }.getOrDefault(false)

    /**
     * Cached like the other flags but without runCatching, so an exception from the settings read
     * reaches the caller and nothing is cached.
     */
    @JvmStatic
    fun isLightWeightOs(context: Context): Boolean =
        lightWeightOs ?: ContentSettingsUtil.getBooleanSetting(
            context.contentResolver,
            "com.oplus.screenrecorder.light_weight_os"
        ).also {
            lightWeightOs = it
        }

    @JvmStatic
    fun matchesRotation(isPortraitScene: Boolean, rotation: Int): Boolean {
        return when {
            // Portrait scenes match rotations of 0 or 180 and the rest match 90 or 270; e.g.
            // ROTATION_90 with isPortraitScene true returns false.
            isPortraitScene -> rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
            else -> rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
        }
    }

    @JvmStatic
    fun isPlatformLow(context: Context): Boolean {
        var ret = false
        runCatching {
            // false is passed as the default; if the read throws, the method returns false and
            // leaves the cache empty.
            val value = platformLow ?: ContentSettingsUtil.getBoolean(
                context.contentResolver, "com.oplus.screenrecorder.platform_low",
                false
            ).also { platformLow = it }
            ret = value
            RecorderLog.debug(" isPlatformLow platformLow$value")
        }.onFailure {
            RecorderLog.error(" isPlatformLow err:${it.message}")
        }
        return ret
    }

    @JvmStatic
    fun isSupportHandPanel(): Boolean {
        // A NoClassDefFoundError makes the version 0, so the method returns false; other
        // throwables are not caught here.
        val osVersion = try {
            OplusBuild.getOplusOSVERSION()
        } catch (e: NoClassDefFoundError) {
            RecorderLog.error("isSupportHandPanel err: ${e.message}")
            0
        }
        RecorderLog.debug(" isSupportHandPanel osVersion$osVersion")
        return osVersion >= 29
    }

}
