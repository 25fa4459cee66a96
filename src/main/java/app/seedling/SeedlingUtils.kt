/*
 * Drives a recording status card, referred to here as the capsule, through SeedlingTool. One
 * CapsuleState payload and one SeedlingCardOptions object are shared. The recording, pause,
 * audio-source, language and completion handlers change them, then push them out through
 * refreshCard or a direct SeedlingTool call. createSeedlingCard resets the state and restarts the
 * card, showRecordingCard starts recording and fills in the recording layout, elapsed-time updates
 * refresh only the data, and showCompleteCard switches to the completion page before hiding the
 * card. Several java.util.Timer callbacks change the same shared payload and options on their own
 * timer threads.
 */
package app.seedling

import android.content.Context
import android.net.Uri
import app.display.AppContext
import app.display.RecorderPlatformUtil
import app.display.RecorderSettings
import app.display.SeedlingCommonUtil
import app.display.TagLogger
import app.display.TimeFormatter
import event.EventBus
import event.PauseResumeEvent
import event.RecordEvent
import event.RecordEventType
import app.floatwindow.util.FloatCommonUtils
import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.oplus.screenrecorder.floatwindow.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

object SeedlingUtils {
    private val logger = TagLogger.create("SeedlingUtils")
    /**
     * Options are sent with the card on START and on any refresh where syncRecording is true.
     * resetCardState and showCompleteCard rewrite pageId, requestShowPanel, remindType and
     * cancelPanelActionConfig, so these initial values only last until the first of those calls.
     */
    private val cardOptions = SeedlingCardOptions().apply {
        pageId = "pages/index"
        requestShowPanel = false
        milestone = true
        grade = 4
        // When notification replacement is supported, the card is tied to notification id 2003.
        // Otherwise the Notification host is switched off through showHostMap instead.
        if (SeedlingCommonUtil.supportReplaceNotify) {
            notificationIdList = listOf(2003)
        } else {
            showHostMap = mapOf(SeedlingHostEnum.Notification to false)
        }
        cancelPanelActionConfig = CancelPanelActionConfigEnum.Retract
        remindType = 0
    }
    /**
     * The single payload whose json is sent to the card. Every setter below changes it in place,
     * so a change only becomes visible after the next refreshCard or updateAllCardData.
     */
    private val cardData = CapsuleState()
    /**
     * hideTimer, recordingTimer and remindTimer are cancelled together by cancelTimers.
     * audioTipsTimer is cancelled only by showAudioSwitchTips.
     */
    private var hideTimer: Timer? = null
    private var recordingTimer: Timer? = null
    private var remindTimer: Timer? = null
    private var audioTipsTimer: Timer? = null
    /**
     * Set only by showCompleteCard and cleared by resetCardState, so it is non-null only after a
     * completion until the next card creation.
     */
    var completeUri: Uri? = null
        private set
    /**
     * Decides which layout updateLanguage rebuilds: the completion texts when true, the recording
     * stop and tip texts otherwise.
     */
    private var completeShown = false
    /**
     * Public and never set to true in this object. showRecordingCard and
     * updateRecordingCardForPauseBtn both branch on it.
     */
    var recordingStarted = false
    /**
     * The current default tip string. Pause and resume, the in-call check and resets change it,
     * and updateLanguage and the audio-tip timer read it back, so a paused tip survives a language
     * change.
     */
    private var tipResId = R.string.notify_recording_tips
    private val coroutineScope = CoroutineScope(CoroutineName("Coroutine-SeedlingUtils"))

    /**
     * 胶囊文案随系统语言同步。
     */
    @JvmStatic
    fun updateLanguage() {
        val context = AppContext.getContext() ?: return
        // Rebuilds only the texts of the layout currently shown. In the recording case the audio
        // toggles are re-synced first, so the refresh also carries the current sources.
        if (completeShown) {
            cardData.setCompleteLayout(
                context.getString(R.string.seedling_saved),
                context.getString(R.string.notify_saved), context.getString(R.string.notification_recorder_next))
        } else {
            syncAudioSource()
            cardData.setStopState(context.getString(R.string.notify_recording_stop),
                context.getString(tipResId))
        }
        logger.debug("updateLanguage data:${cardData.json}")
        refreshCard()
    }

