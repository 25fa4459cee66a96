/*
 * Holds the single identifier record_tileservice for an XML resource.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$xml {
    public static int record_tileservice = 2132017155;

    private R$xml() {
    }
}
