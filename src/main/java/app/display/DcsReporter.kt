/*
 * Sends screen-recorder usage statistics by building a small map of parameter key to string value
 * and passing it to StatSender under one app id and an event name. Most public methods are
 * one-shot reporters that encode booleans as "1"/"0" and numbers as decimal strings before
 * sending. reportAllRecordSettings runs on the IO dispatcher and sends a snapshot of the switch
 * and choice settings at most once per 24 hours of elapsedRealtime, using a timestamp kept in
 * RecorderSettings. Resolution levels for that snapshot come from a settings provider module
 * through a reflective call chain, and adjustResolutionLevel remaps them before they are reported.
 */
package app.display

import android.content.Context
import android.os.SystemClock
import app.intercept.RequestInterceptor
import app.module.ModuleChecker
import app.request.ActionRequest
import app.request.CallResult
import app.router.ClassRegistry
import app.router.ComponentInstanceProvider
import app.stitch.StitchManager
import com.oplus.screenrecorder.common.R
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import stat.StatSender

/**
 * Holds no mutable state of its own; the only persistent state read or written here lives in
 * RecorderSettings.
 */
object DcsReporter {
    /**
     * Padded tag used for every debug line in this object.
     */
    private val TAG = RecorderLog.padTag("DCSUtil")

    /**
     * Every event in this object is sent under this single app id, so changing it moves all events
     * at once.
     */
    private const val APP_ID = "YOUR_DCS_APP_ID"
    /**
     * Event names passed to StatSender.sendEvent; the STATIC_ ones are sent only by the daily
     * snapshot, the others by the individual report methods.
     */
    private const val EVENT_RECORDER_ENABLE_MIC = "record_enable_mic"
    private const val EVENT_RECORDER_SHOW_TOUCHES = "recorder_touches_state"
    private const val EVENT_RECORDER_PAUSE_RECORDER = "recorder_pause"
    private const val EVENT_RECORDER_RESUME_RECORDER = "recorder_resume"
    private const val EVENT_RECORDER_START = "recorder_start"
    private const val CLICK_POSITION_KEY = "click_position"
    private const val RECORDER_BUTTON = "recorder_control_type"
    private const val RECORDER_START_GAME_STATE = "speech_recorder_start_game_state"
    private const val RECORDER_START_GAME_ON_APP = "speech_recorder_start_on_app"
    private const val COLLAPSE_FLOAT_VIEW = "recorder_collapse_float_view"
    private const val EXPAND_FLOAT_VIEW = "recorder_expand_float_view"
    private const val RECORD_QUIT = "recorder_quit"
    private const val TRACK_INTERVAL = "track_interval"
    private const val CLICK_SETTINGS_IN = "recorder_settings_in"
    private const val SWITCH_ENABLE_CAMERA = "recorder_enable_camera"
    private const val SWITCH_SYSTEM_SOUND = "recorder_system_sound"
    private const val SWITCH_AUTO_PAUSE = "recorder_enable_auto_pause"
    private const val CUSTOM_RESOLUTION_LEVEL = "recorder_custom_resolution_level"
    private const val CUSTOM_BIT_RATE_LEVEL = "recorder_custom_bit_rate_level"
    private const val RESOLUTION_LEVEL = "recorder_resolution_level"
    private const val FRAME_RATE = "recorder_frame_rate"
    private const val VIDEO_ENCODING = "recorder_video_encoding"
    private const val RECORDER_START_ENTRANCE = "recorder_entrance"
    private const val RECORDER_STOP_REASON = "recorder_stop_reason"
    private const val RECORDER_ERR_TYPE = "recorder_err_type"
    private const val SHOW_TOUCHES_SETTINGS_NORMAL = "system_show_touches_setting_normal"
    private const val SHOW_TOUCHES_SETTINGS_EXCEPTION = "system_show_touches_setting_exception"
    private const val STATIC_RECORD_SYSTEM_SOUND = "static_record_system_state"
    private const val STATIC_RECORD_MIC = "static_record_mic_state"
    private const val STATIC_CAMERA_SWITCH = "static_recorder_camera_state"
    private const val STATIC_TOUCHES_SWITCH = "static_recorder_touches_state"
    private const val STATIC_FRAME_RATE = "static_recorder_frame_rate"
    private const val STATIC_VIDEO_ENCODING = "static_recorder_video_encoding"
    private const val STATIC_RESOLUTION_LEVEL = "static_recorder_resolution_level"
    private const val STATIC_CUSTOM_RESOLUTION_LEVEL = "static_recorder_custom_resolution_level"
    private const val STATIC_CUSTOM_BIT_RATE_LEVEL = "static_recorder_custom_bit_rate_level"
    private const val STATIC_RECORDER_CONTROL_TYPE = "static_recorder_control_type"
    private const val RECORDER_START_TEMPERATURE = "recorder_start_temperature"
    private const val RECORDER_FINISH_DATA = "recorder_finish_data"
    private const val RECORDER_FINISH_PREVIEW = "recorder_finish_preview"
    private const val RECORDER_FINISH_SHARE = "recorder_finish_share"

