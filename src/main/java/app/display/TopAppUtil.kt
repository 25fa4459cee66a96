/*
 * Finds the foreground app's package from the two most recent running tasks, skipping the
 * recorder's own MainActivity when it is on top, and turns that package into either an MD5 hex tag
 * or a display label. getTopAppHash and getAppName each call getTopPackage themselves, so each
 * queries the task list anew, and both return an empty string when no package is found.
 */
package app.display

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object TopAppUtil {

    private val log: TagLogger = TagLogger.FACTORY.create("GameZoneHashUtil")

    /**
     * 获取当前顶部应用的包名
     */
    @JvmStatic
    fun getTopPackage(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Two tasks are requested so the app just beneath the recorder's screen is available when
        // the recorder itself is on top.
        val tasks = manager.getRunningTasks(2)
        if (tasks == null) {
            return null;
        }

        if (tasks.isEmpty()) {
            return null
        }

        // 获取当前运行的应用栈的最上面一个应用（及当前处于前台的应用）
        val topActivityCls = tasks[0].topActivity?.className
        // 录屏界面位于最上层时，取其下方的应用
        val p = if (tasks.size == 2 && topActivityCls == "com.oplus.screenrecorder.MainActivity") {
            // Only when the recorder is on top and a second task exists; with a single task the
            // recorder's own package is returned.
            tasks[1].topActivity?.packageName
        } else {
            tasks[0].topActivity?.packageName
        }
        log.error("getAppName getTopPackage topPkgName：$p topActivityCls:$topActivityCls")
        return p
    }

    @JvmStatic
    fun getTopAppHash(context: Context): String {
        val packageName = getTopPackage(context)
        log.debug("queryForTopApp PackageName := $packageName")
        return if (packageName != null) {
            val tag = getMd5(packageName)
            // A null hash from a missing md5 algorithm also becomes an empty string.
            if (tag != null) {
                tag
            } else ""
        } else {
            ""
        }
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        val topPkgName = getTopPackage(context)

        // Starts as the package name so a failed label lookup still returns something identifying
        // the app.
        var appName = topPkgName ?: ""
        if (topPkgName != null) {
            try {
                appName = context.packageManager.getApplicationInfo(topPkgName, PackageManager.GET_META_DATA).loadLabel(context.packageManager).toString()
            } catch (e: Throwable) {
                log.error("getAppName ERROR : " + e.message)
            }
        }
        log.debug("appName : $appName")
        return appName
    }

    @JvmStatic
    fun getMd5(key: String?): String? {
        // A null key skips hashing and returns null; otherwise the MD5 is taken over the key's
        // UTF-8 bytes.
        key?.let {
            // Get an instance of the Message Digest
            var digest: MessageDigest?
            digest =
                try {
                    MessageDigest.getInstance("md5")
                } catch (e: NoSuchAlgorithmException) {
                    log.error("getMd5 failed $e")
                    return null
                }

            // Now, compute hash
            it.toByteArray()?.let {
                digest.digest(it)
            }?.let {
                return toHexString(it)
            }
        }
        return null
    }

    private fun toHexString(bytes: ByteArray): String {
        val builder = StringBuilder()
        for (b in bytes) {
            // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff"; a value like
            // 10 gives "a" and is padded to "0a", so the 16-byte MD5 always becomes 32 characters.
            val s = Integer.toHexString(b.toInt() and 0xff)
            if (s.length == 1) {
                builder.append("0").append(s)
            } else {
                builder.append(s)
            }
        }
        // Integer.toHexString already emits lowercase digits, so this step leaves the text as it
        // is.
        return builder.toString().lowercase(Locale.getDefault())
    }

}
