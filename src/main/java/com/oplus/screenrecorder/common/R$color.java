/*
 * Integer resource ID for one color resource, held in a static field.
 */
package com.oplus.screenrecorder.common;

public final class R$color {
    private R$color() {
    }

    public static int oplus_navigation_bar_color = 2131101816;
}