    /**
     * Parameter keys; each event carries a one-entry map under one of these, except
     * onFinishRecordData and reportRecorderStartEntrance, which send two entries, and the events
     * sent with no map.
     */
    private const val RECORDER_ENTRANCE_KEY = "recorder_entrance_key"
    private const val RECORDER_START_GAME_KEY = "speech_recorder_start_game_state_key"
    private const val RECORDER_START_ON_APP_KEY = "speech_recorder_start_on_app_key"
    private const val RECORDER_EXPAND_FLOAT_VIEW_KEY = "recorder_expand_float_view_KEY"
    private const val RECORDER_COLLAPSE_FLOAT_VIEW_KEY = "recorder_collapse_float_view_key"
    private const val RECORDER_STOP_REASON_KEY = "recorder_stop_reason_key"
    private const val RECORDER_MODE_KEY = "recorder_mode_key"
    private const val RECORDER_SETTINGS_IN_KEY = "recorder_settings_in_key"
    private const val RECORDER_ENABLE_CAMERA_KEY = "recorder_enable_camera_key"
    private const val RECORDER_ENABLE_AUTO_PAUSE_KEY = "recorder_enable_auto_pause_key"
    private const val RECORDER_CUSTOM_BIT_RATE_LEVEL_KEY =
        "recorder_custom_bit_rate_level_key"
    private const val RECORDER_CUSTOM_RESOLUTION_LEVEL_KEY =
        "recorder_custom_resolution_level_key"
    private const val RECORDER_RESOLUTION_LEVEL_KEY = "recorder_resolution_level_key"
    private const val RECORDER_FRAME_RATE_KEY = "recorder_frame_rate_key"
    private const val RECORDER_VIDEO_ENCODING_KEY = "recorder_video_encoding_key"
    private const val RECORDER_SYSTEM_SOUND_KEY = "recorder_system_sound_key"
    private const val RECORDER_ERR_TYPE_KEY = "recorder_err_type_key"
    private const val SHOW_TOUCHES_SETTINGS_NORMAL_KEY = "system_show_touches_setting_normal_key"
    private const val SHOW_TOUCHES_SETTINGS_EXCEPTION_KEY =
        "system_show_touches_setting_exception_key"
    private const val RECORDER_CONTROL_TYPE_KEY = "recorder_control_type_key"
    private const val RECORDER_TOUCHES_STATE_KEY = "recorder_enable_touches_key"
    private const val RECORDER_ENABLE_MIC_KEY = "record_enable_mic_key"
    private const val RECORDER_START_TEMPERATURE_KEY = "recorder_start_temperature_key"
    private const val RECORDER_FINISH_TEMPERATURE_KEY = "recorder_finish_temperature_key"
    private const val RECORDER_FINISH_TIME_KEY = "recorder_finish_time_key"

    private const val TRACK_INTERVAL_KEY = "track_interval_key"

    /**
     * Values for RECORDER_MODE_KEY: MODE_UP when a float controller is present, MODE_RAP
     * otherwise.
     */
    private const val MODE_RAP = 1
    private const val MODE_UP = 2

    /**
     * Values for RECORDER_ENTRANCE_KEY; ENTRANCE_ADB is the fallback for any non-null entrance
     * that matches none of the other checks.
     */
    private const val ENTRANCE_ADB = 1
    private const val ENTRANCE_ASSISTANT = 2
    private const val ENTRANCE_APP_LAUNCH = 3
    private const val ENTRANCE_FLOAT_WINDOW = 4
    private const val ENTRANCE_QS_TILE = 5

    /**
     * Reported resolution level for the custom setting, produced by adjustResolutionLevel.
     */
    private const val RESOLUTION_VALUE_ONE_FOR_1440 = 4

    /**
     * Compared with the entrance string by exact, case-sensitive equality.
     */
    private const val ACTION_ASSISTANT = "SystemUIScreenAssistant"
    /**
     * Module name checked with ModuleChecker and used as the class name of both provider requests.
     */
    private const val STR_SETTING_PROVIDER = "SettingDataManagerProvider"
    /**
     * Raw stored resolution level meaning custom; only this raw value triggers the custom
     * resolution and bit rate events in the snapshot.
     */
    private const val CUSTOM_RESOLUTION = 3
    /**
     * 24 hours in milliseconds (24 × 60 × 60 × 1000), compared with differences of
     * SystemClock.elapsedRealtime.
     */
    private const val DAY = 86400000L

