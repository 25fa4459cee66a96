/*
 * Checks whether the recorder's service class appears among running services and, only in that
 * case, stops it through an explicit component intent. The stop call depends on the running check
 * first.
 */
package app.display

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

object RecorderServiceHelper {
    @JvmStatic
    fun isRecorderServiceRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every entry; on newer Android releases this call lists only
        // the caller's own services.
        val runningServices: MutableList<ActivityManager.RunningServiceInfo>? = activityManager.getRunningServices(Integer.MAX_VALUE)
        if (runningServices == null) {
            return false
        }

        val size = runningServices.size
        if (size <= 0) {
            return false
        }

        var isRunning = false
        for (i in 0 until size) {
            val className = runningServices[i].service.className
            // Matches on class name alone; the owning package is not compared.
            if (className == "com.oplus.screenrecorder.RecorderService") {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    /**
     * 停止录制服务
     */
    @JvmStatic
    fun stopRecorderService(context: Context) {
        if (isRecorderServiceRunning(context)) {
            val intent = Intent()
            intent.setClassName("com.oplus.screenrecorder", "com.oplus.screenrecorder.RecorderService")
            context.stopService(intent)
        }
    }
}
