/*
 * Intercepts only when the app cannot draw overlays, choosing the recovery path by context type.
 * An Activity gets a non-cancelable guide dialog whose positive button opens the system overlay
 * permission page for this package; both buttons dismiss the dialog and finish the activity. A
 * Service instead launches PermissionRequestActivity in a new task and stops itself. With the
 * permission granted, or for any other context type, shouldIntercept returns false.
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

import app.dialog.AlertDialogBuilder;
import app.display.TagLogger;

public class OverlayPermissionInterceptor extends BaseInterceptor {

    private final TagLogger logger = TagLogger.create("OverlayPermissionInterceptor");

    public OverlayPermissionInterceptor(ContinueCallback next) {
        super(next);
    }

    @Override
    public TagLogger getLogger() {
        return logger;
    }

    @Override
    public boolean shouldIntercept(Context context) {
        boolean hasPermission = Settings.canDrawOverlays(context);
        logger.debug(" hasOverlayPermission = " + hasPermission);
        // The Activity check runs first; a context that is neither Activity nor Service falls
        // through to false even without the permission.
        if (!hasPermission && context instanceof Activity) {
            logger.debug("OverlayPermissionInterceptor intercept Activity");
            showOverlayDialog((Activity) context);
            return true;
        }

        if (!hasPermission && context instanceof Service) {
            logger.debug("SettingPermissionInterceptor intercept Service");
            startPermissionRequest(context);
            ((Service) context).stopSelf();
            return true;
        }

        return false;
    }

    private void showOverlayDialog(final Activity activity) {
        String message = activity.getString(R.string.appops_permission_message,
                activity.getString(R.string.overlay_dialog));
        AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.AlertTheme);
        builder.setTitle(R.string.guide_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.guide_dialog_positive_btn_text,
                        (dialog, which) -> openOverlaySettings(activity, dialog, which))
                .setNegativeButton(R.string.guide_dialog_negative_btn_text,
                        (dialog, which) -> cancelOverlayDialog(activity, dialog, which))
                .create();
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Shown directly on the Activity, unlike the other dialogs in this package, which go
        // through the window helpers.
        dialog.show();
        builder.updateViewAfterShown();
        // Looked up after show(), since an AlertDialog builds its content views when first shown;
        // the instanceof check also skips a null result.
        View messageTextView = dialog.findViewById(android.R.id.message);
        if (messageTextView instanceof TextView) {
            ((TextView) messageTextView).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    private static void cancelOverlayDialog(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    private static void openOverlaySettings(Activity activity, DialogInterface dialog, int which) {
        // Targets the overlay settings page for this app's package URI and restricts it to the
        // settings package.
        Intent settingIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        settingIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingIntent.setPackage("com.android.settings");
        try {
            // Any exception from the launch is swallowed, so the dismiss and finish below still
            // run.
            activity.startActivityForResult(settingIntent, 7);
        } catch (Exception ignored) {
            // ignore
        }
        dialog.dismiss();
        activity.finish();
    }

    private void startPermissionRequest(Context context) {
        // NEW_TASK is needed because the caller here is a Service, which has no task to launch an
        // activity into.
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("permission_type", 10);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
