/*
 * Lets an outside caller read and change screen-recorder settings through ContentProvider.call,
 * and answers with Bundles that hold card text, TTS text and option lists. call() reads a snapshot
 * of the current settings from RecorderSettings and refuses every request while the recorder
 * service is running. It then dispatches on the method string. Some cases write a setting directly
 * and return null. Query helpers build switch cards (type 1) or option-list cards (type 3) whose
 * items are serialized with Gson. Set helpers write the chosen value and return the refreshed item
 * list. Every helper reads and writes the mDataManager field, and only call() assigns it, so the
 * helpers depend on call() having run first. The other ContentProvider operations store nothing.
 */
package com.oplus.screenrecorder.setting;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;

import app.display.AppContext;
import app.display.EncoderCapabilityHelper;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.RecorderServiceHelper;
import app.display.RecorderSettings;
import app.display.SeedlingCommonUtil;

import dialog.ConfigLoader;

import app.frame.SettingsPageProvider;

import org.json.JSONObject;

import kotlin.Pair;

public class XiaoBuApiProvider extends ContentProvider {
    private static final String TAG = "XiaoBuApiProvider";
    /**
     * Method names matched by the switch in call(). The _TTS constants next to them are the reply
     * text and speech that go back with those methods. The open and close names are also put into
     * switch cards, so the caller can send them back to toggle the switch.
     */
    private static final String OPEN_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS = "open_screen_recorder_fluid_cloud_reminder_switch";
    private static final String OPEN_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS_TTS = "好的，已为你打开允许流体云提醒";
    private static final String CLOSE_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS = "close_screen_recorder_fluid_cloud_reminder_switch";
    private static final String CLOSE_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS_TTS = "好的，已为你关闭允许流体云提醒";
    private static final String QUERY_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS = "query_screen_recorder_fluid_cloud_reminder_settings";
    private static final String QUERY_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS_TTS = "为您找到查看允许流体云提醒的相关设置项";
    private static final String OPEN_FRONT_CAMERA_WHILE_RECORDING_SCREEN = "open_front_camera_while_recording_screen";
    private static final String CLOSE_FRONT_CAMERA_WHILE_RECORDING_SCREEN = "close_front_camera_while_recording_screen";
    private static final String QUERY_FRONT_CAMERA_RELATED_SETTINGS_WHILE_RECORDING_SCREEN_SETTINGS = "query_front_camera_related_settings_while_recording_screen_settings";
    private static final String OPEN_RECORDING_MICROPHONE_SOUND = "open_recording_microphone_sound";
    private static final String CLOSE_RECORDING_MICROPHONE_SOUND = "close_recording_microphone_sound";
    private static final String OPEN_RECORDING_SYSTEM_SOUND = "open_recording_system_sound";
    private static final String CLOSE_RECORDING_SYSTEM_SOUND = "close_recording_system_sound";
    private static final String QUERY_RECORD_PRIVACY_PROTECTION_SETTINGS = "query_record_privacy_protection_settings";
    private static final String OPEN_RECORD_PRIVACY_PROTECTION_SWITCH = "open_record_privacy_protection_switch";
    private static final String CLOSE_RECORD_PRIVACY_PROTECTION_SWITCH = "close_record_privacy_protection_switch";
    private static final String QUERY_RECORD_SCREEN_CLICK_ACTION_RELATED_SETTINGS_WHILE_RECORDING_SCREEN_SETTINGS = "query_record_screen_click_action_related_settings_while_recording_screen_settings";
    private static final String OPEN_RECORD_SCREEN_CLICK_ACTION = "open_record_screen_click_action";
    private static final String CLOSE_RECORD_SCREEN_CLICK_ACTION = "close_record_screen_click_action";
    private static final String QUERY_SCREEN_RECORDER_DEFINITION_SETTINGS = "query_screen_recorder_definition_settings";
    private static final String QUERY_SCREEN_RECORDER_FRAME_RATE_SETTINGS = "query_screen_recorder_frame_rate_settings";
    private static final String QUERY_SCREEN_RECORDER_VIDEO_CODE_SETTINGS = "query_screen_recorder_video_code_settings";
    private static final String QUERY_SCREEN_RECORDING_CONTROL_METHOD_SETTINGS = "query_screen_recording_control_method_settings";
    /**
     * Reply used when the camera permission is missing. In that case the settings activity is
     * opened, so the text tells the user that a page was opened rather than that the camera was
     * enabled.
     */
    private static final String OPEN_FRONT_CAMERA_WHILE_RECORDING_SCREEN_FAIL_TTS = "好的，已为你打开录屏时的前置摄像头设置页";
    /**
     * Option values written into list items and compared with the values that come back in extras.
     * STATUS_BAR_CONTROL corresponds to seedling type true and FLOATING_WINDOW_CONTROL to false.
     * HIGH, MEDIUM and LOW correspond to resolution levels 0, 1 and 2.
     */
    private static final String STATUS_BAR_CONTROL = "状态栏控制";
    private static final String FLOATING_WINDOW_CONTROL = "浮窗控制";
    private static final String HIGH = "高";
    private static final String MEDIUM = "中";
    private static final String LOW = "低";
    /**
     * Frame-rate option strings sent in list items. The stored values are the ints FRAME_RATE_60,
     * FRAME_RATE_30 and FRAME_RATE_0, and the set helper turns each string back into one of them.
     */
    private static final String FPS_60 = "60";
    private static final String FPS_30 = "30";
    private static final String DYNAMIC_FRAME_RATE = "动态频率";
    private static final String H264 = "H264";
    private static final String H265 = "H265";
    private static final String SET_SCREEN_DEFINITION_BIT_RATE = "set_screen_definition_bit_rate";
    private static final String VIEW_RECORD_PRIVACY_PROTECTION_SETTING_TTS = "为您找到录屏隐私保护设置项";
    private static final String VIEW_SCREEN_CLICK_ACTION_SETTING_TTS = "为您找到记录屏幕点击动作设置项";
    private static final String VIEW_FRAME_RATE_SETTING_TTS = "为您找到屏幕录制帧率设置项";
    private static final String SET_SCREEN_RECORDER_FRAME_RATE = "set_screen_recorder_frame_rate";
    private static final String SET_DECREASE_SCREEN_RECORDER_FRAME_RATE = "set_decrease_screen_recorder_frame_rate";
    private static final String SET_INCREASE_SCREEN_RECORDER_FRAME_RATE = "set_increase_screen_recorder_frame_rate";
    private static final String VIEW_FRONT_CAMERA_SETTING_TTS = "为您找到前置摄像头设置项";
    private static final String VIEW_DEFINITION_SETTING_TTS = "为您找到屏幕录制清晰度设置项";
    private static final String SET_SCREEN_RECORDER_DEFINITION = "set_screen_recorder_definition";
    private static final String SET_SCREEN_RECORDER_VIDEO_CODE = "set_screen_recorder_video_code";
    private static final String SET_SCREEN_RECORDING_CONTROL_METHOD = "set_screen_recording_control_method";
    private static final String VIEW_CONTROL_METHOD_SETTING_TTS = "为您找到录屏控制方式设置项";
    private static final String VIEW_VIDEO_CODE_SETTING_TTS = "为您找到屏幕录制视频编码设置项";
    /**
     * The literal four-character string "null", compared with equals. A missing extras key gives a
     * Java null, which matches none of the branches that test this constant.
     */
    private static final String NULL = "null";
    /**
     * Stored code for the dynamic frame rate. The DYNAMIC_FRAME_RATE item is marked selected when
     * the stored rate is 0, and choosing that item writes 0.
     */
    private static final int FRAME_RATE_0 = 0;
    private static final int FRAME_RATE_60 = 60;
    private static final int FRAME_RATE_30 = 30;
    /**
     * Stored encoding codes: 1 is H.264 and 0 is H.265. The video-code query marks H.265 for any
     * stored value other than 1.
     */
    private static final int VIDEO_ENCODING_H264 = 1;
    private static final int VIDEO_ENCODING_H265 = 0;
    /**
     * Fourth resolution level, set only by SET_SCREEN_DEFINITION_BIT_RATE. No definition list item
     * stands for it.
     */
    private static final int DEFINITION_LEVEL_3 = 3;
    /**
     * Each key is used twice. It names the item key inside the list JSON, and it is the extras key
     * the matching set method reads. The caller therefore sends the chosen item's value back under
     * the same key.
     */
    private static final String FRAME_RATE_LEVEL = "frame_rate_level";
    private static final String CONTROL_MODE = "control_mode";
    private static final String DEFINITION = "definition";
    private static final String VIDEO_CODING_TYPES = "video_coding_types";
    //卡片返回信息，ui类型，文本回复，回复tts，开关卡片的开关状态
    private static final String APIPROXY_BIZ_CODE = "apiproxy_biz_code";
    /**
     * Card type 1 bundles carry a switch status plus open and close method names. Card type 3
     * bundles carry a param-list method name and the list JSON.
     */
    private static final String APIPROXY_BIZ_UI_CARD_TYPE = "apiproxy_biz_ui_card_type";
    private static final String APIPROXY_BIZ_TEXT = "apiproxy_biz_text";
    private static final String APIPROXY_BIZ_TTS = "apiproxy_biz_tts";
    /**
     * 1 means on and 0 means off.
     */
    private static final String APIPROXY_BIZ_SWITCH_STATUS = "apiproxy_biz_switch_status";
    private static final String APIPROXY_BIZ_SWITCH_OPEN_API = "apiproxy_biz_switch_open_api";
    private static final String APIPROXY_BIZ_SWITCH_CLOSE_API = "apiproxy_biz_switch_close_api";
    //卡片列表信息，列表参数回传api，列表内容，可跳转信息
    private static final String APIPROXY_BIZ_PARAM_LIST_API = "apiproxy_biz_param_list_api";
    private static final String APIPROXY_BIZ_LIST_ITEM_JSON = "apiproxy_biz_list_item_json";
    private static final String APIPROXY_BIZ_LIST_JUMP_DATA = "apiproxy_biz_jump_data";