    @JvmStatic
    fun updateMicBtnState() {
        logger.debug("updateMicBtnState micDisabled:${FloatCommonUtils.micRecordDisabled}")
        cardData.setMicDisabled()
        refreshCard()
    }

    @JvmStatic
    fun updatePauseOrResumeBtn(isResume: Boolean) {
        logger.debug("updatePauseOrResumeBtn isResume:$isResume")
        // The chosen resource is stored, not just used here, so later default-tip restores show
        // the paused or running text that matches this state.
        tipResId = if (isResume) R.string.notify_recording_tips else R.string.seedling_record_paused
        val tipText = AppContext.getContext()?.getString(tipResId) ?: ""
        cardData.updateRecordState(isResume, tipText)
        refreshCard()
    }

    /**
     * 暂停/继续按钮：录制中切换暂停状态，否则开始录制。
     */
    @JvmStatic
    fun updateRecordingCardForPauseBtn() {
        logger.debug("updateRecordingCardForPauseBtn isRecordingStart:$recordingStarted")
        // Once recording has started, the button toggles pause. isResume is true only when a
        // context exists and recorderStatus equals 2. Before that, the same button starts
        // recording.
        if (recordingStarted) {
            val context = AppContext.getContext()
            val isResume = context != null &&
                    RecorderSettings.getInstance(context).recorderStatus == 2
            EventBus.get()
                .post(PauseResumeEvent(RecordEventType.PAUSE_RESUME, isResume))
        } else {
            EventBus.get().post(RecordEvent(RecordEventType.START_RECORD))
        }
    }

    /**
     * 刷新录制时长（满 1 小时后同时更新胶囊时长文案）。
     */
    @JvmStatic
    fun updateRecordingCardForTime(elapsedSeconds: Int) {
        // Example: 59 seconds stays under the hour and passes cardData.json to formatDuration.
        // 3600 seconds passes null and also rewrites the capsule duration text through
        // formatRecordingTime.
        val underOneHour = elapsedSeconds < 3600
        val timeText = TimeFormatter.formatDuration(elapsedSeconds, if (underOneHour) cardData.json else null)
        if (!underOneHour) formatRecordingTime(elapsedSeconds)
        cardData.setTimeState(timeText, FloatCommonUtils.formatTalkbackTime(elapsedSeconds))
        logger.debug("updateRecordingCardForTime data:${cardData.json}")
        // syncRecording is false so each time tick sends only the data and does not resend the
        // options, such as remindType, with every update.
        refreshCard(syncRecording = false)
    }

    /**
     * 麦克风源循环切换，返回下一个音频源
     * 音频源取值：0 无，1 仅系统声音，2 仅麦克风，4 麦克风与系统声音
     */
    private fun switchMicSource(audioSource: Int): Int {
        // Mic toggle cycle over the audio-source values: system only (1) becomes both (4), mic
        // only (2) becomes none (0), both (4) becomes system only (1), and any other value becomes
        // mic only (2). Only the change from 1 to 4 posts MUX_AUDIO_MODE_FLOAT, on an IO
        // coroutine.
        return when (audioSource) {
            1 -> {
                coroutineScope.launch(Dispatchers.IO) {
                    EventBus.get().post(RecordEvent(RecordEventType.MUX_AUDIO_MODE_FLOAT))
                }
                showAudioSwitchTips(R.string.mic_open_tips)
                4
            }
            2 -> {
                showAudioSwitchTips(R.string.mic_close_tips)
                0
            }
            4 -> {
                showAudioSwitchTips(R.string.mic_close_tips)
                1
            }
            else -> {
                showAudioSwitchTips(R.string.mic_open_tips)
                2
            }
        }
    }

