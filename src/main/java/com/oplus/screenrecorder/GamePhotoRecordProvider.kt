/*
 * Exposes screen-recording controls to one other app through ContentProvider.call, while query,
 * insert, update, delete and getType do nothing. Each call first checks the caller: its process
 * name must equal the game package, its uid must match that package's installed uid, and the CRC32
 * of its first signing certificate must equal a fixed value. Once a pid/uid pair passes, it is
 * cached so later calls from it skip these lookups. Accepted commands start recording through the
 * launcher, post stop, pause or resume events to the EventBus, or read and toggle the stored audio
 * source.
 */
package com.oplus.screenrecorder

import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import app.display.RecorderSettings
import app.display.TagLogger
import event.EventBus
import event.PauseResumeEvent
import event.RecordEvent
import event.RecordEventType
import app.floatwindow.util.ScreenRecorderLauncher
import java.util.zip.CRC32

class GamePhotoRecordProvider : ContentProvider() {

    companion object {
        private const val TAG = "GameCenterRecordProvide"
        private const val GAME_CAMERA_PACKAGE_NAME = "com.oplus.games"
        /**
         * Compared with the CRC32 that getPackageSignInfo computes over the caller's first signer
         * certificate.
         */
        private const val GAME_SIGNATURE_VALUE = 2272607549
        private const val METHOD_START_SCREEN_RECORD = "startScreenRecord"
        private const val METHOD_STOP_SCREEN_RECORD = "stopScreenRecord"
        private const val METHOD_PAUSE_SCREEN_RECORD = "pauseScreenRecord"
        private const val METHOD_RESUME_SCREEN_RECORD = "resumeScreenRecord"
        private const val METHOD_GET_MIC_PHONE_STATUS = "getMicPhoneStatus"
        private const val METHOD_CHANGE_MIC_STATUS_RECORD = "changeMicPhoneStatus"

        private val mLogger: TagLogger = TagLogger.FACTORY.create(TAG)
    }

    /**
     * Holds the last pid_uid string that passed the caller checks; it is empty until the first
     * accepted call, so the first call is always checked.
     */
    private var lastPidAndUid = ""

    /**
     * Lazy, so the settings object is built on first use, once the provider has a context.
     */
    private val mSettingMgr: RecorderSettings by lazy {
        RecorderSettings.getInstance(context)
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        strings: Array<String>?,
        s: String?,
        strings1: Array<String>?,
        s1: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, s: String?, strings: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        s: String?,
        strings: Array<String>?
    ): Int {
        return 0
    }

    override fun call(
        authority: String,
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        val pid = Binder.getCallingPid()
        val callingUid = Binder.getCallingUid()
        // 仅在调用方 pid/uid 变化时重新校验
        val currentPidAndUid = pid.toString() + "_" + callingUid
        val pr = this.lastPidAndUid
        mLogger.debug("lastPidAndUid : $pr , callingUid  : $callingUid  , callingPid : $pid ")
        // Example: a first call from pid 1234 and uid 10100 builds "1234_10100". That differs from
        // the empty cache, so all four checks run; a later call with the same pair skips them.
        if (lastPidAndUid != currentPidAndUid) {
            val callPackageName = this.getCallingPackName(pid)
            val gameUid = this.getPackageUid(GAME_CAMERA_PACKAGE_NAME)
            var signature: Long? = null
            if (callPackageName != null) {
                signature = getPackageSignInfo(callPackageName)
            }
            mLogger.debug("callPackageName : $callPackageName , callingUid  : $callingUid  , gameUid : $gameUid  ,signature : $signature")
            // Each failed check returns null at once, so no command runs and the cache keeps its
            // previous value.
            if (GAME_CAMERA_PACKAGE_NAME != callPackageName) {
                return null // 返回空壳
            }
            if (callingUid != gameUid) {
                return null // 返回空壳
            }
            if (signature == null) {
                return null // 返回空壳
            }
            // A failed signer read yields -1, which does not equal this constant, so such a caller
            // is rejected.
            if (signature != GAME_SIGNATURE_VALUE.toLong()) {
                return null // 返回空壳
            }
        }
        this.lastPidAndUid = currentPidAndUid
        mLogger.debug("authority : $authority  , menthod : $method  , extras : $extras")
        when (method) {
            METHOD_START_SCREEN_RECORD -> {
                this.startRecord()
            }
            METHOD_STOP_SCREEN_RECORD -> {
                EventBus.getInstance().post(RecordEvent(RecordEventType.STOP_RECORD))
            }
            METHOD_PAUSE_SCREEN_RECORD -> {
                EventBus.getInstance().post(PauseResumeEvent(RecordEventType.PAUSE_RESUME, true))
            }
            METHOD_RESUME_SCREEN_RECORD -> {
                EventBus.getInstance().post(PauseResumeEvent(RecordEventType.PAUSE_RESUME, false))
            }
            METHOD_CHANGE_MIC_STATUS_RECORD -> {
                this.changeMicPhoneStatus()
            }
            METHOD_GET_MIC_PHONE_STATUS -> {
                return this.getMicPhoneStatusBundle()
            }
            else -> {
                // 不需要处理
            }
        }
        // The default ContentProvider.call returns null, so every command except the mic status
        // query answers null.
        return super.call(authority, method, arg, extras)
    }