    @JvmStatic
    fun onStartRecordTemperature(temperature: Float) {
        // Without an application context the event is dropped silently, with nothing logged.
        val context = AppContext.getContext() ?: return
        RecorderLog.debugConcat(TAG, "onStartRecordTemperature temperature = $temperature")
        val map = hashMapOf<String, String>()
        // Float.toString is used as is, so 41.5f is sent as "41.5".
        map[RECORDER_START_TEMPERATURE_KEY] = temperature.toString()
        StatSender.sendEvent(context, APP_ID, RECORDER_START_TEMPERATURE, map)
    }

    @JvmStatic
    fun onFinishRecordData(temperature: Float, recordTime: String) {
        // Same silent drop as above; recordTime is forwarded as the given string without parsing.
        val context = AppContext.getContext() ?: return
        RecorderLog.debugConcat(TAG, "onFinishRecordData temperature = $temperature recordTime:$recordTime")
        val map = hashMapOf<String, String>()
        map[RECORDER_FINISH_TEMPERATURE_KEY] = temperature.toString()
        map[RECORDER_FINISH_TIME_KEY] = recordTime
        StatSender.sendEvent(context, APP_ID, RECORDER_FINISH_DATA, map)
    }

    @JvmStatic
    fun reportSystemNormalShowTouches(context: Context, isShowTouches: Boolean) {
        RecorderLog.debugConcat(TAG, "system(normal) show_touches changed = $isShowTouches")
        val map = hashMapOf<String, String>()
        // Booleans are encoded as "1" for true and "0" for false; every boolean reporter below
        // uses the same encoding.
        if (isShowTouches) {
            map[SHOW_TOUCHES_SETTINGS_NORMAL_KEY] = "1"
        } else {
            map[SHOW_TOUCHES_SETTINGS_NORMAL_KEY] = "0"
        }
        StatSender.sendEvent(context, APP_ID, SHOW_TOUCHES_SETTINGS_NORMAL, map)
    }

    @JvmStatic
    fun reportSystemExceptionShowTouches(context: Context, isShowTouches: Boolean) {
        RecorderLog.debugConcat(TAG, "system(exception) show_touches changed = $isShowTouches")
        val map = hashMapOf<String, String>()
        if (isShowTouches) {
            map[SHOW_TOUCHES_SETTINGS_EXCEPTION_KEY] = "1"
        } else {
            map[SHOW_TOUCHES_SETTINGS_EXCEPTION_KEY] = "0"
        }
        StatSender.sendEvent(context, APP_ID, SHOW_TOUCHES_SETTINGS_EXCEPTION, map)
    }

    @JvmStatic
    fun reportTouchesState(context: Context, isTouchesEnable: Boolean) {
        val map = hashMapOf<String, String>()
        if (isTouchesEnable) {
            map[RECORDER_TOUCHES_STATE_KEY] = "1"
        } else {
            map[RECORDER_TOUCHES_STATE_KEY] = "0"
        }
        StatSender.sendEvent(context, APP_ID, EVENT_RECORDER_SHOW_TOUCHES, map)
    }

    @JvmStatic
    fun reportMicEnable(context: Context, isMicEnabled: Boolean) {
        val map = hashMapOf<String, String>()
        if (isMicEnabled) {
            map[RECORDER_ENABLE_MIC_KEY] = "1"
        } else {
            map[RECORDER_ENABLE_MIC_KEY] = "0"
        }
        StatSender.sendEvent(context, APP_ID, EVENT_RECORDER_ENABLE_MIC, map)
    }

    @JvmStatic
    fun reportStart(context: Context) {
        // Sent with a null parameter map, whereas reportFinishShare and reportFinishPreview send
        // an empty map.
        StatSender.sendEvent(context, APP_ID, EVENT_RECORDER_START, null)
    }

    @JvmStatic
    fun reportPause(context: Context) {
        StatSender.sendEvent(context, APP_ID, EVENT_RECORDER_PAUSE_RECORDER, null)
    }

    @JvmStatic
    fun reportResume(context: Context) {
        StatSender.sendEvent(context, APP_ID, EVENT_RECORDER_RESUME_RECORDER, null)
    }

    @JvmStatic
    fun reportSpeechStartOnApp(context: Context, appName: String) {
        RecorderLog.debugConcat(TAG, "collectSpeechRecorderStartOnApp, appName = $appName")
        val map = hashMapOf<String, String>()
        // The app name is sent verbatim, with no check for an empty string.
        map[RECORDER_START_ON_APP_KEY] = appName
        StatSender.sendEvent(context, APP_ID, RECORDER_START_GAME_ON_APP, map)
    }

