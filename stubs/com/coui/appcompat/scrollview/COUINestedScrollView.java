// Stands in for the COUI library's nested scroll view.
package com.coui.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class COUINestedScrollView extends NestedScrollView {
    public COUINestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