    /**
     * Replaced with RecorderSettings.getInstance(context) at the start of every call(). It stays
     * null until the first call, which is why the audio helpers check it for null before writing.
     */
    private RecorderSettings mDataManager;

    /**
     * 获得状态文本
     */
    private String getStatusText(int textId, int index) {
        // Returns the entry at index, or null when index is outside the array. For example, a
        // three-entry array returns null for index 3 or -1, and the list items then carry a null
        // title.
        String[] statusArray = AppContext.getContext().getResources().getStringArray(textId);
        if (index <= statusArray.length - 1 && index >= 0) {
            return statusArray[index];
        }
        return null;
    }

    /**
     * 跳转到录屏设置页面
     */
    private void jumpRecordSettingsActivity(Context context, boolean shouldJumpClaritySettingsPage, boolean shouldRequestCameraPermission) {
        RecorderLog.debugConcat(TAG,"jumpRecordSettingsActivity() shouldJumpClaritySettingsPage is " + shouldJumpClaritySettingsPage);
        // The two extras tell RecordSettingsActivity whether to go to the clarity page and whether
        // to request permissions. FLAG_ACTIVITY_NEW_TASK is needed because a provider's Context is
        // not an Activity, and Android refuses to start an activity from such a context without
        // it.
        Intent intent = new Intent(context, RecordSettingsActivity.class);
        intent.putExtra("shouldJumpClaritySettingsPage", shouldJumpClaritySettingsPage);
        intent.putExtra("shouldRequestPermissions", shouldRequestCameraPermission);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private String newBuildJumpDataString() {
        // Builds jump data of type 3 with the app package, an action, and an extra that sets
        // jump_seedling_setting to true. Only the fluid-cloud cards use it.
        JSONObject jumpData = new JSONObject();
        try {
            jumpData.put("type", 3);
            JSONObject data = new JSONObject();
            data.put("packageName", "com.oplus.screenrecorder");
            data.put("actionName", "oplus.intent.action.SCREEN_RECORDER_JUMP");
            JSONObject extra = new JSONObject();
            extra.put("jump_seedling_setting", true);
            data.put("extra", extra);
            jumpData.put("data", data);
        } catch (Exception ex) {
            RecorderLog.warn(TAG,"Error information: " + ex.getMessage());
            return "";
        }
        return jumpData.toString();
    }

    /**
     * Same shape as newBuildJumpDataString, but with the settings action and no extra. The list
     * cards and the privacy card use this one.
     */
    private String buildJumpDataString() {
        JSONObject jumpData = new JSONObject();
        try {
            jumpData.put("type", 3);
            JSONObject data = new JSONObject();
            data.put("packageName", "com.oplus.screenrecorder");
            data.put("actionName", "oplus.intent.action.SCREENRECORDER_SETTINGS");
            jumpData.put("data", data);
        } catch (Exception ex) {
            RecorderLog.warn(TAG,"Error information: " + ex.getMessage());
            return "";
        }
        return jumpData.toString();
    }

    private void sysAudioSwitchSync(int audioSource, boolean open) {
        RecorderLog.debugConcat(TAG,"sysAudioSwitchSync audioSourceValue:" + audioSource + " openSysAudioRecord:" + open);
        // audio source: 0 none, 1 system sound, 2 microphone, 4 both
        int newAudioSourceMode = -1;
        // Adding system sound maps 2 to 4 and 0 to 1. Removing it maps 4 to 2 and 1 to 0. A source
        // that already has the requested state leaves -1. For example, opening system sound when
        // the source is 1 or 4 keeps -1.
        if (open) {
            if (audioSource == 2) {
                newAudioSourceMode = 4;
            } else if (audioSource == 0) {
                newAudioSourceMode = 1;
            }
        } else {
            if (audioSource == 4) {
                newAudioSourceMode = 2;
            } else if (audioSource == 1) {
                newAudioSourceMode = 0;
            }
        }
        // When no transition applies, or mDataManager is unset, nothing is written and the error
        // is logged. Because of this, an open or close request for a switch that is already in
        // that state changes nothing.
        if (newAudioSourceMode != -1 && mDataManager != null) {
            mDataManager.setAudioSource(newAudioSourceMode);
        } else {
            RecorderLog.errorConcat(TAG,"sysAudioSwitchSync err newAudioSourceValue:" + newAudioSourceMode);
        }
    }

    private void micAudioSwitchSync(int audioSource, boolean open) {
        RecorderLog.debugConcat(TAG,"micAudioSwitchSync audioSourceValue:" + audioSource + " openSysAudioRecord:" + open);
        // audio source: 0 none, 1 system sound, 2 microphone, 4 both
        int newAudioSourceMode = -1;
        // Mirror of sysAudioSwitchSync for the microphone. Adding it maps 1 to 4 and 0 to 2.
        // Removing it maps 4 to 1 and 2 to 0. For example, closing the microphone when the source
        // is 4 (both) writes 1, so only system sound remains.
        if (open) {
            if (audioSource == 1) {
                newAudioSourceMode = 4;
            } else if (audioSource == 0) {
                newAudioSourceMode = 2;
            }
        } else {
            if (audioSource == 4) {
                newAudioSourceMode = 1;
            } else if (audioSource == 2) {
                newAudioSourceMode = 0;
            }
        }
        if (newAudioSourceMode != -1 && mDataManager != null) {
            mDataManager.setAudioSource(newAudioSourceMode);
        } else {
            RecorderLog.errorConcat(TAG,"micAudioSwitchSync err newAudioSourceValue:" + newAudioSourceMode);
        }
    }

    private Bundle openFrontCameraWhileRecordingScreen(Context context, Bundle bundle, boolean cameraEnable) {
        //判断是否有摄像头权限
        if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mDataManager.setCameraEnabled(true);
        } else {
            RecorderLog.debugConcat(TAG,"No permission for front camera,Or the front camera has been turned on");
            // Without the permission, the settings activity is opened with the permission-request
            // flag set. The bundle gets biz code 1 and the fail text, which says the settings page
            // was opened.
            jumpRecordSettingsActivity(context, false, true);
            bundle.putInt(APIPROXY_BIZ_CODE, 1);
            bundle.putString(APIPROXY_BIZ_TEXT, OPEN_FRONT_CAMERA_WHILE_RECORDING_SCREEN_FAIL_TTS);
            bundle.putString(APIPROXY_BIZ_TTS, OPEN_FRONT_CAMERA_WHILE_RECORDING_SCREEN_FAIL_TTS);
            return bundle;
        }
        return null;
    }