    @JvmStatic
    fun reportSpeechGameState(context: Context, gameState: Int) {
        RecorderLog.debugConcat(TAG, "collectSpeechRecorderStartGameState, gameState = $gameState")
        val map = hashMapOf<String, String>()
        // The game state is sent as a decimal string and is not interpreted here.
        map[RECORDER_START_GAME_KEY] = gameState.toString()
        StatSender.sendEvent(context, APP_ID, RECORDER_START_GAME_STATE, map)
    }

    @JvmStatic
    fun reportRecorderStartEntrance(
        context: Context, entrance: String?, hasFloatController: Boolean
    ) {
        RecorderLog.debugConcat(TAG, "collectRecorderStartEntrance, entrance = $entrance")
        val map = hashMapOf<String, String>()
        // A null entrance sends nothing at all, not even the mode parameter.
        if (entrance != null) {
            // Checks run in order: the assistant action, then entries 0, 1 and 2 of
            // R.array.direct_record_entrance, and the first match wins. For example, an entrance
            // equal to entry 1 with a float controller sends entrance "4" and mode "2". The array
            // is fetched again for each comparison, and a comparison past the end of a shorter
            // array throws.
            if (ACTION_ASSISTANT == entrance) {
                map[RECORDER_ENTRANCE_KEY] = ENTRANCE_ASSISTANT.toString()
            } else if (context.resources.getStringArray(R.array.direct_record_entrance)[0] == entrance) {
                map[RECORDER_ENTRANCE_KEY] = ENTRANCE_APP_LAUNCH.toString()
            } else if (context.resources.getStringArray(R.array.direct_record_entrance)[1] == entrance) {
                map[RECORDER_ENTRANCE_KEY] = ENTRANCE_FLOAT_WINDOW.toString()
            } else if (context.resources.getStringArray(R.array.direct_record_entrance)[2] == entrance) {
                map[RECORDER_ENTRANCE_KEY] = ENTRANCE_QS_TILE.toString()
            } else {
                map[RECORDER_ENTRANCE_KEY] = ENTRANCE_ADB.toString()
            }
            // Mode is reported for every non-null entrance, independent of which entrance matched.
            map[RECORDER_MODE_KEY] =
                (if (!hasFloatController) MODE_RAP else MODE_UP).toString()
            StatSender.sendEvent(context, APP_ID, RECORDER_START_ENTRANCE, map)
        }
    }

    @JvmStatic
    fun reportFrameRate(context: Context, fps: Int) {
        RecorderLog.debugConcat(TAG, "statistic rate  = $fps")
        val map = hashMapOf<String, String>()
        // The frame rate is forwarded as given, with no range check.
        map[RECORDER_FRAME_RATE_KEY] = fps.toString()
        StatSender.sendEvent(context, APP_ID, FRAME_RATE, map)
    }

    @JvmStatic
    fun reportVideoEncoding(context: Context, encoding: Int) {
        RecorderLog.debugConcat(TAG, "statistic video EnCoding  = $encoding")
        val map = hashMapOf<String, String>()
        map[RECORDER_VIDEO_ENCODING_KEY] = encoding.toString()
        StatSender.sendEvent(context, APP_ID, VIDEO_ENCODING, map)
    }

    @JvmStatic
    fun reportResolutionLevel(context: Context, resolutionLevel: Int) {
        RecorderLog.debugConcat(TAG, "statistic resolution level = $resolutionLevel")
        val map = hashMapOf<String, String>()
        map[RECORDER_RESOLUTION_LEVEL_KEY] = resolutionLevel.toString()
        StatSender.sendEvent(context, APP_ID, RESOLUTION_LEVEL, map)
    }

    @JvmStatic
    fun reportCustomResolutionLevel(context: Context, bitRateLevel: Int) {
        RecorderLog.debugConcat(TAG, "statistic custom resolution level = $bitRateLevel")
        val map = hashMapOf<String, String>()
        map[RECORDER_CUSTOM_RESOLUTION_LEVEL_KEY] = bitRateLevel.toString()
        StatSender.sendEvent(context, APP_ID, CUSTOM_RESOLUTION_LEVEL, map)
    }

    @JvmStatic
    fun reportCustomBitRateLevel(context: Context, customBitRateLevel: Int) {
        RecorderLog.debugConcat(TAG, "statistic custom bit rate level = $customBitRateLevel")
        val map = hashMapOf<String, String>()
        map[RECORDER_CUSTOM_BIT_RATE_LEVEL_KEY] = customBitRateLevel.toString()
        StatSender.sendEvent(context, APP_ID, CUSTOM_BIT_RATE_LEVEL, map)
    }

