/*
 * Builds and shows the recorder's alert dialogs as overlay-type windows: a permission guide, two
 * low-storage prompts, a ten-second threshold countdown and a call tip. Each show method builds a
 * dialog with AlertDialogBuilder, makes it non-cancelable, adjusts the window's layout parameters
 * and type, then shows it, in most paths between d_2.e and d_2.j calls tagged "windowInner". The
 * low-storage and call-tip dialogs are kept in static fields, so a new one dismisses and replaces
 * the old one. The threshold dialog shares a static flag with its countdown timer, and that flag
 * decides whether recording is stopped.
 */
package app.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.tingle.ipc.d_2;

import app.display.PermissionJump;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.SeedlingCommonUtil;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

import java.util.ArrayList;

import app.callback.ResultCallback;

import app.dialog.AlertDialogBuilder;

import app.floatwindow.util.FoldDeviceUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Holds no instance state: every member the show methods use is static, and INSTANCE is the only
 * object the private constructor allows.
 */
public final class DialogUtil {

    public static final DialogUtil INSTANCE = new DialogUtil();

    /**
     * Last call-tip dialog created; showCallTipsDialog dismisses and replaces it, and
     * dismissCallTipsDialog closes it only while it is showing.
     */
    private static AlertDialog callTipsDialog;
    /**
     * Shared by both low-storage dialogs, so opening either one dismisses whichever is stored;
     * their button handlers set it back to null.
     */
    private static AlertDialog lowStorageDialog;
    /**
     * Reset to false each time the threshold dialog is shown and set to true only by its confirm
     * button; the countdown's onFinish reads it to decide whether to stop recording.
     */
    private static boolean thresholdConfirmed;
    // Never assigned, so the dialogs always fall back to the "com.oplus.appplatform" package name.
    private static final View anchorView = null;

    private DialogUtil() {
    }

    public static final boolean isThresholdConfirmed() {
        return thresholdConfirmed;
    }

    /**
     * Leaves the field set after dismissing; the next showCallTipsDialog dismisses that instance
     * again before replacing it.
     */
    public static final void dismissCallTipsDialog() {
        AlertDialog dialog = callTipsDialog;
        if (dialog != null && dialog.isShowing()) {
            AppCompatDialog instance = callTipsDialog;
            if (instance != null) {
                instance.dismiss();
            }
        }
    }