    /**
     * 查看录屏流体云提醒设置
     */
    private Bundle queryAllowFluidCloudAlertsSettings(Context context, Bundle mBundle) {
        // This call runs before the static seedlingSwitchState flag is read below; keep that order.
        SeedlingCommonUtil.getSeedlingSwitchState(context);
        // Switch card. Its status comes from the static SeedlingCommonUtil.seedlingSwitchState
        // flag, refreshed by the call above, and its open and close names route back into
        // setAllowFluidCloudAlertsSettings.
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 1);
        mBundle.putString(APIPROXY_BIZ_TEXT, QUERY_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, QUERY_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS_TTS);
        mBundle.putInt(APIPROXY_BIZ_SWITCH_STATUS, SeedlingCommonUtil.seedlingSwitchState ? 1 : 0);
        mBundle.putString(APIPROXY_BIZ_SWITCH_OPEN_API, OPEN_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS);
        mBundle.putString(APIPROXY_BIZ_SWITCH_CLOSE_API, CLOSE_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS);
        // Uses the seedling-setting variant of the jump data, unlike the other cards.
        mBundle.putString(APIPROXY_BIZ_LIST_JUMP_DATA, newBuildJumpDataString());
        return mBundle;
    }

    /**
     * 查看录屏时的前置摄像头设置
     * #前置摄像头开关状态#
     */
    private Bundle queryFrontCameraRelatedSettingsWhileRecordingScreenSettings(boolean cameraEnable, Bundle mBundle) {
        // cameraEnable is the value call() read before dispatch, so the card shows the state from
        // the start of this request.
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 1);
        mBundle.putString(APIPROXY_BIZ_TEXT, VIEW_FRONT_CAMERA_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, VIEW_FRONT_CAMERA_SETTING_TTS);
        mBundle.putInt(APIPROXY_BIZ_SWITCH_STATUS, (cameraEnable) ? 1 : 0);
        mBundle.putString(APIPROXY_BIZ_SWITCH_OPEN_API, OPEN_FRONT_CAMERA_WHILE_RECORDING_SCREEN);
        mBundle.putString(APIPROXY_BIZ_SWITCH_CLOSE_API, CLOSE_FRONT_CAMERA_WHILE_RECORDING_SCREEN);
        return mBundle;
    }

    /**
     * 查看录屏时的录屏点击动作设置
     */
    private Bundle queryRecordScreenClickActionRelatedSettingsWhileRecordingScreenSettings(boolean recordTouches, Bundle mBundle) {
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 1);
        mBundle.putString(APIPROXY_BIZ_TEXT, VIEW_SCREEN_CLICK_ACTION_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, VIEW_SCREEN_CLICK_ACTION_SETTING_TTS);
        mBundle.putInt(APIPROXY_BIZ_SWITCH_STATUS, (recordTouches) ? 1 : 0);
        mBundle.putString(APIPROXY_BIZ_SWITCH_OPEN_API, OPEN_RECORD_SCREEN_CLICK_ACTION);
        mBundle.putString(APIPROXY_BIZ_SWITCH_CLOSE_API, CLOSE_RECORD_SCREEN_CLICK_ACTION);
        return mBundle;
    }

    /**
     * 查看屏幕录制清晰度设置
     * #传输的参数集#
     */
    private Bundle queryScreenRecorderDefinitionSettings(Context context, Bundle mBundle) {
        // The level from SettingsPageProvider is passed to getResolutionLevel, and the level it
        // returns decides which item is marked.
        int defaultResolution = new SettingsPageProvider(context).getLevel();
        RecorderLog.debugConcat(TAG," defaultResolution = " + defaultResolution);
        // Four flags cover levels 0 to 3, but only the first three become list items. After
        // SET_SCREEN_DEFINITION_BIT_RATE stores level 3, select[3] is set and none of the shown
        // items is selected.
        boolean[] select = {false, false, false, false};
        int settingLevel = mDataManager.getResolutionLevel(defaultResolution);
        String settingName = AppContext.getContext().getString(R.string.resolution);
        String title1 = getStatusText(R.array.recorder_video_resolution_title_names, 0);
        String title2 = getStatusText(R.array.recorder_video_resolution_title_names, 1);
        String title3 = getStatusText(R.array.recorder_video_resolution_title_names, 2);
        if (settingLevel == 0) {
            select[0] = true;
        } else if (settingLevel == 1) {
            select[1] = true;
        } else if (settingLevel == 2) {
            select[2] = true;
        } else if (settingLevel == DEFINITION_LEVEL_3) {
            select[3] = true;
        } else {
            RecorderLog.debugConcat(TAG,"There is a problem with the realResolution parameter , is " + settingLevel);
        }
        // Item order High, Medium, Low matches title indices 0, 1 and 2 and levels 0, 1 and 2.
        // setScreenRecorderDefinition relies on the same order.
        BreenoDataItem[] mBreenoDataList = new BreenoDataItem[]{
                new BreenoDataItem(settingName, title1, DEFINITION, HIGH, select[0]),
                new BreenoDataItem(settingName, title2, DEFINITION, MEDIUM, select[1]),
                new BreenoDataItem(settingName, title3, DEFINITION, LOW, select[2]),
        };
        // Gson turns the array into a JSON array string, which is stored under the list-item key
        // for the caller to render.
        String listStr = new Gson().toJson(mBreenoDataList);
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 3);
        mBundle.putString(APIPROXY_BIZ_TEXT, VIEW_DEFINITION_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, VIEW_DEFINITION_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_PARAM_LIST_API, SET_SCREEN_RECORDER_DEFINITION);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, listStr);
        mBundle.putString(APIPROXY_BIZ_LIST_JUMP_DATA, buildJumpDataString());
        return mBundle;
    }

    /**
     * 查看屏幕录制帧率设置
     * #传输的参数集#
     */
    private Bundle queryScreenRecorderFrameRateSettings(Context context, int frameRate, Bundle mBundle) {
        boolean[] select = {false, false, false};
        String settingName = AppContext.getContext().getString(R.string.frame_rate);
        String title1 = getStatusText(R.array.frame_rate_array, 0);
        String title2 = getStatusText(R.array.frame_rate_array, 1);
        String title3 = getStatusText(R.array.frame_rate_array, 2);
        // 60 fps is assumed supported unless RecorderPlatformUtil.isMtkPlatform() is true. In that
        // case EncoderCapabilityHelper is asked whether the configured resolution is supported
        // with the current encoding and the flag true. A false answer drops the 60 fps item.
        boolean is60FrameRateSupport = true;
        if (RecorderPlatformUtil.isMtkPlatform()) {
            Pair<Integer, Integer> resolution = ConfigLoader.getInstance(context).getResolution();
            int videoEncoding = RecorderSettings.getInstance(context).getVideoEncoding();
            is60FrameRateSupport = EncoderCapabilityHelper.isResolutionSupported(videoEncoding, resolution.getFirst(),
                    resolution.getSecond(), true);
        }
        // Maps the stored rate to an item: 0 is dynamic, 60 is the second item and 30 the third.
        // Any other stored value, such as 45, only logs, and no item is marked.
        if (frameRate == FRAME_RATE_0) {
            select[0] = true;
        } else if (frameRate == FRAME_RATE_60) {
            select[1] = true;
        } else if (frameRate == FRAME_RATE_30) {
            select[2] = true;
        } else {
            RecorderLog.debugConcat(TAG,"There is a problem with the frameRate parameter , is " + frameRate);
        }
        BreenoDataItem[] mBreenoDataList;
        // The two-item list leaves out the 60 fps item. If the stored rate is 60 here, select[1]
        // is set but no shown item carries it.
        if (is60FrameRateSupport) {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, select[0]),
                    new BreenoDataItem(settingName, title2, FRAME_RATE_LEVEL, FPS_60, select[1]),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, select[2]),
            };
        } else {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, select[0]),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, select[2]),
            };
        }
        String listStr = new Gson().toJson(mBreenoDataList);
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 3);
        mBundle.putString(APIPROXY_BIZ_TEXT, VIEW_FRAME_RATE_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, VIEW_FRAME_RATE_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_PARAM_LIST_API, SET_SCREEN_RECORDER_FRAME_RATE);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, listStr);
        mBundle.putString(APIPROXY_BIZ_LIST_JUMP_DATA, buildJumpDataString());
        return mBundle;
    }

    /**
     * 查看屏幕录制视频编码设置
     * #传输的参数集#
     */
    private Bundle queryScreenRecorderVideoCodeSettings(Bundle mBundle) {
        boolean[] select = {false, false};
        // Only code 1 counts as H.264, so every other stored value marks the H.265 item.
        int settingLevel = mDataManager.getVideoEncoding();
        String settingName = AppContext.getContext().getString(R.string.video_encode);
        String title1 = AppContext.getContext().getString(R.string.video_encoding_h_264);
        String title2 = AppContext.getContext().getString(R.string.video_encoding_h_265);
        if (settingLevel == VIDEO_ENCODING_H264) {
            select[0] = true;
        } else {
            select[1] = true;
        }
        BreenoDataItem[] mBreenoDataList = new BreenoDataItem[]{
                new BreenoDataItem(settingName, title1, VIDEO_CODING_TYPES, H264, select[0]),
                new BreenoDataItem(settingName, title2, VIDEO_CODING_TYPES, H265, select[1]),
        };
        String listStr = new Gson().toJson(mBreenoDataList);
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 3);
        mBundle.putString(APIPROXY_BIZ_TEXT, VIEW_VIDEO_CODE_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, VIEW_VIDEO_CODE_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_PARAM_LIST_API, SET_SCREEN_RECORDER_VIDEO_CODE);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, listStr);
        mBundle.putString(APIPROXY_BIZ_LIST_JUMP_DATA, buildJumpDataString());
        return mBundle;
    }

    /**
     * 查看屏幕录制控制方式设置
     * #传输的参数集#
     */
    private Bundle queryScreenRecordingControlMethodSettings(Bundle mBundle) {
        // Seedling type true marks the status-bar item, and false marks the floating-window item.
        boolean mIsSeedlingType = mDataManager.isSeedlingType();
        boolean[] select = {false, false};
        String settingName = AppContext.getContext().getString(R.string.switch_record_type_tile);
        String title1 = AppContext.getContext().getString(R.string.switch_float_title);
        String title2 = AppContext.getContext().getString(R.string.switch_seedling_title);
        if (mIsSeedlingType) {
            select[1] = true;
        } else {
            select[0] = true;
        }
        BreenoDataItem[] mBreenoDataList = new BreenoDataItem[]{
                new BreenoDataItem(settingName, title1, CONTROL_MODE, FLOATING_WINDOW_CONTROL, select[0]),
                new BreenoDataItem(settingName, title2, CONTROL_MODE, STATUS_BAR_CONTROL, select[1]),
        };
        String listStr = new Gson().toJson(mBreenoDataList);
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 3);
        mBundle.putString(APIPROXY_BIZ_TEXT, VIEW_CONTROL_METHOD_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, VIEW_CONTROL_METHOD_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_PARAM_LIST_API, SET_SCREEN_RECORDING_CONTROL_METHOD);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, listStr);
        mBundle.putString(APIPROXY_BIZ_LIST_JUMP_DATA, buildJumpDataString());
        return mBundle;
    }

    /**
     * 查看屏幕录制隐私保护设置
     */
    private Bundle queryScreenRecordingPrivacyProtectionSettings(Context context, Boolean blockNotify, Bundle mBundle) {
        // blockNotify is a Boolean that gets unboxed here. call() passes its primitive snapshot,
        // so the value is always present.
        int resultProtectionState = blockNotify ? 1 : 0;
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 1);
        mBundle.putString(APIPROXY_BIZ_TEXT, VIEW_RECORD_PRIVACY_PROTECTION_SETTING_TTS);
        mBundle.putString(APIPROXY_BIZ_TTS, VIEW_RECORD_PRIVACY_PROTECTION_SETTING_TTS);
        mBundle.putInt(APIPROXY_BIZ_SWITCH_STATUS, resultProtectionState);
        mBundle.putString(APIPROXY_BIZ_SWITCH_OPEN_API, OPEN_RECORD_PRIVACY_PROTECTION_SWITCH);
        mBundle.putString(APIPROXY_BIZ_SWITCH_CLOSE_API, CLOSE_RECORD_PRIVACY_PROTECTION_SWITCH);
        mBundle.putString(APIPROXY_BIZ_LIST_JUMP_DATA, buildJumpDataString());
        return mBundle;
    }

    /**
     * 允许流体云提醒的开启或关闭
     */
    private Bundle setAllowFluidCloudAlertsSettings(Context context, Boolean targetState, Bundle mBundle) {
        // The switch change is requested asynchronously, and the reported status is taken from
        // targetState rather than read back. The card therefore shows the requested state even if
        // the change has not finished yet.
        SeedlingCommonUtil.changeSeedlingSwitchAsync(context, targetState);
        int resultFluidCloudState = (targetState) ? 1 : 0;
        String allowFluidTTS = OPEN_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS_TTS;
        if (!targetState) {
            allowFluidTTS = CLOSE_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS_TTS;
        }
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 1);
        mBundle.putString(APIPROXY_BIZ_TEXT, allowFluidTTS);
        mBundle.putString(APIPROXY_BIZ_TTS, allowFluidTTS);
        mBundle.putInt(APIPROXY_BIZ_SWITCH_STATUS, resultFluidCloudState);
        mBundle.putString(APIPROXY_BIZ_SWITCH_OPEN_API, OPEN_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS);
        mBundle.putString(APIPROXY_BIZ_SWITCH_CLOSE_API, CLOSE_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS);
        mBundle.putString(APIPROXY_BIZ_LIST_JUMP_DATA, newBuildJumpDataString());
        return mBundle;
    }

    /**
     * 动态频率 \ 60fps \ 30fps
     */
    private Bundle setScreenRecorderFrameRate(Context context, Bundle params, int frameRate, Bundle mBundle) {
        // Reads the chosen value from extras and writes the frame rate only when it differs from
        // the snapshot. It always marks the requested item, whether or not a write happened.
        String mSetValue = params.getString(FRAME_RATE_LEVEL);
        boolean[] select = {false, false, false};
        String settingName = AppContext.getContext().getString(R.string.frame_rate);
        String title1 = getStatusText(R.array.frame_rate_array, 0);
        String title2 = getStatusText(R.array.frame_rate_array, 1);
        String title3 = getStatusText(R.array.frame_rate_array, 2);
        boolean is60FrameRateSupport = true;
        if (RecorderPlatformUtil.isMtkPlatform()) {
            Pair<Integer, Integer> resolution = ConfigLoader.getInstance(context).getResolution();
            int videoEncoding = RecorderSettings.getInstance(context).getVideoEncoding();
            is60FrameRateSupport = EncoderCapabilityHelper.isResolutionSupported(videoEncoding, resolution.getFirst(),
                    resolution.getSecond(), true);
        }
        if (FPS_60.equals(mSetValue)) {
            if (frameRate == FRAME_RATE_60) {
                RecorderLog.debugConcat(TAG,"The frame rate is already high");
            } else {
                mDataManager.setFrameRate(FRAME_RATE_60);
            }
            select[1] = true;
        } else if (FPS_30.equals(mSetValue)) {
            if (frameRate == FRAME_RATE_30) {
                RecorderLog.debugConcat(TAG,"The frame rate is already low");
            } else {
                mDataManager.setFrameRate(FRAME_RATE_30);
            }
            select[2] = true;
        } else if (DYNAMIC_FRAME_RATE.equals(mSetValue)) {
            if (frameRate == FRAME_RATE_0) {
                RecorderLog.debugConcat(TAG,"The frame rate has been dynamic frame rate");
            } else {
                mDataManager.setFrameRate(FRAME_RATE_0);
            }
            select[0] = true;
        } else if (NULL.equals(mSetValue)) {
            if (frameRate == FRAME_RATE_60) {
                select[1] = true;
            } else if (frameRate == FRAME_RATE_30) {
                select[2] = true;
            } else {
                select[0] = true;
            }
            RecorderLog.debugConcat(TAG,"Breeno passed the frame rate level parameter incorrectly, is " + mSetValue);
        } else {
            RecorderLog.warn(TAG,"Breeno passed the frame rate level parameter incorrectly, is " + mSetValue);
        }
        BreenoDataItem[] mBreenoDataList;
        if (is60FrameRateSupport) {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, select[0]),
                    new BreenoDataItem(settingName, title2, FRAME_RATE_LEVEL, FPS_60, select[1]),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, select[2]),
            };
        } else {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, select[0]),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, select[2]),
            };
        }
        // Set helpers put only the refreshed list JSON. There is no card type or text, so the
        // caller is expected to update the card it already shows.
        String targetResultJson = new Gson().toJson(mBreenoDataList);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, targetResultJson);
        return mBundle;
    }

    /**
     * 高 \ 中 \ 低
     */
    private Bundle setScreenRecorderDefinition(Context context, Bundle params, Bundle mBundle) {
        boolean[] select = {false, false, false};
        // The page provider's level is read and passed to getResolutionLevel, but that result is
        // not used here. The stored level only changes through setResolutionLevel below.
        int defaultResolution = new SettingsPageProvider(context).getLevel();
        RecorderLog.debugConcat(TAG," defaultResolution = " + defaultResolution);
        mDataManager.getResolutionLevel(defaultResolution);
        String mSetValue = params.getString(DEFINITION);
        String settingName = AppContext.getContext().getString(R.string.resolution);
        String title1 = getStatusText(R.array.recorder_video_resolution_title_names, 0);
        String title2 = getStatusText(R.array.recorder_video_resolution_title_names, 1);
        String title3 = getStatusText(R.array.recorder_video_resolution_title_names, 2);
        // Every accepted branch assigns chooseLevel, so the initial 2 is never written on its own.
        int chooseLevel = 2;
        if (HIGH.equals(mSetValue)) {
            select[0] = true;
            chooseLevel = 0;
        } else if (MEDIUM.equals(mSetValue)) {
            select[1] = true;
            chooseLevel = 1;
        } else if (LOW.equals(mSetValue)) {
            select[2] = true;
            chooseLevel = 2;
        } else if (NULL.equals(mSetValue)) {
            jumpRecordSettingsActivity(context, true, false);
            return null;
        } else {
            RecorderLog.warn(TAG,"The definition parameter was passed incorrectly " + mSetValue);
            return null;
        }
        // Reached only for High, Medium or Low, which store level 0, 1 or 2 respectively.
        mDataManager.setResolutionLevel(chooseLevel);
        BreenoDataItem[] mBreenoDataList = new BreenoDataItem[]{
                new BreenoDataItem(settingName, title1, DEFINITION, HIGH, select[0]),
                new BreenoDataItem(settingName, title2, DEFINITION, MEDIUM, select[1]),
                new BreenoDataItem(settingName, title3, DEFINITION, LOW, select[2]),
        };
        String targetResultJson = new Gson().toJson(mBreenoDataList);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, targetResultJson);
        return mBundle;
    }

    /**
     * 动态频率 \ 60fps \ 30fps
     */
    private Bundle setDecreaseScreenRecorderFrameRate(Context context, int frameRate, Bundle mBundle) {
        // Lowering always targets 30 fps, whatever the current rate. For example, a stored 0
        // (dynamic) or 60 is written as 30. The 30 fps item is always the marked one.
        String settingName = AppContext.getContext().getString(R.string.frame_rate);
        String title1 = getStatusText(R.array.frame_rate_array, 0);
        String title2 = getStatusText(R.array.frame_rate_array, 1);
        String title3 = getStatusText(R.array.frame_rate_array, 2);
        boolean is60FrameRateSupport = true;
        if (RecorderPlatformUtil.isMtkPlatform()) {
            Pair<Integer, Integer> resolution = ConfigLoader.getInstance(context).getResolution();
            int videoEncoding = RecorderSettings.getInstance(context).getVideoEncoding();
            is60FrameRateSupport = EncoderCapabilityHelper.isResolutionSupported(videoEncoding, resolution.getFirst(),
                    resolution.getSecond(), true);
        }
        if (frameRate == FRAME_RATE_30) {
            RecorderLog.debugConcat(TAG,"The frame rate is already low");
        } else {
            mDataManager.setFrameRate(FRAME_RATE_30);
        }
        BreenoDataItem[] mBreenoDataList;
        if (is60FrameRateSupport) {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, false),
                    new BreenoDataItem(settingName, title2, FRAME_RATE_LEVEL, FPS_60, false),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, true),
            };
        } else {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, false),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, true),
            };
        }
        String listStr = new Gson().toJson(mBreenoDataList);
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 3);
        mBundle.putString(APIPROXY_BIZ_TEXT, "好的，已为你调低屏幕录制帧率");
        mBundle.putString(APIPROXY_BIZ_TTS, "好的，已为你调低屏幕录制帧率");
        // The param-list method points at SET_SCREEN_RECORDER_FRAME_RATE, so a later pick from
        // this card goes through setScreenRecorderFrameRate.
        mBundle.putString(APIPROXY_BIZ_PARAM_LIST_API, SET_SCREEN_RECORDER_FRAME_RATE);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, listStr);
        return mBundle;
    }

    /**
     * 动态频率 \ 60fps \ 30fps
     */
    private Bundle setIncreaseScreenRecorderFrameRate(Context context, int frameRate, Bundle mBundle) {
        // Raising always targets dynamic (0), not 60. For example, a stored 30 or 60 is written as
        // 0, and the dynamic item is always the marked one.
        String settingName = AppContext.getContext().getString(R.string.frame_rate);
        String title1 = getStatusText(R.array.frame_rate_array, 0);
        String title2 = getStatusText(R.array.frame_rate_array, 1);
        String title3 = getStatusText(R.array.frame_rate_array, 2);
        boolean is60FrameRateSupport = true;
        if (RecorderPlatformUtil.isMtkPlatform()) {
            Pair<Integer, Integer> resolution = ConfigLoader.getInstance(context).getResolution();
            int videoEncoding = RecorderSettings.getInstance(context).getVideoEncoding();
            is60FrameRateSupport = EncoderCapabilityHelper.isResolutionSupported(videoEncoding, resolution.getFirst(),
                    resolution.getSecond(), true);
        }
        if (frameRate == FRAME_RATE_0) {
            RecorderLog.debugConcat(TAG,"The frame rate is already high");
        } else {
            mDataManager.setFrameRate(FRAME_RATE_0);
            RecorderLog.debugConcat(TAG,"There is a problem with the frameRate parameter , is " + frameRate);
        }
        BreenoDataItem[] mBreenoDataList;
        if (is60FrameRateSupport) {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, true),
                    new BreenoDataItem(settingName, title2, FRAME_RATE_LEVEL, FPS_60, false),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, false),
            };
        } else {
            mBreenoDataList = new BreenoDataItem[]{
                    new BreenoDataItem(settingName, title1, FRAME_RATE_LEVEL, DYNAMIC_FRAME_RATE, true),
                    new BreenoDataItem(settingName, title3, FRAME_RATE_LEVEL, FPS_30, false),
            };
        }
        String listStr = new Gson().toJson(mBreenoDataList);
        mBundle.putInt(APIPROXY_BIZ_UI_CARD_TYPE, 3);
        mBundle.putString(APIPROXY_BIZ_TEXT, "好的，已为你调高屏幕录制帧率");
        mBundle.putString(APIPROXY_BIZ_TTS, "好的，已为你调高屏幕录制帧率");
        mBundle.putString(APIPROXY_BIZ_PARAM_LIST_API, SET_SCREEN_RECORDER_FRAME_RATE);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, listStr);
        return mBundle;
    }

    /**
     * H.264 \ H.265
     */
    private Bundle setScreenRecorderVideoCode(Bundle params, Bundle mBundle) {
        // H264 and H265 write the matching code only when it differs from the stored one. Any
        // other value returns null before a list is built.
        String mSetValue = params.getString(VIDEO_CODING_TYPES);
        int videoEncoding = mDataManager.getVideoEncoding();
        String settingName = AppContext.getContext().getString(R.string.video_encode);
        String title1 = AppContext.getContext().getString(R.string.video_encoding_h_264);
        String title2 = AppContext.getContext().getString(R.string.video_encoding_h_265);
        // Starts as true so that only the H265 branch needs to change it. The two items are then
        // marked from this single flag and its negation.
        boolean selectH264 = true;
        if (H264.equals(mSetValue)) {
            if (videoEncoding == VIDEO_ENCODING_H264) {
                RecorderLog.debugConcat(TAG,"The video has been coded to H.264");
            } else {
                mDataManager.setVideoEncoding(VIDEO_ENCODING_H264);
            }
        } else if (H265.equals(mSetValue)) {
            selectH264 = false;
            if (videoEncoding == VIDEO_ENCODING_H265) {
                RecorderLog.debugConcat(TAG,"The video has been coded for H.265");
            } else {
                mDataManager.setVideoEncoding(VIDEO_ENCODING_H265);
            }
        } else {
            RecorderLog.warn(TAG,"The video coding types parameter is incorrect" + mSetValue);
            return null;
        }
        BreenoDataItem[] mBreenoDataList = new BreenoDataItem[]{
                new BreenoDataItem(settingName, title1, VIDEO_CODING_TYPES, H264, selectH264),
                new BreenoDataItem(settingName, title2, VIDEO_CODING_TYPES, H265, !selectH264),
        };
        String targetResultJson = new Gson().toJson(mBreenoDataList);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, targetResultJson);
        return mBundle;
    }

    /**
     * 状态栏控制 \ 浮窗控制
     */
    private Bundle setScreenRecordingControlMethod(Bundle params, Bundle mBundle) {
        // Floating window writes seedling type false and status bar writes true, each only when
        // the stored value differs.
        String mSetValue = params.getString(CONTROL_MODE);
        boolean mIsSeedlingType = mDataManager.isSeedlingType();
        String settingName = AppContext.getContext().getString(R.string.switch_record_type_tile);
        String title1 = AppContext.getContext().getString(R.string.switch_float_title);
        String title2 = AppContext.getContext().getString(R.string.switch_seedling_title);
        boolean selectFloatingWindowControl = true;
        if (FLOATING_WINDOW_CONTROL.equals(mSetValue)) {
            if (!mIsSeedlingType) {
                RecorderLog.debugConcat(TAG,"The control mode has been the floating window control");
            } else {
                mDataManager.setSeedlingType(false);
            }
        } else if (STATUS_BAR_CONTROL.equals(mSetValue)) {
            selectFloatingWindowControl = false;
            if (mIsSeedlingType) {
                RecorderLog.debugConcat(TAG,"Control mode has been changed to status bar control (fluid cloud)");
            } else {
                mDataManager.setSeedlingType(true);
            }
        } else {
            RecorderLog.warn(TAG,"Breeno passed the control mode parameter incorrectly, is " + mSetValue);
            // For an unrecognized value nothing is written, and the list marks whichever mode is
            // currently stored.
            selectFloatingWindowControl = !mIsSeedlingType;
        }
        BreenoDataItem[] mBreenoDataList = new BreenoDataItem[]{
                new BreenoDataItem(settingName, title1, CONTROL_MODE, FLOATING_WINDOW_CONTROL, selectFloatingWindowControl),
                new BreenoDataItem(settingName, title2, CONTROL_MODE, STATUS_BAR_CONTROL, !selectFloatingWindowControl),
        };
        String targetResultJson = new Gson().toJson(mBreenoDataList);
        mBundle.putString(APIPROXY_BIZ_LIST_ITEM_JSON, targetResultJson);
        return mBundle;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        RecorderLog.debugConcat(TAG," authority:" + authority + " method:" + method + " arg:" + arg + " extras:" + extras);
        Context context = getContext();
        Bundle mBundle = new Bundle();
        // The settings object is fetched anew on every call and stored in the field, so every
        // helper below sees the same instance.
        mDataManager = RecorderSettings.getInstance(context);
        // Current values are read once, before dispatch. Every open and close branch compares
        // against this snapshot, which is why a request for a state that is already set only logs.
        int frameRate = mDataManager.getFrameRate();
        boolean blockNotify = mDataManager.isBlockNotifyEnabled();
        boolean cameraEnable = mDataManager.isCameraEnabled();
        boolean recordTouches = mDataManager.isRecordTouchesEnabled(context);
        // While the recorder service runs, every method returns null, including pure queries, so
        // no setting changes during a recording.
        boolean isRecording = RecorderServiceHelper.isRecorderServiceRunning(context);
        if (isRecording) {
            RecorderLog.debugConcat(TAG,"Screen recording is in progress,Cannot be set");
            return null;
        }
        // Cases that return pass their helper's Bundle, which may be null, straight to the caller.
        // Cases that break write settings only, and reach the final return null.
        switch (method) {
            case OPEN_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS: {
                //开启允许流体云提醒的开关
                return setAllowFluidCloudAlertsSettings(context, true, mBundle);
            }
            case CLOSE_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS: {
                //关闭允许流体云提醒的开关
                return setAllowFluidCloudAlertsSettings(context, false, mBundle);
            }
            case QUERY_ALLOW_FLUID_CLOUD_ALERTS_SETTINGS: {
                //查询开启还是关闭状态然后回复给breeno，不需要跳转
                return queryAllowFluidCloudAlertsSettings(context, mBundle);
            }
            case OPEN_FRONT_CAMERA_WHILE_RECORDING_SCREEN: {
                //开启录屏时的前置摄像头的开关
                //判断是否有摄像头权限
                return openFrontCameraWhileRecordingScreen(context, mBundle, cameraEnable);
            }
            // Disabling is written only when the snapshot says the camera is on, and no permission
            // check is needed.
            case CLOSE_FRONT_CAMERA_WHILE_RECORDING_SCREEN: {
                //关闭录屏时的前置摄像头的开关
                if (cameraEnable) {
                    mDataManager.setCameraEnabled(false);
                } else {
                    RecorderLog.debugConcat(TAG,"The front camera has been turned off");
                }
                break;
            }
            case QUERY_FRONT_CAMERA_RELATED_SETTINGS_WHILE_RECORDING_SCREEN_SETTINGS: {
                //查询开启还是关闭状态然后回复给breeno，不需要跳转
                return queryFrontCameraRelatedSettingsWhileRecordingScreenSettings(cameraEnable, mBundle);
            }
            // Stores level 3 first, then opens the settings activity on the clarity page, so the
            // page opens with the new level already stored.
            case SET_SCREEN_DEFINITION_BIT_RATE: {
                //动态码率，跳转至清晰度设置页面
                mDataManager.setResolutionLevel(DEFINITION_LEVEL_3);
                jumpRecordSettingsActivity(context, true, false);
                break;
            }
            case OPEN_RECORDING_MICROPHONE_SOUND: {
                //开启录屏的麦克风声音
                micAudioSwitchSync(mDataManager.getAudioSource(), true);
                break;
            }
            case CLOSE_RECORDING_MICROPHONE_SOUND: {
                //关闭录屏的麦克风声音
                micAudioSwitchSync(mDataManager.getAudioSource(), false);
                break;
            }
            case OPEN_RECORDING_SYSTEM_SOUND: {
                //开启录屏的系统声音
                sysAudioSwitchSync(mDataManager.getAudioSource(), true);
                break;
            }
            case CLOSE_RECORDING_SYSTEM_SOUND: {
                //关闭录屏的系统声音
                sysAudioSwitchSync(mDataManager.getAudioSource(), false);
                break;
            }
            case QUERY_RECORD_PRIVACY_PROTECTION_SETTINGS: {
                //查看屏幕录制隐私保护设置
                return queryScreenRecordingPrivacyProtectionSettings(context, blockNotify, mBundle);
            }
            // Written only when the snapshot is off. Otherwise the request only logs, and either
            // way no card is returned.
            case OPEN_RECORD_PRIVACY_PROTECTION_SWITCH: {
                if (blockNotify) {
                    RecorderLog.debugConcat(TAG,"The screen recording privacy protection switch has been turned on");
                } else {
                    mDataManager.setBlockNotifyEnabled(true);
                }
                break;
            }
            case CLOSE_RECORD_PRIVACY_PROTECTION_SWITCH: {
                if (blockNotify) {
                    mDataManager.setBlockNotifyEnabled(false);
                } else {
                    RecorderLog.debugConcat(TAG,"The screen privacy protection switch has been turned off");
                }
                break;
            }
            case QUERY_RECORD_SCREEN_CLICK_ACTION_RELATED_SETTINGS_WHILE_RECORDING_SCREEN_SETTINGS: {
                //查看录屏时的录屏点击动作设置
                return queryRecordScreenClickActionRelatedSettingsWhileRecordingScreenSettings(recordTouches, mBundle);
            }
            // Same pattern as the privacy switch, but driven by the recordTouches snapshot.
            case OPEN_RECORD_SCREEN_CLICK_ACTION: {
                if (recordTouches) {
                    RecorderLog.debugConcat(TAG,"Record that the screen click action switch has been opened");
                } else {
                    mDataManager.setRecordTouches(true);
                }
                break;
            }
            case CLOSE_RECORD_SCREEN_CLICK_ACTION: {
                if (recordTouches) {
                    mDataManager.setRecordTouches(false);
                } else {
                    RecorderLog.debugConcat(TAG,"Record screen click action switch has been turned off");
                }
                break;
            }
            case QUERY_SCREEN_RECORDER_DEFINITION_SETTINGS: {
                return queryScreenRecorderDefinitionSettings(context, mBundle);
            }
            // The incoming extras are passed as params. This and the other SET_ cases read the
            // chosen value from them under the key named in the list items.
            case SET_SCREEN_RECORDER_DEFINITION: {
                return setScreenRecorderDefinition(context, extras, mBundle);
            }
            case QUERY_SCREEN_RECORDER_FRAME_RATE_SETTINGS: {
                return queryScreenRecorderFrameRateSettings(context, frameRate, mBundle);
            }
            case SET_SCREEN_RECORDER_FRAME_RATE: {
                return setScreenRecorderFrameRate(context, extras, frameRate, mBundle);
            }
            case SET_INCREASE_SCREEN_RECORDER_FRAME_RATE: {
                return setIncreaseScreenRecorderFrameRate(context, frameRate, mBundle);
            }
            case SET_DECREASE_SCREEN_RECORDER_FRAME_RATE: {
                return setDecreaseScreenRecorderFrameRate(context, frameRate, mBundle);
            }
            case QUERY_SCREEN_RECORDER_VIDEO_CODE_SETTINGS: {
                return queryScreenRecorderVideoCodeSettings(mBundle);
            }
            case SET_SCREEN_RECORDER_VIDEO_CODE: {
                return setScreenRecorderVideoCode(extras, mBundle);
            }
            case QUERY_SCREEN_RECORDING_CONTROL_METHOD_SETTINGS: {
                return queryScreenRecordingControlMethodSettings(mBundle);
            }
            case SET_SCREEN_RECORDING_CONTROL_METHOD: {
                return setScreenRecordingControlMethod(extras, mBundle);
            }
            // Unknown method names are logged and return null, like the write-only cases.
            default: {
                RecorderLog.warn(TAG,"The method parameter is incorrect " + method);
                break;
            }
        }
        // A null result tells the caller there is no reply bundle.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Returns an empty cursor with the requested columns, or with no columns when projection
        // is null. No row data is kept.
        return new MatrixCursor(projection != null ? projection : new String[0]);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, and the given Uri is returned unchanged.
        return uri;
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up at creation, because call() fetches its settings object on each
        // request.
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // No rows are stored, so 0 rows are updated.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are stored, so 0 rows are deleted.
        return 0;
    }
}
