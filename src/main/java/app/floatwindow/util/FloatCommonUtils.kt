/*
 * Detects whether a call or a voice-over-IP session is active, and formats durations for spoken
 * output. isInCall reads the audio mode. In in-call mode it answers directly. In communication
 * mode it starts a background scan of active playback through isWhatsAppVoip and
 * getPackageNamesByPid, which may post a MuxAudioEvent. reportWhatsAppVoip maps a pid to package
 * names the same way and posts the reported connection state. Both paths write the shared
 * micRecordDisabled flag and launch on one lazily created scope.
 */
package app.floatwindow.util

import android.app.OplusActivityManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import com.oplus.screenrecorder.floatwindow.R
import com.oplus.util.OplusProcDependData
import app.display.AppContext
import app.display.RecorderLog
import app.display.RecorderSettings
import app.display.TagLogger
import event.EventBus
import event.MuxAudioEvent
import event.RecordEventType
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FloatCommonUtils {
    /**
     * Written by isWhatsAppVoip and reportWhatsAppVoip from background coroutines; volatile so
     * other threads see the latest write without locking.
     */
    @JvmField
    @Volatile
    var micRecordDisabled = false
    /**
     * Created on first use by isInCall or reportWhatsAppVoip and shared after that; it carries no
     * dispatcher, so each launch names one.
     */
    private var scope: CoroutineScope? = null
    private val logger = TagLogger.create("FloatCommonUtils")

    @JvmStatic
    fun isInCall(context: Context, isSend: Boolean): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val mode = audioManager.mode
        RecorderLog.debug("checkIfInCall mode: $mode")
        // In communication mode the check runs asynchronously, so this call still returns false
        // for that mode; its only effects are the flag update and an optional event.
        if (mode ==  AudioManager.MODE_IN_COMMUNICATION) {
            if (scope == null) {
                scope = CoroutineScope(CoroutineName("Coroutine-getPackage"))
            }
            scope?.launch(Dispatchers.Default){
                // Whatsapp detection
                val config = audioManager.activePlaybackConfigurations
                // isWhatsAppVoip runs first and updates micRecordDisabled even when isSend is
                // false; isSend only decides whether the event is posted.
                if (isWhatsAppVoip(config) && isSend) {
                    RecorderLog.debug("checkIfInCall MODE_IN_COMMUNICATION send Event")
                    launch(Dispatchers.IO) {
                        EventBus.instance.post(MuxAudioEvent(RecordEventType.EXP_WHATSAPP_VOIP, true))
                    }
                }
            }
        }
        // True only for a regular call while recording uses the internal audio source; every other
        // mode or setting yields false.
        if (mode == AudioManager.MODE_IN_CALL && RecorderSettings.getInstance(context).isInternalAudioSource) {
            RecorderLog.debug("checkIfInCall MODE_IN_CALL")
            return true
        }
        return false
    }

    @JvmStatic
    fun getPackageNamesByPid(pid: Int): ArrayList<String> {
        logger.debug("getPackageNameByPid pid:$pid")
        val pkgList = ArrayList<String>()
        // -1 is the pid isWhatsAppVoip passes when the client pid can't be read, so it
        // short-circuits to an empty list.
        if (pid == -1) return pkgList
        try {
            val oplusActivityManager = OplusActivityManager()
            val oplusProcDependDataList = oplusActivityManager.getProcDependency(pid) as List<OplusProcDependData>
            for (oplusProcDependData in oplusProcDependDataList) {
                pkgList.add(oplusProcDependData.mPackageName)
            }
            // Falls back to running-process info only when the dependency query gives no packages,
            // taking the first package of the entry whose pid matches.
            if (pkgList.isEmpty()) {
                val pidList = ArrayList<Int>()
                pidList.add(pid)
                val procRunningInfos = oplusActivityManager.getRunningAppProcessInfos(pidList)
                for (procRunningInfo in procRunningInfos) {
                    val infoPid = procRunningInfo.pid
                    val pkgName = procRunningInfo.pkgList[0]
                    if (pid == infoPid) {
                        pkgList.add(pkgName)
                        break
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure, including an entry with an empty package list, is logged and whatever
            // was collected so far is returned.
            logger.error(" getPackageNameByPid e" + e.message)
        }
        return pkgList
    }

    @JvmStatic
    fun reportWhatsAppVoip(pid: Int, isConnected: Boolean) {
        if (isDomestic()) {
            logger.debug("isWhatsAppVoip isDomestic connected:$isConnected")
            return
        }
        if (scope == null) {
            scope = CoroutineScope(CoroutineName("Coroutine-getPackage"))
        }
        scope?.launch(Dispatchers.Default){
            val pkgList = getPackageNamesByPid(pid)
            // A match on either listed package counts; any other result leaves the flag and the
            // event untouched.
            val isWhatsAppVoip = pkgList.contains("com.whatsapp") || pkgList.contains("com.whatsapp.w4b")
            logger.debug(" isWhatsAppVoip micRecordDisabled$micRecordDisabled pkgList$pkgList")
            if (isWhatsAppVoip) {
                // Here the flag follows the reported connection state rather than a scan of
                // current playback.
                micRecordDisabled = isConnected
                launch(Dispatchers.IO) {
                    EventBus.instance.post(MuxAudioEvent(RecordEventType.EXP_WHATSAPP_VOIP, isConnected, false))
                }
            }
        }
    }

    @JvmStatic
    fun isWhatsAppVoip(config: List<AudioPlaybackConfiguration>): Boolean {
        // Start from false so every path that finds no WhatsApp call reports false and leaves the flag cleared.
        var whatsAppVoip = false
        if (isDomestic()) {
            logger.debug("isWhatsAppVoip isDomestic")
            micRecordDisabled = false
            return false
        }
        var configurationMethod: Method? = null
        try {
            // getClientPid is looked up by reflection on every call; if it can't be found, the
            // scan is skipped, the result stays false and the flag is cleared.
            configurationMethod = AudioPlaybackConfiguration::class.java.getDeclaredMethod("getClientPid")
        } catch (e: Throwable) {
            logger.error(" isWhatsAppVoip configurationMethod is null e:" + e.message)
        }
        if (config.isNotEmpty() && configurationMethod != null) {
            val voipPkgList = ArrayList<String>()
            for (configuration in config) {
                logger.debug(" isWhatsAppVoip configuration$configuration")
                if (configuration.audioAttributes.usage == AudioAttributes.USAGE_VOICE_COMMUNICATION) {
                    // A result that isn't an Int falls back to -1, which yields no packages.
                    val clientPid = configurationMethod.invoke(configuration) as? Int ?: -1
                    voipPkgList.addAll(getPackageNamesByPid(clientPid))
                }
            }
            logger.debug(" isWhatsAppVoip voipPkgList$voipPkgList")
            whatsAppVoip = voipPkgList.contains("com.whatsapp") || voipPkgList.contains("com.whatsapp.w4b")
        }
        // Written only after the whole scan, so readers keep seeing the previous value while the
        // pid lookups run.
        micRecordDisabled = whatsAppVoip
        logger.debug("isWhatsAppVoip micRecordDisabled$whatsAppVoip")
        return whatsAppVoip
    }

    @JvmStatic
    fun isDomestic(): Boolean {
        return false
    }

    @JvmStatic
    fun formatTalkbackTime(duration: Int): String {
        // Without an application context no string resource can be read, so an empty string is
        // returned.
        val context = AppContext.getContext() ?: return ""
        // Under 60 uses the seconds-only string; under 3600 uses minutes and seconds, e.g. 125
        // gives 2 and 5.
        val timeStr = if (duration < 60) {
            context.getString(R.string.talkback_time_with_sec, duration)
        } else if (duration / 60 < 60) {
            context.getString(R.string.talkback_time_with_min, duration / 60, duration % 60)
        } else {
            var hour = duration / 60 / 60
            var minute = duration / 60 % 60
            // Seconds are what remain after whole hours and minutes, e.g. 3725 gives 1 hour, 2
            // minutes, 5 seconds.
            var sec = duration - hour * 3600 - minute * 60
            // 100 hours or more, such as 360000 seconds, is shown as 99 hours, 59 minutes, 59
            // seconds.
            if (hour > 99){
                hour = 99
                minute = 59
                sec = 59
            }
            context.getString(R.string.talkback_time_with_hour, hour, minute, sec)
        }
        return timeStr
    }
}