    /** 系统内录源循环切换，返回下一个音频源 */
    private fun switchSysSource(audioSource: Int): Int {
        // System-audio toggle cycle: 1 becomes 0, 2 becomes 4, 4 becomes 2, and any other value
        // becomes 1. Only the change from 2 to 4, which adds system audio to the mic, posts
        // MUX_AUDIO_MODE_FLOAT on IO.
        return when (audioSource) {
            1 -> {
                showAudioSwitchTips(R.string.sys_close_tips)
                0
            }
            2 -> {
                coroutineScope.launch(Dispatchers.IO) {
                    EventBus.get().post(RecordEvent(RecordEventType.MUX_AUDIO_MODE_FLOAT))
                }
                showAudioSwitchTips(R.string.sys_open_tips)
                4
            }
            4 -> {
                showAudioSwitchTips(R.string.sys_close_tips)
                2
            }
            else -> {
                showAudioSwitchTips(R.string.sys_open_tips)
                1
            }
        }
    }

    @JvmStatic
    fun refreshCard(syncRecording: Boolean = true) {
        // Returns silently when no card list is registered under this key or the list is empty, so
        // refreshes before the card exists are dropped. Only the first card in the list is
        // updated.
        val cards = SeedlingTool.seedlingCardMap["268451849"] ?: return
        if (cards.isNotEmpty()) {
            val targetCard = cards[0]
            if (syncRecording) {
                SeedlingTool.updateAllCardData(targetCard, cardData.json, cardOptions)
            } else {
                SeedlingTool.updateAllCardData(targetCard, cardData.json)
            }
        }
    }

    @JvmStatic
    fun changeAudioSource(isSysAudio: Boolean) {
        logger.debug("changeAudioSource")
        val context = AppContext.getContext() ?: return
        val settings = RecorderSettings.getInstance(context)
        val audioSource = settings.audioSource
        // The next value is computed from the stored source and written back before the change
        // event is posted. The switch functions also put a tip into cardData but do not refresh
        // the card themselves.
        settings.audioSource = if (isSysAudio) {
            switchSysSource(audioSource)
        } else {
            switchMicSource(audioSource)
        }
        EventBus.get().post(RecordEvent(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT))
    }

    /**
     * 重置卡片状态并重新发送卡片
     */
    @JvmStatic
    fun createSeedlingCard(context: Context) {
        // State is reset synchronously before the coroutine runs. The END intent is sent before
        // START within the same Main coroutine, so any existing card is ended before the new one
        // starts with the freshly reset options.
        resetCardState(context)
        logger.debug("createSeedlingCard")
        coroutineScope.launch(Dispatchers.Main) {
            SeedlingTool.sendSeedling(
                context,
                SeedlingIntent(
                    0,
                    "pantanal.intent.business.app.system.SCREEN_RECORDER",
                    SeedlingIntentFlagEnum.END
                )
            )
            SeedlingTool.sendSeedling(
                context,
                SeedlingIntent(
                    0,
                    "pantanal.intent.business.app.system.SCREEN_RECORDER",
                    SeedlingIntentFlagEnum.START,
                    null,
                    null,
                    cardOptions
                )
            )
        }
    }

    /**
     * 暂停/录制按钮图标：通话中禁用并提示
     */
    private fun getPauseIconState(): Boolean {
        // Defaults to enabled. During a call it returns false and also switches tipResId to the
        // not-started tip as a side effect, which showRecordingCard relies on by reading tipResId
        // only after calling this.
        var result = true
        AppContext.getContext()?.let {
            if (FloatCommonUtils.isInCall(it, false)) {
                tipResId = R.string.seedling_recording_not_start
                result = false
            }
        }
        logger.debug("getPauseIconState: $result")
        return result
    }

    @JvmStatic
    fun hideSeedlingCard(context: Context) {
        logger.debug("hideSeedlingCard")
        // Timers are cancelled synchronously, while the END intent goes out later on the Main
        // dispatcher.
        cancelTimers()
        coroutineScope.launch(Dispatchers.Main) {
            SeedlingTool.sendSeedling(
                context,
                SeedlingIntent(
                    0,
                    "pantanal.intent.business.app.system.SCREEN_RECORDER",
                    SeedlingIntentFlagEnum.END
                )
            )
        }
    }

