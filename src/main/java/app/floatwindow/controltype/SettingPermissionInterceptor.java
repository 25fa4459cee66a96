/*
 * Blocks the chain while Settings.System.canWrite reports that the app may not write system
 * settings. An Activity caller gets a non-cancelable dialog; its buttons either open the
 * write-settings screen for this package or just close the activity. A Service caller instead
 * launches PermissionRequestActivity and then stops itself. In both cases true is returned, and
 * nothing in this class resumes the chain afterwards.
 */
package app.floatwindow.controltype;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oplus.screenrecorder.PermissionRequestActivity;
import com.oplus.screenrecorder.floatwindow.R;

import app.display.TagLogger;

import app.dialog.AlertDialogBuilder;

public class SettingPermissionInterceptor extends BaseInterceptor {
    private final TagLogger logger = TagLogger.create("SettingPermissionInterceptor");

    @Override
    public TagLogger getLogger() {
        return this.logger;
    }

    public SettingPermissionInterceptor(ContinueCallback next) {
        super(next);
    }

    @Override
    public boolean shouldIntercept(Context context) {
        boolean hasSettingPermission = Settings.System.canWrite(context);
        logger.debug("hasSettingPermission = " + hasSettingPermission);
        if (!hasSettingPermission && context instanceof Activity) {
            logger.debug("SettingPermissionInterceptor intercept Activity");
            showPermissionDialog((Activity) context);
            return true;
        } else if (!hasSettingPermission && context instanceof Service) {
            logger.debug("SettingPermissionInterceptor intercept Service");
            startPermissionRequest(context);
            ((Service) context).stopSelf();
            return true;
        }
        return false;
    }

    private void showPermissionDialog(final Activity activity) {
        final String msg = activity.getString(R.string.appops_permission_message,
                activity.getString(R.string.modify_system_settings));

        AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.AlertTheme);
        builder.setTitle(R.string.guide_dialog_title)
                .setMessage(msg)
                .setPositiveButton(R.string.guide_dialog_positive_btn_text,
                        (dialog, which) -> onPositiveClick(activity, dialog, which))
                .setNegativeButton(R.string.guide_dialog_negative_btn_text,
                        (dialog, which) -> onNegativeClick(activity, dialog, which)).create();
        // setCancelable(false) is applied before the create() that builds the dialog actually
        // shown, so back presses cannot close it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The message view is looked up after show() and is only realigned when it is a TextView.
        View view = dialog.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    private static void onPositiveClick(Activity activity, DialogInterface dialog, int which) {
        // Targets the settings app package with this app's package URI, so the page opened is the
        // write-settings toggle for this app.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.settings");
        try {
            // Launch failures are swallowed; the dialog is still dismissed and the activity
            // finished either way.
            activity.startActivityForResult(intent, 6);
        } catch (Exception ignored) {
        }
        dialog.dismiss();
        activity.finish();
    }

    private static void onNegativeClick(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context here is a Service, not an Activity.
     */
    private void startPermissionRequest(Context context) {
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("permission_type", 9);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