    private fun startRecord() {
        // Nothing starts when the provider has no context or application context; the active flag
        // is set before the launcher gets the application context and a fixed source string.
        this.context?.run {
            applicationContext?.run {
                // 标记正在录屏中
                mSettingMgr.setTileServiceActive(true)
                ScreenRecorderLauncher.startScreenRecorder(this, "game_center")
            }
        }
    }


    /**
     * Treats audioSource 1 as system audio only, 2 as mic only, 4 as both, and any other value as
     * neither, then flips only the mic part. So 1 becomes 4, 4 becomes 1, 2 becomes 0, and
     * anything else becomes 2. The new value is saved before the event is posted, so listeners
     * read the updated setting.
     */
    private fun changeMicPhoneStatus() {
        val audioType = mSettingMgr.audioSource
        var isSystemAudioOpen = 1 == audioType
        var isMicOpen = 2 == audioType
        var isMixSource = 4 == audioType
        var isSystemAudioStatus = isSystemAudioOpen || isMixSource
        var isMicPhoneStatus = isMicOpen || isMixSource
        mLogger.debug("onMicSoundCheckChanged: $isMicPhoneStatus,systemAudioStatus:$isSystemAudioStatus")
        val result = when {
            isSystemAudioStatus -> {
                // 原先是开着系统音
                if (isMicPhoneStatus) {
                    // 4 -> 1 只开系统音
                    1
                } else {
                    // 1 -> 4
                    4
                }
            }
            else -> {
                // 系统音没开
                if (isMicPhoneStatus) {
                    // 2 -> 0
                    0
                } else {
                    // 都没开: 0 -> 2
                    2
                }
            }
        }
        mSettingMgr.audioSource = result
        val stateChangeEvent = RecordEvent(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_SETTING)
        EventBus.getInstance().post(stateChangeEvent)
    }

    /**
     * Reports the mic as on when audioSource is 2 or 4, under the key recordMicPhoneStatus, in a
     * new Bundle each time.
     */
    private fun getMicPhoneStatusBundle(): Bundle? {
        val audioType = mSettingMgr.audioSource
        var isMicOpen = 2 == audioType
        var isMixSource = 4 == audioType
        val bundle = Bundle()
        bundle.putBoolean("recordMicPhoneStatus", isMicOpen || isMixSource)
        return bundle
    }

    /**
     * Finds the running process with this pid and returns its process name, which call compares
     * with a package name. A caller whose process name differs from its package name therefore
     * fails that check. Returns null when there is no context, no process list, or no matching
     * pid.
     */
    private fun getCallingPackName(pid: Int): String? {
        var context = context
        if (context != null) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appList = am.runningAppProcesses ?: return null
            if (appList.isEmpty()) {
                return null
            }
            for (item in appList) {
                if (item.pid == pid) {
                    return item.processName
                }
            }
        }
        return null
    }

    /**
     * Returns -1 when there is no context or the lookup fails; any exception is caught and logged.
     */
    private fun getPackageUid(packageName: String): Int {
        try {
            return context?.packageManager?.getApplicationInfo(
                packageName,
                PackageManager.GET_ACTIVITIES
            )?.uid ?: -1
        } catch (e: Throwable) {
            mLogger.debug("getPackageUid onFailure ")
        }
        return -1
    }


    /**
     * Standard CRC32 over the whole array, an unsigned 32-bit value carried in a Long.
     */
    private fun encryptionCRC32(bytes: ByteArray): Long {
        val crc = CRC32()
        crc.update(bytes)
        return crc.value
    }

    /**
     * Reads signers from signingInfo.apkContentsSigners and hashes only the first. Returns -1 when
     * there is no context, the signer list is empty, or any exception is thrown.
     */
    private fun getPackageSignInfo(callingPackage: String): Long {
        var crc32Value = -1L
        try {
            val signatures: Array<Signature>? = context?.packageManager?.getPackageInfo(
                callingPackage,
                PackageManager.GET_SIGNING_CERTIFICATES
            )?.signingInfo?.apkContentsSigners
            if (signatures?.isNotEmpty() == true) {
                val signature = signatures[0]
                mLogger.debug("signatures : ${signature.toByteArray()}")
                crc32Value = encryptionCRC32(signature.toByteArray())
            }
            mLogger.debug("signatures : $crc32Value")
        } catch (e: Throwable) {
            mLogger.debug("signatures onFailure ")
        }
        return crc32Value
    }
}
