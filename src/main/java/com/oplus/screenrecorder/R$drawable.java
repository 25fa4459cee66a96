/*
 * Holds the launcher icon's drawable resource id as a static int.
 */
package com.oplus.screenrecorder;

public final class R$drawable {

    private R$drawable() {
    }

    public static int ic_launcher = 2131231574;
}