    @JvmStatic
    fun reportSystemSound(context: Context, isOpenSystemSound: Boolean) {
        RecorderLog.debugConcat(TAG, "statistic camera enable = $isOpenSystemSound")
        val map = hashMapOf<String, String>()
        if (isOpenSystemSound) {
            map[RECORDER_SYSTEM_SOUND_KEY] = "1"
        } else {
            map[RECORDER_SYSTEM_SOUND_KEY] = "0"
        }
        StatSender.sendEvent(context, APP_ID, SWITCH_SYSTEM_SOUND, map)
    }

    @JvmStatic
    fun reportControlType(context: Context, isSeedling: Boolean) {
        val map = hashMapOf<String, String>()
        // Control type is sent as a word rather than "1"/"0"; the daily snapshot uses the same two
        // words.
        if (isSeedling) {
            map[RECORDER_CONTROL_TYPE_KEY] = "seedling"
        } else {
            map[RECORDER_CONTROL_TYPE_KEY] = "floatview"
        }
        StatSender.sendEvent(context, APP_ID, RECORDER_BUTTON, map)
    }

    @JvmStatic
    fun reportAutoPauseEnable(context: Context, enable: Boolean) {
        val map = hashMapOf<String, String>()
        if (enable) {
            map[RECORDER_ENABLE_AUTO_PAUSE_KEY] = "1"
        } else {
            map[RECORDER_ENABLE_AUTO_PAUSE_KEY] = "0"
        }
        StatSender.sendEvent(context, APP_ID, SWITCH_AUTO_PAUSE, map)
    }

    @JvmStatic
    fun reportCameraEnable(context: Context, enable: Boolean) {
        val map = hashMapOf<String, String>()
        if (enable) {
            map[RECORDER_ENABLE_CAMERA_KEY] = "1"
        } else {
            map[RECORDER_ENABLE_CAMERA_KEY] = "0"
        }
        StatSender.sendEvent(context, APP_ID, SWITCH_ENABLE_CAMERA, map)
    }

    @JvmStatic
    fun reportSettingsIn(context: Context, entrance: String) {
        RecorderLog.debugConcat(TAG, "statistic settings in ")
        val map = hashMapOf<String, String>()
        // The entrance is forwarded verbatim; it is not mapped to the numeric codes used by
        // reportRecorderStartEntrance.
        map[RECORDER_SETTINGS_IN_KEY] = entrance
        StatSender.sendEvent(context, APP_ID, CLICK_SETTINGS_IN, map)
    }

    @JvmStatic
    fun reportQuit(context: Context) {
        StatSender.sendEvent(context, APP_ID, RECORD_QUIT, null)
    }

    @JvmStatic
    fun reportExpandFloatView(context: Context, timeLong: Int) {
        val map = hashMapOf<String, String>()
        // The duration is sent as a decimal string and no unit conversion is applied here.
        map[RECORDER_EXPAND_FLOAT_VIEW_KEY] = timeLong.toString()
        StatSender.sendEvent(context, APP_ID, EXPAND_FLOAT_VIEW, map)
    }

    @JvmStatic
    fun reportCollapseFloatView(context: Context, timeLong: Int) {
        val map = hashMapOf<String, String>()
        map[RECORDER_COLLAPSE_FLOAT_VIEW_KEY] = timeLong.toString()
        StatSender.sendEvent(context, APP_ID, COLLAPSE_FLOAT_VIEW, map)
    }

    @JvmStatic
    fun reportClickEvent(context: Context, position: String) {
        RecorderLog.debugConcat(TAG, "clickEvent position = $position")
        val map = hashMapOf<String, String>()
        map[CLICK_POSITION_KEY] = position
        // The event name is an inline literal rather than one of the constants above.
        StatSender.sendEvent(context, APP_ID, "event_click", map)
    }

    @JvmStatic
    fun reportStaticForChoose(recorderSettings: RecorderSettings, context: Context) {
        // Public entry to the choice-settings part of the snapshot; it sends without the daily
        // throttle, which only reportAllRecordSettings applies.
        reportStaticRecorderSettings(recorderSettings, context)
    }

    @JvmStatic
    fun reportStaticForSwitch(recorderSettings: RecorderSettings, context: Context) {
        // Public entry to the switch part of the snapshot; like reportStaticForChoose, it is not
        // throttled.
        reportStaticSwitchStates(recorderSettings, context)
    }

