// Stands in for the COUI library's alert-dialog builder, on AppCompat's AlertDialog.
package com.coui.appcompat.dialog;

import android.content.Context;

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
}
