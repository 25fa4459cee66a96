// Stand-in for the COUI responsive-UI library: the window width classes (Material breakpoints 600dp and 840dp).
package com.coui.component.responsiveui.window;

import android.content.Context;

public final class WindowWidthSizeClass {
    public static final WindowWidthSizeClass Compact = new WindowWidthSizeClass(4);
    public static final WindowWidthSizeClass Medium = new WindowWidthSizeClass(8);
    public static final WindowWidthSizeClass Expanded = new WindowWidthSizeClass(12);
    private final int columns;

    private WindowWidthSizeClass(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    public static WindowWidthSizeClass fromWidth(Context context, int widthPx) {
        float widthDp = widthPx / context.getResources().getDisplayMetrics().density;
        if (widthDp < 600) {
            return Compact;
        }
        return widthDp < 840 ? Medium : Expanded;
    }
}