    @JvmStatic
    fun reportAllRecordSettings(context: Context) {
        // Returns immediately; the settings reads and the reflective provider calls run on the IO
        // dispatcher in GlobalScope, so the job is tied to no caller's lifecycle and the caller
        // cannot cancel it.
        GlobalScope.launch(Dispatchers.IO) {
            val recorderSettings = RecorderSettings.getInstance(context)
            val lastReportTime = recorderSettings.getDcsStaticReport(context)
            val timeNow = SystemClock.elapsedRealtime()
            // The static settings are reported at most once a day
            val reportedWithinDay = lastReportTime != 0L && (timeNow - lastReportTime) in 0L until DAY
            RecorderLog.debugConcat(TAG, "reportAllRecordSetting lastReportTime:$lastReportTime,timeNow:$timeNow,notReport:$reportedWithinDay")
            if (!reportedWithinDay) {
                // The timestamp is stored before any event is sent, so a repeat call within 24
                // hours skips even if sending went wrong. Switch states are sent first, then the
                // choice settings.
                recorderSettings.setDcsStaticReport(context, timeNow)
                reportStaticForSwitch(recorderSettings, context)
                reportStaticForChoose(recorderSettings, context)
            }
        }
    }

    @JvmStatic
    fun reportStopReason(context: Context, reason: String) {
        val map = hashMapOf<String, String>()
        // The reason string is forwarded verbatim.
        map[RECORDER_STOP_REASON_KEY] = reason
        StatSender.sendEvent(context, APP_ID, RECORDER_STOP_REASON, map)
    }

    @JvmStatic
    fun reportErrType(context: Context, errType: String) {
        val map = hashMapOf<String, String>()
        // The error type string is forwarded verbatim.
        map[RECORDER_ERR_TYPE_KEY] = errType
        StatSender.sendEvent(context, APP_ID, RECORDER_ERR_TYPE, map)
    }

    @JvmStatic
    fun reportTrackInterval(context: Context, interval: String) {
        RecorderLog.debugConcat(TAG, "collectTrackInterval Interval = $interval")
        val map = hashMapOf<String, String>()
        // The interval is forwarded as a string; no parsing or unit handling happens here.
        map[TRACK_INTERVAL_KEY] = interval
        StatSender.sendEvent(context, APP_ID, TRACK_INTERVAL, map)
    }

    @JvmStatic
    fun reportFinishShare(context: Context) {
        // Sent with an empty map, not null.
        StatSender.sendEvent(context, APP_ID, RECORDER_FINISH_SHARE, hashMapOf())
    }

    @JvmStatic
    fun reportFinishPreview(context: Context) {
        StatSender.sendEvent(context, APP_ID, RECORDER_FINISH_PREVIEW, hashMapOf())
    }

    private fun reportStaticRecorderSettings(recorderSettings: RecorderSettings, context: Context) {
        // Frame rate and encoding are reported as the raw integers held by RecorderSettings,
        // without remapping.
        val frameRate = recorderSettings.frameRate
        var map = mapOf(RECORDER_FRAME_RATE_KEY to frameRate.toString())
        StatSender.sendEvent(context, APP_ID, STATIC_FRAME_RATE, map)
        val videoEncoding = recorderSettings.videoEncoding
        map = mapOf(RECORDER_VIDEO_ENCODING_KEY to videoEncoding.toString())
        StatSender.sendEvent(context, APP_ID, STATIC_VIDEO_ENCODING, map)
        // 1440 support decides both the level remap below and the plus-one shift of the custom
        // values.
        val supportSupport1440 = RecorderPlatformUtil.isSupport1440(context)
        // This is the raw provider level, or -1 when the provider is missing or the call fails.
        // adjustResolutionLevel turns -1 into -2 on 1440 devices and keeps -1 otherwise.
        val resolutionLevel = getResolutionValue(context)
        map = mapOf(RECORDER_RESOLUTION_LEVEL_KEY to adjustResolutionLevel(supportSupport1440, resolutionLevel).toString())
        StatSender.sendEvent(context, APP_ID, STATIC_RESOLUTION_LEVEL, map)

        // Compared with the raw level, not the adjusted one, so only a raw 3 sends the two custom
        // events.
        if (resolutionLevel == CUSTOM_RESOLUTION) {
            var customResolutionLevel = getCustomResolutionValue(context)
            var customBitRateLevel = recorderSettings.getCustomBitRateLevel()
            // On 1440 devices both custom values shift up by one. For example, custom resolution 0
            // and bit rate 2 are sent as "1" and "3", and a failed custom read of -1 is sent as
            // "0".
            if (supportSupport1440) {
                customResolutionLevel += 1
                customBitRateLevel += 1
            }
            RecorderLog.debugConcat(TAG, "reportStaticForChoose customResolution:$customResolutionLevel customBitRate:$customBitRateLevel")
            map = mapOf(RECORDER_CUSTOM_RESOLUTION_LEVEL_KEY to customResolutionLevel.toString())
            StatSender.sendEvent(context, APP_ID, STATIC_CUSTOM_RESOLUTION_LEVEL, map)
            map = mapOf(RECORDER_CUSTOM_BIT_RATE_LEVEL_KEY to customBitRateLevel.toString())
            StatSender.sendEvent(context, APP_ID, STATIC_CUSTOM_BIT_RATE_LEVEL, map)
        }
        // The control-type event is sent from this callback, and only when it receives true; map
        // is the same local, reassigned inside the lambda. The summary log below does not include
        // the control type.
        SeedlingCommonUtil.querySeedlingSwitch(context) {
            RecorderLog.debugConcat(TAG, "reportStaticForChoose support seedling:$it")
            if (!it) return@querySeedlingSwitch
            map = mapOf(RECORDER_CONTROL_TYPE_KEY to if (recorderSettings.isSeedlingType) "seedling" else "floatview")
            StatSender.sendEvent(context, APP_ID, STATIC_RECORDER_CONTROL_TYPE, map)
        }
        RecorderLog.debugConcat(TAG, "reportStaticForChoose frameRate:$frameRate videoEncoding:$videoEncoding resolutionLevel:$resolutionLevel")
    }

