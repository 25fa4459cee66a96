/*
 * Wraps one screen-bright wake lock created at construction. keepScreenBright acquires it with no
 * timeout, and releaseWakeLock frees it only while held.
 */
package app.floatwindow.util

import android.content.Context
import android.os.PowerManager
import app.display.TagLogger

class WakeLockUtil(context: Context) {

    private val wakeLock: PowerManager.WakeLock

    private val logger = TagLogger.create("WakeLockUtil")

    init {
        /* 电源管理器 */
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLockUtil")
    }

    companion object

    fun keepScreenBright() {
        logger.log("keepScreenBright")
        wakeLock.acquire()
    }

    fun releaseWakeLock() {
        logger.log("release")
        // Wake locks are reference-counted by default, so each acquire needs its own release.
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }
}
