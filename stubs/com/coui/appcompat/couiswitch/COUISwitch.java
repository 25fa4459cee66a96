// Stands in for the COUI library's switch.
package com.coui.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class COUISwitch extends SwitchCompat {
    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