    private fun reportStaticSwitchStates(recorderSettings: RecorderSettings, context: Context) {
        // The pair holds the system sound flag first and the microphone flag second, each already
        // "1" or "0".
        val switchStates = audioSwitchState(recorderSettings.audioSource)
        var map = mapOf(RECORDER_SYSTEM_SOUND_KEY to switchStates.first)
        StatSender.sendEvent(context, APP_ID, STATIC_RECORD_SYSTEM_SOUND, map)
        map = mapOf(RECORDER_ENABLE_MIC_KEY to switchStates.second)
        StatSender.sendEvent(context, APP_ID, STATIC_RECORD_MIC, map)
        val cameraSwitch = if (recorderSettings.isCameraEnabled) "1" else "0"
        map = mapOf(RECORDER_ENABLE_CAMERA_KEY to cameraSwitch)
        StatSender.sendEvent(context, APP_ID, STATIC_CAMERA_SWITCH, map)
        // Unlike the camera flag, the touches state needs the context to be read.
        val isShowTouches = if (recorderSettings.isRecordTouchesEnabled(context)) "1" else "0"
        map = mapOf(RECORDER_TOUCHES_STATE_KEY to isShowTouches)
        StatSender.sendEvent(context, APP_ID, STATIC_TOUCHES_SWITCH, map)
        RecorderLog.debugConcat(TAG, "reportStaticForSwitch audioSwitchState:$switchStates cameraSwitch:$cameraSwitch isShowTouches:$isShowTouches")
    }

    private fun audioSwitchState(audioSource: Int): Pair<String, String> {
        var internalAudio = "0"
        var micAudio = "0"
        // Any audio source other than 1, 4 or 2 leaves both flags at "0".
        when (audioSource) {
            // internal audio only
            1 -> internalAudio = "1"
            // internal audio and microphone
            4 -> {
                internalAudio = "1"
                micAudio = "1"
            }
            // microphone only
            2 -> micAudio = "1"
        }
        var systemSound = "0"
        // Without internal audio recording, system sound is reported as "0" even for sources 1 and
        // 4, while the mic flag is unaffected; for example, source 4 gives ("0", "1").
        if (RecorderPlatformUtil.hasInternalAudioRecord()) {
            systemSound = internalAudio
        }
        return Pair(systemSound, micAudio)
    }

    // Maps the stored resolution level onto the reported scale, where custom is reported as 4
    @JvmStatic
    fun adjustResolutionLevel(
        supportSupport1440: Boolean, resolutionLevel: Int
    ): Int {
        // On 1440 devices raw 0 becomes 3, 3 (custom) becomes 4, and anything else drops by one,
        // so 1 becomes 0, 2 becomes 1 and a failed read of -1 becomes -2.
        var rLevel = resolutionLevel
        if (supportSupport1440) {
            rLevel = when (rLevel) {
                0 -> 3
                CUSTOM_RESOLUTION -> RESOLUTION_VALUE_ONE_FOR_1440
                else -> rLevel - 1
            }
        } else if (resolutionLevel >= CUSTOM_RESOLUTION) {
            rLevel = RESOLUTION_VALUE_ONE_FOR_1440
        }
        return rLevel
    }

