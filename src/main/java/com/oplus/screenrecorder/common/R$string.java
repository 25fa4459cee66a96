/*
 * Integer resource IDs for string resources, held in public static fields; the class cannot be
 * instantiated.
 */
package com.oplus.screenrecorder.common;

public final class R$string {
    private R$string() {
    }

    public static int appplatform_code = 2131820580;
    public static int osdk_security_code = 2131820940;
    public static int permission_code = 2131820948;
    public static int seedling_card_code = 2131821044;
}
