/*
 * Holds one raw resource ID, which Resources.openRawResource turns into a byte stream.
 */
package com.oplus.screenrecorder.setting;

public final class R$raw {
    public static int notice = 0x7f100004;

    private R$raw() {
    }
}
