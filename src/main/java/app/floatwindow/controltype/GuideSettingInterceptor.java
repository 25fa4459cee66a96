/*
 * Intercepts unconditionally by showing a non-cancelable dialog that asks the user to grant the
 * missing permissions in settings. The permission list is copied at construction and decides the
 * dialog's title, message and layout. Every exit from the dialog clears the stored dialog,
 * finishes the context if it is an Activity and stops the recorder service; the settings button
 * first opens the permission detail page. release() dismisses a dialog that is still showing.
 */
package app.floatwindow.controltype;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.oplus.screenrecorder.floatwindow.R;

import app.dialog.AlertDialogBuilder;
import app.display.PermissionJump;
import app.display.RecorderServiceHelper;
import app.display.TagLogger;
import app.floatwindow.util.DialogWindowUtils;
import app.floatwindow.util.FoldDeviceUtils;

import java.util.ArrayList;

public class GuideSettingInterceptor extends BaseInterceptor {

    private final TagLogger logger = TagLogger.create("GuideSettingInterceptor");
    /**
     * Copy of the constructor argument, so later changes to the caller's list do not alter the
     * dialog or the settings jump.
     */
    private final ArrayList permissions;
    /**
     * Dialog currently on screen, or null after a button, a dismissal or release() has run.
     */
    private AlertDialog dialog;

    public GuideSettingInterceptor(ArrayList permissions) {
        // No next callback is given, since every path out of this interceptor ends by stopping the
        // recorder service rather than continuing.
        super(null);
        this.permissions = new ArrayList<>(permissions);
    }

    @Override
    public TagLogger getLogger() {
        return logger;
    }

    @Override
    public boolean shouldIntercept(Context context) {
        logger.debug("GuideSettingInterceptor intercept");
        showGuideDialog(context);
        // Always true, even for an empty permission list.
        return true;
    }

    private void showGuideDialog(Context context) {
        logger.debug("GuideSettingInterceptor lack permissions = " + permissions);
        String title;
        String message;
        String permissionString;
        Context wrapperContext = FoldDeviceUtils.wrapWithTheme(context, com.support.appcompat.R.style.Theme_COUI_Red);
        AlertDialogBuilder builder = new AlertDialogBuilder(wrapperContext);
        final String appName = context.getString(R.string.app_name);
        // Defaults kept for two or more permissions and for an empty list; with an empty list
        // neither branch below runs and no custom view is set.
        title = context.getString(R.string.permission_dialog_multiple_title);
        message = context.getString(R.string.permission_guide_subtitle, appName);
        // For example, two permissions get the multi-permission layout with the generic title, a
        // single RECORD_AUDIO gets the microphone title and message, and any other single
        // permission gets the phone wording.
        if (permissions.size() > 1) {
            builder.setView(R.layout.layout_guide_setting);
        } else if (!permissions.isEmpty()) {
            if ("android.permission.RECORD_AUDIO".equals(permissions.get(0))) {
                permissionString = context.getString(R.string.permission_dialog_mic);
                message = context.getString(R.string.permission_mic_dialog_msg);
            } else {
                permissionString = context.getString(R.string.permission_dialog_phone);
                message = context.getString(R.string.permission_read_phone_dialog_msg);
            }
            title = context.getString(R.string.permission_guide_title, permissionString);
        }
        builder.setCancelable(false);
        builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.goto_set, (dlg, which)
                        -> onSettingsClicked(context, appName, dlg, which))
                .setNegativeButton(R.string.recorder_clean_storage_cancel,
                        (dlg, which) -> onCancelClicked(context, dlg, which))
                .setOnDismissListener(dlg -> onDismissed(context, dlg))
                .create();
        // The dialog that is shown comes from a second create() call on the configured builder.
        dialog = builder.create();
        dialog.getWindow().getAttributes().setTitle("com.oplus.screenrecorder.FloatView");
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.packageName = "com.oplus.appplatform";
        dialog.getWindow().setAttributes(params);
        DialogWindowUtils.applyOverlayWindow(dialog);
        DialogWindowUtils.showDialogSafely(context, dialog);
        builder.updateViewAfterShown();
    }

    private void onSettingsClicked(Context context, String appName, DialogInterface dlg, int which) {
        // Opens the detail page for the same copied list before the dialog is closed and the
        // service stopped.
        PermissionJump.jumpPermissionDetail(context, permissions, appName);
        // Dismissing also fires the dismiss listener, so onDismissed runs on this path as well.
        dlg.dismiss();
        dialog = null;
        finishIfActivity(context);
        RecorderServiceHelper.stopRecorderService(context);
    }

    private void onCancelClicked(Context context, DialogInterface dlg, int which) {
        dlg.dismiss();
        dialog = null;
        finishIfActivity(context);
        RecorderServiceHelper.stopRecorderService(context);
    }

    /**
     * Reached from either button's dismiss() and from release(); because the dialog is not
     * cancelable, back presses and outside touches do not lead here.
     */
    private void onDismissed(Context context, DialogInterface dlg) {
        dialog = null;
        finishIfActivity(context);
        RecorderServiceHelper.stopRecorderService(context);
    }

    /**
     * Only an Activity context is finished; a Service context is left to the stopRecorderService
     * call that follows.
     */
    private void finishIfActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Dismissing a showing dialog fires the dismiss listener, which finishes an Activity context
     * and stops the service; with no showing dialog it only clears the field.
     */
    public void release() {
        logger.debug("release");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
