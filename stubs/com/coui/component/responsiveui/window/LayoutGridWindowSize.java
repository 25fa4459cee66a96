// Stand-in for the COUI responsive-UI library: a window size in pixels.
package com.coui.component.responsiveui.window;

public class LayoutGridWindowSize {
    private final int width;
    private final int height;

    public LayoutGridWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