    /** 初始化卡片数据 */
    @JvmStatic
    fun initCardData(card: SeedlingCard) {
        logger.debug("initCardData isRecordingStart:$recordingStarted")
        // Pushes the current payload and options into the card that was passed in, through
        // updateData rather than updateAllCardData.
        SeedlingTool.updateData(card, cardData.json, cardOptions)
    }

    private fun cancelTimers() {
        hideTimer?.cancel()
        hideTimer = null
        recordingTimer?.cancel()
        recordingTimer = null
        remindTimer?.cancel()
        remindTimer = null
    }

    private fun resetCardState(context: Context) {
        cardData.setCardState()
        completeUri = null
        completeShown = false
        cardOptions.apply {
            requestShowPanel = false
            cancelPanelActionConfig = CancelPanelActionConfigEnum.Retract
            remindType = 0
            pageId = "pages/index"
            // 锁屏时仅在状态栏展示，或同时在通知中展示
            lockScreenShowHostMap = if (RecorderSettings.getInstance(context).isScreenOffPauseEnabled) {
                mapOf(SeedlingHostEnum.StatusBar to false)
            } else {
                mapOf(SeedlingHostEnum.StatusBar to false, SeedlingHostEnum.Notification to false)
            }
        }
        recordingStarted = false
        tipResId = R.string.notify_recording_tips
        // Of the four timers, only hideTimer is cancelled here.
        hideTimer?.cancel()
        hideTimer = null
    }