    private fun getResolutionValue(context: Context): Int {
        RecorderLog.debugConcat(TAG, "getResolutionValue")
        // When the module is missing, returns -1 before any lookup or reflection.
        if (!ModuleChecker.isAvailable(STR_SETTING_PROVIDER)) {
            RecorderLog.debug("do not contain setting")
            return -1
        }
        val actionRequest = ActionRequest.Builder(STR_SETTING_PROVIDER, "getResolutionValue").setContext(context)
            .build()
        // Resolve the provider's class and action method, then invoke it reflectively
        val clazz = ClassRegistry.getRegisteredClass(actionRequest.className)
        // CallResult gathers a status code and a value; every failure path leaves a non-success
        // code, and the check at the end turns that into -1.
        val callResult = CallResult<Int>()
        // When the interceptor returns true it is treated as having handled the request, the
        // reflective path is skipped, and whatever it put into callResult decides the result.
        if (!RequestInterceptor.intercept(actionRequest, callResult)) {
            val method = StitchManager.findActionMethod(clazz, actionRequest.action)
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + actionRequest.className + ",action = " + actionRequest.action)
                // Each failure sets its own code: -100 for no method, -2 for no instance, -3 for a
                // non-Int result, and -101, -102 or -999 for exceptions. Callers only ever see -1
                // for all of them.
                callResult.setCode(-100)
            } else {
                val isStatic = Modifier.isStatic(method.modifiers)
                // Static methods are invoked with a null receiver; otherwise an instance comes
                // from ComponentInstanceProvider. If the registry returned null for clazz, the
                // non-null assertion throws here, outside the try, and the exception reaches the
                // caller.
                val instance = if (isStatic) null else ComponentInstanceProvider.getInstance(actionRequest.className, clazz!!)
                if (!isStatic && instance == null) {
                    callResult.setCode(-2)
                    Logger.warn("StitchManager", "instance is null execptoin, return")
                } else {
                    try {
                        // With arguments the call goes through StitchManager.invokeAction;
                        // otherwise the method is invoked with no arguments.
                        val value = if (actionRequest.args != null) {
                            StitchManager.INSTANCE.invokeAction(method, instance, actionRequest.args!!, null)
                        } else {
                            method.invoke(instance)
                        }
                        // Only an Int result is accepted, and a boxed Integer returned by
                        // reflection passes this check.
                        if (value is Int) {
                            callResult.setValue(value)
                            callResult.setCode(0)
                        } else {
                            callResult.setCode(-3)
                        }
                    } catch (e: IllegalAccessException) {
                        callResult.setCode(-101)
                        Logger.logException("StitchManager", "execute", e)
                    } catch (e: InvocationTargetException) {
                        callResult.setCode(-102)
                        Logger.logException("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        callResult.setCode(-999)
                        Logger.logException("StitchManager", "execute", e)
                    }
                }
            }
        }
        if (!callResult.isSuccess()) {
            return -1
        }
        // A success that carries no value still yields -1.
        return callResult.getValue() ?: -1
    }

    /**
     * Same request and reflection steps as getResolutionValue, differing only in the action name,
     * so a change to one should be made to both.
     */
    private fun getCustomResolutionValue(context: Context): Int {
        RecorderLog.debugConcat(TAG, "getCustomResolutionValue")
        if (!ModuleChecker.isAvailable(STR_SETTING_PROVIDER)) {
            RecorderLog.debug("do not contain setting")
            return -1
        }
        val actionRequest = ActionRequest.Builder(STR_SETTING_PROVIDER, "getCustomResolutionValue")
            .setContext(context).build()
        // Resolve the provider's class and action method, then invoke it reflectively
        val clazz = ClassRegistry.getRegisteredClass(actionRequest.className)
        val callResult = CallResult<Int>()
        if (!RequestInterceptor.intercept(actionRequest, callResult)) {
            val method = StitchManager.findActionMethod(clazz, actionRequest.action)
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + actionRequest.className + ",action = " + actionRequest.action)
                callResult.setCode(-100)
            } else {
                val isStatic = Modifier.isStatic(method.modifiers)
                val instance = if (isStatic) null else ComponentInstanceProvider.getInstance(actionRequest.className, clazz!!)
                if (!isStatic && instance == null) {
                    callResult.setCode(-2)
                    Logger.warn("StitchManager", "instance is null execptoin, return")
                } else {
                    try {
                        val value = if (actionRequest.args != null) {
                            StitchManager.INSTANCE.invokeAction(method, instance, actionRequest.args!!, null)
                        } else {
                            method.invoke(instance)
                        }
                        if (value is Int) {
                            callResult.setValue(value)
                            callResult.setCode(0)
                        } else {
                            callResult.setCode(-3)
                        }
                    } catch (e: IllegalAccessException) {
                        callResult.setCode(-101)
                        Logger.logException("StitchManager", "execute", e)
                    } catch (e: InvocationTargetException) {
                        callResult.setCode(-102)
                        Logger.logException("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        callResult.setCode(-999)
                        Logger.logException("StitchManager", "execute", e)
                    }
                }
            }
        }
        if (!callResult.isSuccess()) {
            return -1
        }
        return callResult.getValue() ?: -1
    }
}
