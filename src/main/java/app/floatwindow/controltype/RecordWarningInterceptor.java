/*
 * Shows a recording warning dialog from a Service before recording goes on, unless built with
 * skipDialog set. The dialog's content view reports a don't-show-again toggle and a disagree
 * result; the confirm button dismisses the dialog, saves the shown flag when the toggle is on and
 * calls the next callback, while the cancel button dismisses, sends the game cancel call when
 * requested and stops the service. refreshDialog() rebuilds a showing dialog through
 * showWarningDialog with isFullScreen true, the only case in which an already showing dialog is
 * replaced.
 */
package app.floatwindow.controltype;

import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.view.RecordWarningContentView;

import app.dialog.AlertDialogBuilder;
import app.display.PermissionPrefs;
import app.display.TagLogger;
import app.floatwindow.util.DialogWindowUtils;
import app.floatwindow.util.FoldDeviceUtils;

public final class RecordWarningInterceptor extends BaseInterceptor {

    private final TagLogger logger = TagLogger.FACTORY.create("RecordWarningInterceptor");
    private Service service;
    private AlertDialog dialog;
    /**
     * Last value reported by the content view's toggle; it is read only when confirm is pressed
     * and keeps its value across a refresh.
     */
    private boolean dontShowAgain;
    /**
     * When true, shouldIntercept returns false without any dialog.
     */
    private boolean skipDialog;
    /**
     * Selects the area-recording title instead of the general warning title.
     */
    private boolean isAreaRecord;
    /**
     * When false, sendGameStopBroadcast() returns at once.
     */
    private boolean gameEnterCancel;

    public RecordWarningInterceptor(ContinueCallback next, boolean skipDialog, boolean isAreaRecord, boolean gameEnterCancel) {
        super(next);
        this.skipDialog = skipDialog;
        this.isAreaRecord = isAreaRecord;
        this.gameEnterCancel = gameEnterCancel;
    }

    private static final kotlin.Unit setDontShowAgain(RecordWarningInterceptor interceptor, boolean dontShowAgain) {
        interceptor.dontShowAgain = dontShowAgain;
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Only a false result acts here; agreement is left to the confirm button, which continues the
     * chain.
     */
    private static final kotlin.Unit onWarningResult(RecordWarningInterceptor interceptor, Service service, boolean agree) {
        if (!agree) {
            AppCompatDialog current = interceptor.dialog;
            if (current != null) {
                current.dismiss();
            }

            service.stopSelf();
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public TagLogger getLogger() {
        return this.logger;
    }

    @Override
    public boolean shouldIntercept(Context context) {
        getLogger().debug("notShowDialog:" + skipDialog);
        if (skipDialog) {
            return false;
        }
        // A non-Service context is not intercepted even when the dialog is enabled.
        if (context instanceof Service) {
            this.service = (Service) context;
            this.showWarningDialog(service, false);
            return true;
        }


        return false;
    }

    // Tells the game photo provider that entering the recording was cancelled.
    private void sendGameStopBroadcast(Context context) {
        if (!gameEnterCancel)
            return;
        // Any failure of the provider call, including an unknown provider, is caught and logged,
        // so cancelling still stops the service.
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("gameEnterCancel", true);
            getLogger().debug("sendGamerStopBroadcast");
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.call(Uri.parse("content://business.module.gamephoto.GamePhotoScreenCapProvider"), "sendGameEnterCancel", null, bundle);
        } catch (Throwable throwable) {
            getLogger().error("sendGamerStopBroadcast Exception : " + throwable.getMessage());
        }
    }

    private void showWarningDialog(Service service, boolean isFullScreen) {
        // With isFullScreen false a showing dialog is kept and nothing new is built, so repeated
        // intercepts do not stack dialogs; with true it is dismissed and rebuilt.
        if (this.dialog != null && this.dialog.isShowing()) {
            getLogger().debug("isShowing");
            if (!isFullScreen) {
                return;
            }

            AppCompatDialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        Context newContext = FoldDeviceUtils.wrapWithTheme(service, com.support.appcompat.R.style.Theme_COUI_Red);
        com.coui.appcompat.theme.a_2.h().a(newContext);
        // The first lambda stores the toggle state; the second handles the content view's agree or
        // disagree result.
        RecordWarningContentView customView = new RecordWarningContentView(newContext, this,
                value -> setDontShowAgain(this, (Boolean) value),
                value -> onWarningResult(this, service, (Boolean) value));
        AlertDialogBuilder builder = new AlertDialogBuilder(newContext);
        builder.setView(customView);
        builder.setCancelable(false);
        builder.setTitle(this.isAreaRecord ? R.string.area_record_start : R.string.record_warning_dialog_title);
        builder.setPositiveButton(R.string.record_warning_dialog_sure, (dlg, which)
                -> onConfirm(this, newContext, service, dlg, which));
        builder.setNegativeButton(R.string.recorder_clean_storage_cancel, (dlg, which)
                -> onCancel(this, service, dlg, which));
        // Stored before showing so the button and result handlers dismiss this instance.
        dialog = builder.create();
        DialogWindowUtils.applyBottomSheetLayout(service, dialog);
        DialogWindowUtils.applyOverlayWindow(dialog);
        DialogWindowUtils.showDialogSafely(service, dialog);
        builder.updateViewAfterShown();
    }

    private static void onConfirm(RecordWarningInterceptor interceptor, Context newContext, Service service,
                                  DialogInterface dlg, int which) {
        AppCompatDialog current = interceptor.dialog;
        if (current != null) {
            current.dismiss();
        }

        // For example, ticking the box and confirming saves the flag, while ticking and then
        // cancelling saves nothing.
        if (interceptor.dontShowAgain) {
            PermissionPrefs.setCddWarningShown(newContext);
        }
        ContinueCallback next = interceptor.getNext();
        // With no next callback, confirming only closes the dialog and the service keeps running.
        if (next != null)
            next.proceed(service);
    }

    private static void onCancel(RecordWarningInterceptor interceptor,
	Service service, DialogInterface dlg, int which) {
        AppCompatDialog current = interceptor.dialog;
        if (current != null) {
            current.dismiss();
        }
        interceptor.sendGameStopBroadcast(service);
        service.stopSelf();
    }

    /**
     * Rebuilds only a showing dialog; with no dialog, a dismissed one, or no stored service, it
     * does nothing.
     */
    public final void refreshDialog() {
        getLogger().debug("notifyAdapter");
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            Service service = this.service;
            if (service != null) {
                showWarningDialog(service, true);
            }
        }
    }


}
