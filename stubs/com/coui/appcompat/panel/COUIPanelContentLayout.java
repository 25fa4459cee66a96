// Stands in for the COUI library's bottom-sheet panel layout: a drag handle above the panel's content.
package com.coui.appcompat.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class COUIPanelContentLayout extends LinearLayout {
    private final ImageView dragView;

    public COUIPanelContentLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        dragView = new ImageView(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(0xFFBDBDBD);
        handle.setSize(96, 12);
        dragView.setImageDrawable(handle);
        addView(dragView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getDragView() {
        return dragView;
    }
}
