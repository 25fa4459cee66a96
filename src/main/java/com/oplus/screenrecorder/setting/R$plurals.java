/*
 * Holds one plurals resource ID, whose text Android resources pick by quantity.
 */
package com.oplus.screenrecorder.setting;

public final class R$plurals {
    public static int setting_screen_off_record_message = 0x7f0f0006;

    private R$plurals() {
    }
}
