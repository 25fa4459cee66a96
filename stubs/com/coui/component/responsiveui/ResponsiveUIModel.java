// Stand-in for the COUI responsive-UI library: the layout grid of a window (24dp margins and gutters).
package com.coui.component.responsiveui;

import android.content.Context;

import com.coui.component.responsiveui.window.LayoutGridWindowSize;
import com.coui.component.responsiveui.window.WindowWidthSizeClass;

public class ResponsiveUIModel {
    private static final float MARGIN_DP = 24f;
    private static final float GUTTER_DP = 24f;
    private final float density;
    private final LayoutGridWindowSize windowSize;
    private final int columns;

    public ResponsiveUIModel(Context context, LayoutGridWindowSize windowSize) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.windowSize = windowSize;
        this.columns = WindowWidthSizeClass.fromWidth(context, windowSize.getWidth()).getColumns();
    }

    /**
     * Width in pixels of the given number of grid columns with the gutters between them.
     */
    public int calculateGridWidth(int columnCount) {
        float gutter = GUTTER_DP * density;
        float column = (windowSize.getWidth() - 2 * MARGIN_DP * density - (columns - 1) * gutter) / columns;
        int count = Math.min(columnCount, columns);
        return (int) (count * column + (count - 1) * gutter);
    }
}
