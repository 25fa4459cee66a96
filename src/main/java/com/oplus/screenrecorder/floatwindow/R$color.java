/*
 * Holds integer identifiers for color resources. A field's value names a color but is not a color.
 * Treated as an ARGB int, it would draw an arbitrary color rather than the one the resources
 * define for the current theme or configuration.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$color {
    /**
     * R$drawable also has a field named bg_float_view, with a different value. The enclosing class
     * decides which resource is meant, so moving a reference from one class to the other changes
     * what is loaded without any error.
     */
    public static int bg_float_view = 2131099809;
    public static int count_time_white = 2131101098;
    public static int float_area_recording_mc = 2131101148;
    public static int float_recording_button_bg = 2131101149;
    public static int float_start_button_bg = 2131101150;
    public static int float_view_diver = 2131101151;
    public static int font_black = 2131101152;
    public static int font_gray = 2131101153;
    public static int ic_tips_text_black = 2131101158;
    public static int notify_stop_txt = 2131101815;
    public static int pressed_white = 2131101818;
    public static int preview_bg = 2131101819;
    public static int preview_color = 2131101820;
    public static int record_inner_circle = 2131101829;
    public static int record_panel_bg_black = 2131101830;
    public static int screen_record_white = 2131101836;
    public static int seedling_guide_tips = 2131101842;
    public static int span_click_text_blue = 2131101843;
    public static int start_icon_cycle_white = 2131101844;
    public static int start_icon_point_red = 2131101845;
    public static int start_icon_point_white = 2131101846;
    public static int toast_bg_color = 2131101887;
    public static int toast_bg_red = 2131101888;
    public static int toast_content_white = 2131101889;
    public static int toast_text_color = 2131101890;

    private R$color() {
    }
}
