/*
 * Lists the integer IDs of style and theme resources, all in the 0x7f12 range and ordered by ASCII
 * name comparison. Uppercase names come first, so custom_resolution_bit_rate_text_style, the only
 * name starting in lowercase, holds the highest ID, 0x7f1206a9. AppNoTitleTheme comes before its
 * extension AppNoTitleTheme_PreferenceFragment.
 */
package com.oplus.screenrecorder.setting;

public final class R$style {
    public static int ActivityBaseThem = 0x7f120000;

    public static int ActivityThem = 0x7f120001;

    public static int AlertBaseTheme = 0x7f120002;

    public static int AlertTheme = 0x7f12001c;

    public static int Animation = 0x7f12001d;

    public static int AppBaseThem = 0x7f120034;

    public static int AppNoTitleTheme = 0x7f120035;

    public static int AppNoTitleTheme_PreferenceFragment = 0x7f120036;

    public static int AppTheme = 0x7f120037;

    public static int ApplicationTheme = 0x7f120038;

    public static int DialogStyle = 0x7f120204;

    public static int DialogTheme = 0x7f120205;

    public static int PreferenceFragment_Material_FullScreen = 0x7f12027f;

    public static int PreferenceThemeOverlay_COUITheme_FullScreen = 0x7f12028b;

    public static int custom_resolution_bit_rate_text_style = 0x7f1206a9;

    private R$style() {
    }
}
