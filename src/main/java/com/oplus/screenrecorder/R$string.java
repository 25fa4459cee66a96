/*
 * Holds the app name's string resource id as a static int.
 */
package com.oplus.screenrecorder;

public final class R$string {

    private R$string() {
    }

    public static int app_name = 2131820575;
}
