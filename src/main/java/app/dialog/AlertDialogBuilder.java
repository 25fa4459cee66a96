package app.dialog;

import android.content.Context;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;

/**
 * The recorder's dialog builder, over the COUI alert-dialog builder.
 */
public class AlertDialogBuilder extends COUIAlertDialogBuilder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int theme) {
        super(context, theme);
    }
}
