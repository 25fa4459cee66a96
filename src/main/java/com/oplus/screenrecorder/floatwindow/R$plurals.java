/*
 * Holds identifiers for plural string resources. Resolving one takes a count, and the count
 * selects the matching quantity form.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$plurals {
    public static int record_time_day_capsule = 2131689474;
    public static int record_time_hour_capsule = 2131689475;
    public static int screen_off_stop_tips = 2131689477;

    private R$plurals() {
    }
}
