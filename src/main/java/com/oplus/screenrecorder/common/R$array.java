/*
 * Integer resource IDs for array resources, held in public static fields.
 */
package com.oplus.screenrecorder.common;

public final class R$array {
    private R$array() {
    }

    public static int direct_record_entrance = 2130903053;
    public static int recorder_overseas_area = 2130903057;
}
