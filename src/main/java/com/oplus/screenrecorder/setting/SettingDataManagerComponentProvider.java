package com.oplus.screenrecorder.setting;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import app.annotation.Action;
import app.dialog.AlertDialogBuilder;
import app.display.RecorderSettings;
import app.display.RecorderPlatformUtil;
import app.display.TagLogger;
import app.frame.SettingsPageProvider;
import com.oplus.screenrecorder.FloatWindowComponentProvider;
import dialog.DialogManager;
import kotlin.Pair;

/**
 * The settings component, registered as "SettingDataManagerProvider": the recorder, the float
 * window and the statistics reach the stored recording settings and the settings dialogs through
 * its actions.
 */
public final class SettingDataManagerComponentProvider {
    private static final TagLogger logger = TagLogger.create("SettingDataManagerProvider");
    /**
     * Stored level of a custom resolution; levels 0, 1 and 2 are high, medium and low.
     */
    private static final int CUSTOM_RESOLUTION = 3;
    /**
     * Short side in px and bit rate of each level from the highest: a 2K device's high level is
     * 2K, another device's high level is 1080P.
     */
    private static final int[] LEVEL_RESOLUTIONS = {1440, 1080, 720, 480};
    private static final int[] LEVEL_BIT_RATES = {32000000, 16000000, 8000000, 4000000};
    /**
     * The custom choices from the lowest, as the custom resolution seek bars index them; a 2K
     * device's choices start one step higher.
     */
    private static final int[] CUSTOM_RESOLUTIONS = {480, 720, 1080, 1440};
    private static final int[] CUSTOM_BIT_RATES = {1000000, 2000000, 4000000, 8000000, 16000000, 32000000};
    /**
     * The float window's view: a dialog shown from the service takes its window's package.
     */
    private static WeakReference<View> popFromView = new WeakReference<>(null);

    private SettingDataManagerComponentProvider() {
    }

    @Action("getResolutionValue")
    public static int getResolutionValue(Context context) {
        return RecorderSettings.getInstance(context).getResolutionLevel(new SettingsPageProvider(context).getLevel());
    }

    @Action("getCustomResolutionValue")
    public static int getCustomResolutionValue(Context context) {
        return RecorderSettings.getInstance(context).getCustomResolutionLevel();
    }

    /**
     * 0 is automatic, otherwise frames per second.
     */
    @Action("getFrameRate")
    public static int getFrameRate(Context context) {
        return RecorderSettings.getInstance(context).getFrameRate();
    }

    /**
     * (short side in px, bit rate in bit/s) of the stored level; the custom level takes the stored
     * custom indexes.
     */
    @Action("getCurrentResolutionAndBitRate")
    public static Pair<Integer, Integer> getCurrentResolutionAndBitRate(Context context) {
        int level = getResolutionValue(context);
        int step = RecorderPlatformUtil.isSupport1440(context) ? 0 : 1;
        logger.debug("getCurrentResolutionAndBitRate level:" + level + " step:" + step);
        if (level == CUSTOM_RESOLUTION) {
            RecorderSettings settings = RecorderSettings.getInstance(context);
            return new Pair<>(CUSTOM_RESOLUTIONS[settings.getCustomResolutionLevel() + 1 - step],
                    CUSTOM_BIT_RATES[settings.getCustomBitRateLevel() + 1 - step]);
        }
        return new Pair<>(LEVEL_RESOLUTIONS[level + step], LEVEL_BIT_RATES[level + step]);
    }

    /**
     * Highest (frame rate, bit rate) of an area recording: the device's high frame rate and the
     * stored level's bit rate.
     */
    @Action("getAreaRecorderMaxRate")
    public static Pair<Integer, Integer> getAreaRecorderMaxRate(Context context) {
        return new Pair<>(new SettingsPageProvider(context).getThreshold(1), getCurrentResolutionAndBitRate(context).getSecond());
    }

    @Action("getFeedBackEntry")
    public static CharSequence getFeedBackEntry(Context context) {
        return context.getString(R.string.help_and_feedback);
    }

    @Action("setPopFromView")
    public static void setPopFromView(View view) {
        popFromView = new WeakReference<>(view);
    }

    /**
     * The tips on recording system sound and microphone together, from the float window;
     * checked restores a ticked "don't remind" box.
     */
    @Action("showMuxAudioTipsDialog")
    public static void showMuxAudioTipsDialog(Context context, boolean checked) {
        DialogManager.getInstance().showMuxTipsDialog(context, checked);
    }

    @Action("closeMultiTipsDialog")
    public static void closeMultiTipsDialog() {
        DialogManager.getInstance().dismissMuxTipsDialog();
    }

    @Action("isMultiTipsDialogShow")
    public static boolean isMultiTipsDialogShow() {
        return DialogManager.getInstance().isMuxTipsDialogShowing();
    }

    @Action("isMultiTipsDialogCheckboxStateShow")
    public static boolean isMultiTipsDialogCheckboxStateShow() {
        return DialogManager.getInstance().isDialogChecked();
    }

    @Action("enableAppPlatformDialog")
    public static void enableAppPlatformDialog(Context context, String pkgName) {
        showEnableDialog(context, pkgName, R.string.appplatform, R.string.enable_app_description_for_appplatform);
    }

    @Action("enablePrivacyDialog")
    public static void enablePrivacyDialog(Context context) {
        showEnableDialog(context, FloatWindowComponentProvider.getBootRegPackageName(), R.string.boot_wizard,
                R.string.enable_app_description_for_privacy);
    }

    /**
     * Offers to turn a disabled system app back on. From the service the dialog is an overlay
     * window, like the float window's other dialogs.
     */
    private static void showEnableDialog(Context context, String pkgName, int appName, int description) {
        logger.debug("showEnableDialog " + pkgName);
        AlertDialog dialog = new AlertDialogBuilder(context, R.style.AlertTheme)
                .setTitle(context.getString(R.string.enable_title, context.getString(appName)))
                .setMessage(description)
                .setPositiveButton(R.string.enable, (d, which) -> context.getPackageManager()
                        .setApplicationEnabledSetting(pkgName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (!(context instanceof Activity)) {
            Window window = dialog.getWindow();
            View view = popFromView.get();
            ViewGroup.LayoutParams params = view != null ? view.getLayoutParams() : null;
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.packageName = ((WindowManager.LayoutParams) params).packageName;
                window.setAttributes(attributes);
            }
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }
}