    @JvmStatic
    fun flashRemindType() {
        // Sets the reminder for 3500 ms. A second call before that cancels the pending reset and
        // starts a new 3500 ms window, so only the last call's reset runs.
        cardOptions.remindType = 13
        refreshCard()
        remindTimer?.cancel()
        remindTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer thread. It restores remindType to 0, refreshes, and
                    // cancels its own TimerTask.
                    cardOptions.remindType = 0
                    refreshCard()
                    cancel()
                }
            }, 3500L)
        }
    }

    /**
     * 显示"大于1h"的时间格式
     */
    @JvmStatic
    fun formatRecordingTime(recordDuration: Int) {
        if (recordDuration < 3600) return
        val context = AppContext.getContext() ?: return
        val resource = context.resources ?: return
        // Example: 7200 seconds gives hour = 2 and the hour plural. 90000 seconds is at least
        // 86400, so day = 1 (integer division) and the day plural is used.
        val durationStr = if (recordDuration < 3600 * 24) {
            val hour = recordDuration / 3600
            resource.getQuantityString(R.plurals.record_time_hour_capsule, hour, hour)
        } else {
            val day = recordDuration / (3600 * 24)
            resource.getQuantityString(R.plurals.record_time_day_capsule, day, day)
        }
        cardData.setTimeCapsule(durationStr)
    }

    /** 音频源切换提示，2s 后恢复默认文案 */
    private fun showAudioSwitchTips(resId: Int) {
        val context = AppContext.getContext()
        // A missing context gives an empty tip. Any pending restore is cancelled so that only the
        // newest tip gets its 2000 ms window.
        cardData.setTipsText(context?.getString(resId) ?: "")
        audioTipsTimer?.cancel()
        audioTipsTimer = null
        audioTipsTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // The restore reads tipResId at fire time, so a pause or resume that happens
                    // during the 2000 ms is reflected in the text it restores.
                    val defaultText = AppContext.getContext()?.getString(tipResId) ?: ""
                    cardData.setTipsText(defaultText)
                    logger.debug("showAudioSwitchTips to def data:${cardData.json}")
                    refreshCard()
                    audioTipsTimer?.cancel()
                    audioTipsTimer = null
                }
            }, 2000L)
        }
    }

    @JvmStatic
    fun showCompleteCard(uri: Uri, delayHide: Boolean) {
        logger.debug("showCompleteCard delayHide:$delayHide")
        // Stops the periodic resend first so it cannot restart the card after the completion page
        // is shown.
        recordingTimer?.cancel()
        recordingTimer = null
        completeShown = true
        // The options now request the panel, set remindType to 13, use Disappear instead of
        // Retract, and switch to the completion page. The refresh below passes these options,
        // since syncRecording defaults to true.
        cardOptions.apply {
            requestShowPanel = true
            remindType = 13
            cancelPanelActionConfig = CancelPanelActionConfigEnum.Disappear
            pageId = "pages/completePage"
        }
        completeUri = uri
        val background = AppContext.getContext()?.getString(R.string.notify_saved) ?: ""
        val startBtnText = AppContext.getContext()?.getString(R.string.notification_recorder_next) ?: ""
        val textTop = AppContext.getContext()?.getString(R.string.seedling_saved) ?: ""
        cardData.setCompleteState(background, startBtnText, textTop)
        refreshCard()
        AppContext.getContext()?.let {
            // With delayHide the card is ended after 3500 ms on the Timer thread. Otherwise it is
            // ended right away. Without a context the card is never hidden here.
            if (delayHide) {
                hideTimer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            logger.debug("showCompleteCard start hide")
                            hideSeedlingCard(it)
                            cancel()
                        }
                    }, 3500L)
                }
            } else {
                hideSeedlingCard(it)
            }
        }
    }

    /** 未在录制时发起录制并展示录制中卡片，之后定时重新发送卡片 */
    @JvmStatic
    fun showRecordingCard(card: SeedlingCard) {
        // Returns early if the payload already shows recording or recordingStarted is true.
        // Otherwise START_RECORD is posted before the recording layout is built.
        val isRecording = cardData.json["showRecording"] == true
        logger.debug("showRecordingCard isRecording:$isRecording")
        if (isRecording || recordingStarted) return
        EventBus.get().post(RecordEvent(RecordEventType.START_RECORD))
        val background = AppContext.getContext()?.getString(R.string.notify_recording_stop) ?: ""
        val isResume = getPauseIconState()
        val pauseText = AppContext.getContext()?.getString(tipResId) ?: ""
        cardData.setRecordingState(background, isResume, pauseText)
        syncAudioSource()
        // Sends the payload and options directly to the card that was passed in, rather than
        // looking it up through refreshCard.
        SeedlingTool.updateAllCardData(card, cardData.json, cardOptions)
        // Resends a START intent without options every 12600000 ms (3.5 hours), starting after the
        // first such interval, until cancelTimers or showCompleteCard cancels it.
        recordingTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    logger.verbose("showRecordingCard timeout sendSeedling")
                    AppContext.getContext()?.let {
                        SeedlingTool.sendSeedling(
                            it, SeedlingIntent(
                                0,
                                "pantanal.intent.business.app.system.SCREEN_RECORDER",
                                SeedlingIntentFlagEnum.START
                            )
                        )
                    }
                }
            }, 12600000L, 12600000L)
        }
    }

    /** 录制中开关状态同步：检测麦克风与系统音频 */
    private fun syncAudioSource() {
        AppContext.getContext()?.let {
            val audioSource = RecorderSettings.getInstance(it).audioSource
            logger.debug("syncAudioSource audioSource:$audioSource")
            val isMicEnable: Boolean
            var isSysEnable: Boolean
            // Maps the stored source to toggle states: 1 means system only, 2 means mic only, 4
            // means both, and anything else means neither.
            when (audioSource) {
                1 -> {
                    isMicEnable = false
                    isSysEnable = true
                }
                2 -> {
                    isMicEnable = true
                    isSysEnable = false
                }
                4 -> {
                    isMicEnable = true
                    isSysEnable = true
                }
                else -> {
                    isMicEnable = false
                    isSysEnable = false
                }
            }
            // On platforms without internal audio recording, the system toggle is always shown as
            // off, whatever the stored source is.
            if (!RecorderPlatformUtil.hasInternalAudioRecord()) {
                isSysEnable = false
            }
            cardData.setAudioState(isSysEnable, isMicEnable)
        }
    }

    /** 同步最新音源状态并刷新胶囊 */
    @JvmStatic
    fun syncAudioSourceAndRefresh() {
        // Only updates the audio toggle states. Other fields of the payload are sent as they
        // currently are.
        syncAudioSource()
        refreshCard()
    }

}
