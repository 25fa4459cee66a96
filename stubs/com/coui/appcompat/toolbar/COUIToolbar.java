// Stand-in for the maker's COUI library COUIToolbar: an AppCompat toolbar.
package com.coui.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Centres the title text.
     */
    public void setIsTitleCenterStyle(boolean center) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setGravity(center ? Gravity.CENTER : Gravity.START);
            }
        }
    }
}
