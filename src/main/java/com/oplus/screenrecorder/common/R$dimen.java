/*
 * Integer resource IDs for dimension resources such as margins and sizes, held in public static
 * fields; the class cannot be instantiated.
 */
package com.oplus.screenrecorder.common;

public final class R$dimen {
    private R$dimen() {
    }

    public static int common_margin = 2131165347;
    public static int dp_10 = 2131166527;
    public static int dp_20 = 2131166560;
    public static int dp_24 = 2131166567;
    public static int dp_50 = 2131166613;
    public static int setting_text_size = 2131167410;
}
