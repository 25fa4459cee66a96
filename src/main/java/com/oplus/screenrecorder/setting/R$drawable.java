/*
 * Lists the integer IDs of drawable resources, all in the 0x7f08 range. Each float and fluid pair
 * is adjacent, with float first, because 'o' sorts before 'u' after the shared 'fl': for example
 * 0x7f080375 and 0x7f080376.
 */
package com.oplus.screenrecorder.setting;

public final class R$drawable {
    public static int ic_launcher = 0x7f080356;

    public static int ic_tag_bg = 0x7f080370;

    public static int large_control_type_float = 0x7f080375;

    public static int large_control_type_fluid = 0x7f080376;

    public static int middle_control_type_float = 0x7f08038c;

    public static int middle_control_type_fluid = 0x7f08038d;

    public static int package_item_bg_tail = 0x7f0803c1;

    public static int phone_control_type_float = 0x7f0803c2;

    public static int phone_control_type_fluid = 0x7f0803c3;

    public static int settings_page_toolbar_bg = 0x7f0803d7;

    public static int statusbar_bg = 0x7f0803d8;

    private R$drawable() {
    }
}
