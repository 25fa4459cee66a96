// Stands in for the COUI library's alert-dialog builder, on AppCompat's AlertDialog.
package com.coui.appcompat.dialog;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public COUIAlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    /** The COUI extra text style; AppCompat's dialog has one style only. */
    public COUIAlertDialogBuilder setExtraStyleEnabled(boolean enabled) {
        return this;
    }

    /** COUI re-lays its buttons once shown; AppCompat's dialog lays them out itself. */
    public void updateViewAfterShown() {
    }

    /** Creates the dialog placed at the tapped point of the anchor view. */
    public AlertDialog k(View anchor, Point offset) {
        AlertDialog dialog = create();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0] + offset.x;
        params.y = location[1] + offset.y;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
