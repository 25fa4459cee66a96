/*
 * Turns the Intent that launches recording into a RecorderConfig and reports the entrance. start
 * reads the entrance label and the area-record, duration, floating-window and thumbnail extras. It
 * stores each in a static field and in a new RecorderConfig, which getConfig then returns. It also
 * shows or hides the crop view to match area recording. getConfig returns null until start has run
 * once.
 */
package screen.recorder;

import android.content.Context;
import android.content.Intent;

import app.display.DcsReporter;
import app.display.RecorderPlatformUtil;
import app.display.TagLogger;

import recorder.crop.CropViewManager;

import settings.RecorderConfig;

public final class RecorderEntry {
    public static final RecorderEntry INSTANCE = new RecorderEntry();
    /** 日志输出 */
    private static final TagLogger log = TagLogger.FACTORY.create("RecorderService");

    /** 入口，来源标识 */
    private static String entrance;
    private static int duration;
    private static boolean supportsRecording;
    /** 是否支持区域录屏 */
    private static boolean areaRecord;
    /** 录屏的配置 */
    private static RecorderConfig config;
    /** 使用悬浮窗录屏 */
    private static boolean forceFloat;
    private static boolean showThumbnail = true;

    private RecorderEntry() {
    }

    /**
     * 解析入口来源
     */
    private String parseEntrance(Intent intent) {
        // An explicit recorder_entrance extra wins; only without it is the label derived from the
        // Intent action.
        String action = intent.getStringExtra("recorder_entrance");
        log.debug("RECORDER_ENTRANCE :" + action);
        if (action != null) {
            return action;
        }
        action = intent.getAction();
        if (Intent.ACTION_MAIN.equals(action)) {
            // For example, a launcher start with ACTION_MAIN and no extra yields UnknownFromMain,
            // while a null action falls through to UnknownSource.
            return "UnknownFromMain";
        } else if ("market.intent.action.MAIN_OPEN".equals(action)) {
            return "UnknownFromMarket";
        } else {
            return "UnknownSource";
        }
    }

    public static RecorderConfig getConfig() {
        return config;
    }

    public static void start(Context context, Intent intent) {
        entrance = INSTANCE.parseEntrance(intent);
        supportsRecording = RecorderPlatformUtil.isDirectRecordEntrance(context, entrance);

        areaRecord = intent.getBooleanExtra("use_area_record", false);
        CropViewManager.INSTANCE.setVisible(areaRecord);
        log.debug("parseIntentParam isSupportAreaRecorder:-" + areaRecord);
        // A missing duration defaults to 0. show_thumbnail defaults to true, which matches the
        // field's initial value.
        duration = intent.getIntExtra("recorder_duration", 0);
        forceFloat = intent.getBooleanExtra("force_use_float", false);
        showThumbnail = intent.getBooleanExtra("show_thumbnail", true);
        RecorderConfig config = new RecorderConfig();
        config.setEntrance(entrance);
        config.setSupportsRecording(supportsRecording);
        config.setAreaRecord(areaRecord);
        config.setDuration(duration);
        config.setForceFloat(forceFloat);
        config.setShowThumbnail(showThumbnail);
        RecorderEntry.config = config;
        DcsReporter.reportRecorderStartEntrance(context, entrance, areaRecord);
    }
}
