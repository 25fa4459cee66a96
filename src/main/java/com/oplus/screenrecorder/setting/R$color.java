/*
 * Lists the integer IDs of color resources, all in the 0x7f06 range and rising with the ASCII
 * order of the names. Uppercase sorts before lowercase, so C17 and C20 hold the two lowest IDs,
 * 0x7f060013 and 0x7f060014.
 */
package com.oplus.screenrecorder.setting;

public final class R$color {
    public static int C17 = 0x7f060013;

    public static int C20 = 0x7f060014;

    public static int alert_dialog_content_text_black = 0x7f060098;

    public static int audio_record_checkbox_text = 0x7f06009b;

    public static int audio_record_tips_text = 0x7f06009c;

    public static int color_diver = 0x7f0600b6;

    public static int custom_resolution_bit_rate_text_black = 0x7f0605ab;

    public static int dialog_button_divider_gray = 0x7f0605d2;

    public static int divider_gray = 0x7f0605d7;

    public static int dot_black = 0x7f0605d8;

    public static int dot_gray = 0x7f0605d9;

    public static int font_gray = 0x7f0605e1;

    public static int span_click_text_blue = 0x7f060893;

    public static int theme_green = 0x7f0608be;

    private R$color() {
    }
}
