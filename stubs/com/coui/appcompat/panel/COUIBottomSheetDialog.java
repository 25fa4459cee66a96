// Stands in for the COUI library's bottom sheet (COUIBottomSheetDialog, shrunk as panel.c_2), on Material's BottomSheetDialog.
package com.coui.appcompat.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class COUIBottomSheetDialog extends BottomSheetDialog {
    private final COUIPanelContentLayout panel;

    public COUIBottomSheetDialog(Context context) {
        this(context, 0);
    }

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        panel = new COUIPanelContentLayout(getContext());
        // the panel opens showing its whole content (up to the screen), not at Material's peek height
        getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void setContentView(View view) {
        panel.removeViews(1, panel.getChildCount() - 1);
        panel.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(panel);
    }

    /** The panel layout that holds the drag handle and the content. */
    public COUIPanelContentLayout P0() {
        return panel;
    }

    /** Dismisses, with or without the slide-out animation. */
    public void D0(boolean animate) {
        setDismissWithAnimation(animate);
        dismiss();
    }

    /** Touches outside the panel go to this listener. */
    public void k2(View.OnTouchListener listener) {
        View outside = findViewById(com.google.android.material.R.id.touch_outside);
        if (outside != null) {
            outside.setOnTouchListener(listener);
        }
    }

    /** Fixed panel height in pixels. */
    public void Y1(int height) {
        getBehavior().setPeekHeight(height);
        panel.setMinimumHeight(height);
    }

    /** Tints the panel background. */
    public void l2(int color) {
        panel.setBackgroundColor(color);
    }

    /** Opens the panel at its full height. */
    public void e2(boolean fullHeight) {
        if (fullHeight) {
            getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