    /**
     * Picks the texts from the size of permissions: more than one entry keeps the generic title
     * and message and adds the layout_guide_setting view; exactly one uses microphone texts when
     * it is RECORD_AUDIO and phone texts otherwise; an empty list keeps the generic texts with no
     * custom view. For example, [RECORD_AUDIO] gives the guide title filled with the microphone
     * name plus the microphone message.
     */
    public static final void showGuideSettingsDialog(Context context, ArrayList permissions) {
        RecorderLog.debug("showGuideSettingsDialog lack permissions = " + permissions);
        // The theme wrapper is used only for the builder; all strings are read from the original
        // context.
        Context wrappedContext = FoldDeviceUtils.wrapWithTheme(context, com.support.appcompat.R.style.Theme_COUI_Red);
        AlertDialogBuilder builder = new AlertDialogBuilder(wrappedContext);
        Object[] args = new Object[1];
        args[0] = context.getString(R.string.app_name);
        String title = context.getString(R.string.permission_dialog_multiple_title);
        String message = context.getString(R.string.permission_guide_subtitle, args);
        if (permissions.size() > 1) {
            builder.setView(R.layout.layout_guide_setting);
        } else if (permissions.size() > 0) {
            String permissionName;
            if ("android.permission.RECORD_AUDIO".equals(permissions.get(0))) {
                permissionName = context.getString(R.string.permission_dialog_mic);
                message = context.getString(R.string.permission_mic_dialog_msg);
            } else {
                permissionName = context.getString(R.string.permission_dialog_phone);
                message = context.getString(R.string.permission_read_phone_dialog_msg);
            }
            title = context.getString(R.string.permission_guide_title, new Object[]{permissionName});
        }
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.goto_set, (d, w) -> onGuideSettingsConfirmClick(context, permissions, d, w))
                .setNegativeButton(R.string.recorder_clean_storage_cancel, (d, w) -> onGuideSettingsCancelClick(d, w))
                .create();
        // Applied before the create() whose dialog is shown, so the user can only close it with
        // one of its buttons.
        builder.setCancelable(false);
        AlertDialog dialog2 = builder.create();
        // The window title and package name are written into the same attributes object, which is
        // set back on the window before the type is changed to an application overlay.
        Window window = dialog2.getWindow();
        if (window != null) {
            WindowManager.LayoutParams titleAttributes = window.getAttributes();
            if (titleAttributes != null) {
                titleAttributes.setTitle("com.oplus.screenrecorder.FloatView");
            }
        }
        window = dialog2.getWindow();
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            attributes.packageName = "com.oplus.appplatform";
        }
        window = dialog2.getWindow();
        if (window != null) {
            window.setAttributes(attributes);
        }
        window = dialog2.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Any failure while showing is logged rather than thrown, so the caller continues without
        // the dialog.
        try {
            d_2.e(context.getApplicationContext(), "windowInner");
            dialog2.show();
            d_2.j(context.getApplicationContext(), "windowInner");
        } catch (Throwable th) {
            RecorderLog.error("showGuideSettingsDialog err = " + th.getMessage());
        }
    }

    /**
     * Opens the permission detail screen for the missing permissions, passing the app name, then
     * closes the dialog.
     */
    private static final void onGuideSettingsConfirmClick(Context context, ArrayList permissions, DialogInterface dialog, int which) {
        String string = context.getString(R.string.app_name);
        PermissionJump.jumpPermissionDetail(context, permissions, string);
        dialog.dismiss();
    }

    private static final void onGuideSettingsCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * needQuit goes only to the negative button, which broadcasts the exit intent when it is true.
     * The clean button is added only when FloatWindowComponentProvider.isCleanEnable returns true;
     * otherwise the single remaining button reads okay instead of cancel.
     */
    public static final void showLowStorageDialog(Context context, boolean needQuit) {
        AppCompatDialog instance2 = lowStorageDialog;
        if (instance2 != null) {
            instance2.dismiss();
        }
        lowStorageDialog = null;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, R.style.AlertTheme);
        builder.setTitle(R.string.recorder_storage_internal_full);
        int i = R.string.recorder_clean_storage_cancel;
        if (FloatWindowComponentProvider.isCleanEnable(context)) {
            builder.setPositiveButton(R.string.recorder_clean_storage_go, (d, w) -> onLowStorageCleanClick(context, d, w));
        } else {
            i = R.string.okay;
        }
        builder.setNegativeButton(i, (d, w) -> onLowStorageCancelClick(needQuit, context, d, w))
                .create();
        builder.setCancelable(false);
        // Stored before it is shown, so the button handlers and the next show call reach this same
        // instance.
        AlertDialog created = builder.create();
        lowStorageDialog = created;
        Window window = created != null ? created.getWindow() : null;
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (DialogUtil.anchorView != null) {
            ViewGroup.LayoutParams layoutParams3 = DialogUtil.anchorView.getLayoutParams();
            WindowManager.LayoutParams layoutParams = layoutParams3 instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) layoutParams3 : null;
            RecorderLog.debug("lp.packageName" + (layoutParams != null ? layoutParams.packageName : null));
            if (attributes != null) {
                attributes.packageName = (layoutParams != null ? layoutParams.packageName : null);
            }
            if (window != null) {
                window.setAttributes(attributes);
            }
        } else if (attributes != null) {
            attributes.packageName = "com.oplus.appplatform";
        }
        // Window type depends on platform support: application overlay when
        // RecorderPlatformUtil.isDefaultSupported returns true, system alert otherwise.
        if (RecorderPlatformUtil.isDefaultSupported()) {
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        } else if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // An Activity context shows the dialog directly, with no catch; any other context shows it
        // between the d_2 calls inside a try that logs failures.
        if (context instanceof Activity) {
            Dialog shown = lowStorageDialog;
            if (shown != null) {
                shown.show();
            }
        } else {
            try {
                d_2.e(context, "windowInner");
                Dialog shown = lowStorageDialog;
                if (shown != null) {
                    shown.show();
                }
                d_2.j(context, "windowInner");
            } catch (Throwable th) {
                RecorderLog.error("showLowStorageDialog err:" + th.getMessage());
            }
        }
    }

    /**
     * Closes the dialog and clears the shared field before starting the activity from
     * getCleanActivityIntent; a failed launch is only logged.
     */
    private static final void onLowStorageCleanClick(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        DialogUtil.lowStorageDialog = null;
        RecorderLog.debugConcat("DialogUtil", "showLowStorageDialog onClick");
        try {
            context.startActivity(FloatWindowComponentProvider.getCleanActivityIntent());
        }
        catch (Exception e) {
            RecorderLog.error("showLowStorageDialog: " + e.getMessage());
        }
    }

    private static final void onLowStorageCancelClick(boolean needQuit, Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        DialogUtil.lowStorageDialog = null;
        // Only with needQuit is the "recording_exit_application" Intent broadcast in the app;
        // otherwise recording continues.
        if (needQuit) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("recording_exit_application"));
        }
    }

    /**
     * Same flow as showLowStorageDialog but for the SD card: it always offers a settings button
     * and a cancel button, and it always shows between the d_2 calls, whatever the context type.
     */
    public static final void showSdCardLowStorageDialog(Context context, boolean needQuit) {
        AppCompatDialog instance = lowStorageDialog;
        if (instance != null) {
            instance.dismiss();
        }
        lowStorageDialog = null;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, R.style.AlertTheme);
        builder.setTitle(R.string.sd_card_have_not_enough_space)
                .setPositiveButton(R.string.goto_set, (dialog, which) -> {
                    dialog.dismiss();
                    DialogUtil.lowStorageDialog = null;
                    RecorderLog.debugConcat("DialogUtil", "showSDCardLowStorageDialog onClick");
                    try {
                        Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                        // NEW_TASK is required because the context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("turnToSd", true);
                        context.startActivity(intent);
                    }
                    catch (Throwable throwable) {
                        RecorderLog.error("showSDCardLowStorageDialog : " + throwable.getMessage());
                    }
                })
                .setNegativeButton(R.string.recorder_clean_storage_cancel, (dialog, which) -> {
                    RecorderLog.debugConcat("DialogUtil", "showSDCardLowStorageDialog cancel");
                    DialogUtil.lowStorageDialog = null;
                    dialog.dismiss();
                    if (needQuit) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("recording_exit_application"));
                    }
                })
                .create();
        builder.setCancelable(false);
        AlertDialog created = builder.create();
        lowStorageDialog = created;
        Window window = created != null ? created.getWindow() : null;
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (DialogUtil.anchorView != null) {
            ViewGroup.LayoutParams layoutParams3 = DialogUtil.anchorView.getLayoutParams();
            WindowManager.LayoutParams layoutParams = layoutParams3 instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) layoutParams3 : null;
            RecorderLog.debug("lp.packageName" + (layoutParams != null ? layoutParams.packageName : null));
            if (attributes != null) {
                attributes.packageName = (layoutParams != null ? layoutParams.packageName : null);
            }
            if (window != null) {
                window.setAttributes(attributes);
            }
        } else if (attributes != null) {
            attributes.packageName = "com.oplus.appplatform";
        }
        // Always TYPE_APPLICATION_OVERLAY here, unlike the internal-storage dialog, which falls
        // back to TYPE_SYSTEM_ALERT.
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        try {
            d_2.e(context, "windowInner");
            Dialog shown = lowStorageDialog;
            if (shown != null) {
                shown.show();
            }
            d_2.j(context, "windowInner");
        } catch (Throwable th) {
            RecorderLog.error("showSDCardLowStorageDialog err:" + th.getMessage());
        }
    }

    /**
     * The message is first filled with "10", matching the 10,000 ms timer, and is then rewritten
     * on each tick. The countdown starts only if the title view is found as a TextView; without
     * it, nothing stops recording automatically.
     */
    public static final void showThresholdDialog(Context context, ResultCallback callback) {
        thresholdConfirmed = false;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, R.style.AlertTheme);
        String message = context.getString(R.string.recorder_threshold_dialog_message, new Object[]{"10"});
        builder.setTitle(message)
                .setPositiveButton(R.string.recorder_threshold_dialog_postive_btn, (d, w) -> onThresholdConfirmClick(callback, d, w))
                .setNegativeButton(R.string.recorder_clean_storage_cancel, (d, w) -> onThresholdCancelClick(d, w))
                .create();
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (DialogUtil.anchorView != null) {
            ViewGroup.LayoutParams layoutParams3 = DialogUtil.anchorView.getLayoutParams();
            WindowManager.LayoutParams layoutParams = layoutParams3 instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) layoutParams3 : null;
            RecorderLog.debug("lp.packageName" + (layoutParams != null ? layoutParams.packageName : null));
            if (attributes != null) {
                attributes.packageName = (layoutParams != null ? layoutParams.packageName : null);
            }
            if (window != null) {
                window.setAttributes(attributes);
            }
        } else if (attributes != null) {
            attributes.packageName = "com.oplus.appplatform";
        }
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Failures while showing are logged, and execution still goes on to the title lookup and
        // the timer.
        try {
            d_2.e(context, "windowInner");
            dialog.show();
            d_2.j(context, "windowInner");
        } catch (Throwable th) {
            RecorderLog.error("showThresholdDialog err = " + th.getMessage());
        }
        // Looked up after show(); if the title view is not found as a TextView, no countdown runs.
        View alertTitle = dialog.findViewById(com.support.appcompat.R.id.alertTitle);
        if (alertTitle instanceof TextView) {
            ((TextView) alertTitle).setGravity(8388627);
            // Counts the title down from 10 seconds and stops recording unless the user confirmed.
            (
                    new CountDownTimer(10000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Rounds to the nearest whole second: 9,600 ms gives 9.6 + 0.5 = 10.1,
                            // shown as 10, and 8,400 ms gives 8.9, shown as 8.
                            String str = String.valueOf((int) (millisUntilFinished / 1000.0 + 0.5));
                            String t = context.getString(R.string.recorder_threshold_dialog_message, new Object[]{str});
                            ((TextView) alertTitle).setText(t);
                        }

                        @Override
                        public void onFinish() {
                            // The cancel button only dismisses and leaves the flag false, so after
                            // a cancel the timer still posts STOP_RECORD when it finishes; only
                            // confirm prevents it.
                            if (!DialogUtil.isThresholdConfirmed()) {
                                EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
                                dialog.dismiss();
                            }
                        }
                    }
            ).start();
        }
    }

    /**
     * Sets the flag after dismissing and before calling the callback, which receives null; a null
     * callback is skipped.
     */
    private static final void onThresholdConfirmClick(ResultCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();
        DialogUtil.thresholdConfirmed = true;
        if (callback != null) {
            callback.onResult(null);
        }
    }

    private static final void onThresholdCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Unlike the other show methods, nothing here is inside a try, so an exception from the d_2
     * calls or from show() reaches the caller.
     */
    public static final void showCallTipsDialog(Context context) {
        AppCompatDialog instance = callTipsDialog;
        if (instance != null) {
            instance.dismiss();
        }
        callTipsDialog = null;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, com.support.appcompat.R.style.Theme_COUI_Red);
        com.coui.appcompat.theme.a_2.h().a(wrapper);
        AlertDialog dialog = new AlertDialogBuilder(wrapper)
                .setTitle(R.string.recorder_call_tips_title)
                .setMessage(R.string.recorder_call_tips_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_button_known, (d, w) -> onCallTipsConfirmClick(d, w))
                .create();
        callTipsDialog = dialog;
        Window window = dialog != null ? dialog.getWindow() : null;
        WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
        if (layoutParams != null) {
            layoutParams.setTitle("com.oplus.screenrecorder.FloatView");
        }
        int i = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Devices with fluid display use TYPE_STATUS_BAR_SUB_PANEL instead.
        if (SeedlingCommonUtil.supportFluidDisplay) {
            i = com.oplus.wrapper.view.WindowManager.LayoutParams.TYPE_STATUS_BAR_SUB_PANEL;
        }
        if (window != null) {
            window.setAttributes(layoutParams);
        }
        if (window != null) {
            // The dialog dims the content behind it, and the chosen window type is applied last,
            // after the attributes.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (window != null) {
            window.setType(i);
        }
        // These d_2 calls get the themed wrapper, whereas showGuideSettingsDialog passes the
        // application context.
        d_2.e(wrapper, "windowInner");
        Dialog shown = callTipsDialog;
        if (shown != null) {
            shown.show();
        }
        d_2.j(wrapper, "windowInner");
    }

    private static final void onCallTipsConfirmClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
