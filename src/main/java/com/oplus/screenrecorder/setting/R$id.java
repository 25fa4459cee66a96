/*
 * Lists the integer IDs of view elements, all in the 0x7f09 range, of the kind findViewById takes,
 * with the IDs rising in the ASCII order of the names. Several names also exist in other classes
 * here with other values. instruction_about_law is 0x7f090181 here but 0x7f1100d0 in R$string, so
 * the class a caller names decides which resource a lookup reaches.
 */
package com.oplus.screenrecorder.setting;

public final class R$id {
    public static int appBarLayout = 0x7f090062;

    public static int bit_rate_section_seek_bar = 0x7f090074;

    public static int cancel = 0x7f090093;

    public static int colorPageIndicator = 0x7f0900b4;

    public static int custom_resolution_layout = 0x7f0900fa;

    public static int divider_line = 0x7f09011d;

    public static int eav_animation_view = 0x7f09012e;

    public static int ensure = 0x7f090138;

    public static int fragment_container = 0x7f090156;

    public static int instruction_about_law = 0x7f090181;

    public static int instruction_about_mic = 0x7f090182;

    public static int instruction_storage = 0x7f090183;

    public static int iv_security_button_content_divider = 0x7f090193;

    public static int open_source_content = 0x7f09022b;

    public static int preference_highlighted = 0x7f090256;

    /**
     * Shares its name with R$string.recorder_bit_rate (0x7f1101c1); this one refers to a view
     * element.
     */
    public static int recorder_bit_rate = 0x7f09026d;

    public static int recorder_bit_rate_content = 0x7f09026e;

    public static int recorder_resolution_content = 0x7f09026f;

    public static int recycler_view = 0x7f090272;

    public static int resolution_section_seek_bar = 0x7f090275;

    public static int scrollView = 0x7f090292;

    public static int security_alertdailog_checkbox = 0x7f0902a7;

    public static int security_alertdailog_message = 0x7f0902a8;

    public static int security_alertdialog_statement = 0x7f0902a9;

    public static int setting_header_linear = 0x7f0902ba;

    public static int setting_image_float = 0x7f0902bb;

    public static int setting_image_fluid = 0x7f0902bc;

    public static int setting_linear_float = 0x7f0902bd;

    public static int setting_linear_fluid = 0x7f0902be;

    public static int setting_radio_float = 0x7f0902bf;

    public static int setting_radio_fluid = 0x7f0902c0;

    public static int setting_text_control_type = 0x7f0902c1;

    public static int setting_tv_type_float = 0x7f0902c2;

    public static int setting_tv_type_fluid = 0x7f0902c3;

    /**
     * Has the same name as R$layout.settings_page_preference_header (0x7f0c012b). Passing this
     * value where a layout is expected names a different resource.
     */
    public static int settings_page_preference_header = 0x7f0902c4;

    public static int statement_content_1 = 0x7f0902f1;

    public static int statement_head = 0x7f0902f3;

    /**
     * Also named in R$string, as 0x7f110215.
     */
    public static int statement_page_attention = 0x7f0902f4;

    public static int statement_tail = 0x7f0902f5;

    public static int toolbar = 0x7f09033f;

    public static int tv_start_desc = 0x7f090363;

    public static int vp_content = 0x7f090383;

    /**
     * Private so this ID holder cannot be instantiated.
     */
    private R$id() {
    }
}
