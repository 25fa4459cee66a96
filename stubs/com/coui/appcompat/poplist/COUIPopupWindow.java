// Stand-in for the COUI library's popup window, on the platform PopupWindow.
package com.coui.appcompat.poplist;

import android.content.Context;
import android.widget.PopupWindow;

public class COUIPopupWindow extends PopupWindow {
    public COUIPopupWindow(Context context) {
        super(context);
    }
}
