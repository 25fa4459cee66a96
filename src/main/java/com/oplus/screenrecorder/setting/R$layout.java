/*
 * Lists the integer IDs of layout resources, all in the 0x7f0c range, as taken by layout
 * inflation. settings_page_preference_header is 0x7f0c012b here but 0x7f0902c4 in R$id, so the two
 * values are not interchangeable.
 */
package com.oplus.screenrecorder.setting;

public final class R$layout {
    public static int about_page_preference_header = 0x7f0c001c;

    public static int activity_preference = 0x7f0c001d;

    public static int home_setting_page_preference_header = 0x7f0c00b3;

    public static int preference_opensource_layout = 0x7f0c0114;

    public static int preference_statement_layout = 0x7f0c0116;

    public static int privacy_alert_dialog_layout = 0x7f0c011e;

    public static int record_control_type_preference = 0x7f0c0120;

    public static int record_custom_resolution_layout = 0x7f0c0121;

    public static int record_setting_footer_preference = 0x7f0c0122;

    public static int record_start_method_layout = 0x7f0c0123;

    public static int settings_fragment_percent_recyclerview = 0x7f0c012a;

    public static int settings_page_preference_header = 0x7f0c012b;

    public static int settings_page_preference_list_fragment = 0x7f0c012c;

    /**
     * The class only carries static fields, and this private constructor keeps it from being
     * instantiated.
     */
    private R$layout() {
    }
}
