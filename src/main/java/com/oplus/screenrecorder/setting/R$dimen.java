/*
 * Lists the integer IDs of dimension resources, each in the 0x7f07 range. The IDs follow the names
 * compared as strings, not the numbers inside them, so the dp_ fields are not in numeric order.
 * The values are not final, so the compiler does not inline them and each read takes the value
 * held at run time.
 */
package com.oplus.screenrecorder.setting;

public final class R$dimen {
    public static int about_header_height = 0x7f070051;

    public static int alert_dialog_message_padding_left = 0x7f07005f;

    public static int custom_resolution_bit_rate_text_size = 0x7f0704fa;

    public static int custom_resolution_layout_margin_top = 0x7f0704fb;

    public static int divider_background_height = 0x7f070538;

    public static int divider_margin_bottom = 0x7f070539;

    public static int divider_margin_top = 0x7f07053a;

    public static int divider_width_change_offset = 0x7f07053b;

    public static int divider_width_start_count_offset = 0x7f07053c;

    /**
     * dp_0_7 gets the lowest dp_ ID because its fourth character '0' comes before the '1' of
     * dp_102.
     */
    public static int dp_0_7 = 0x7f07053e;

    public static int dp_102 = 0x7f070541;

    public static int dp_104 = 0x7f070542;

    /**
     * dp_12 comes after dp_104 because at the fifth character '2' sorts after '0', so it takes
     * 0x7f070546, above 0x7f070542 for dp_104.
     */
    public static int dp_12 = 0x7f070546;

    public static int dp_14 = 0x7f070551;

    public static int dp_16 = 0x7f070558;

    public static int dp_166 = 0x7f07055a;

    public static int dp_18 = 0x7f07055d;

    public static int dp_20 = 0x7f070560;

    public static int dp_215 = 0x7f070563;

    public static int dp_218 = 0x7f070564;

    public static int dp_246 = 0x7f07056a;

    public static int dp_25 = 0x7f07056b;

    public static int dp_28 = 0x7f070570;

    /**
     * dp_3 sits between dp_28 and dp_30: '3' sorts after '2', and as a prefix of dp_30 it comes
     * first, giving 0x7f070576 against 0x7f070577.
     */
    public static int dp_3 = 0x7f070576;

    public static int dp_30 = 0x7f070577;

    public static int dp_32 = 0x7f07057b;

    public static int dp_35 = 0x7f07057f;

    public static int dp_38_67 = 0x7f070582;

    /**
     * dp_4 likewise comes before dp_44 as its prefix, 0x7f070584 against 0x7f07058c.
     */
    public static int dp_4 = 0x7f070584;

    public static int dp_44 = 0x7f07058c;

    public static int dp_6 = 0x7f07059e;

    public static int dp_8 = 0x7f0705ae;

    public static int dp_94 = 0x7f0705b8;

    public static int hint_red_dot_circle_radius = 0x7f0705db;

    public static int left_margin = 0x7f0705eb;

    public static int line_alpha_range_change_offset = 0x7f0705ec;

    public static int listview_top_padding = 0x7f0705ed;

    public static int preference_headerView_height = 0x7f07087b;

    public static int preference_pager_height = 0x7f07087f;

    public static int right_margin = 0x7f0708ac;

    public static int setting_gesture_nav_height = 0x7f0708b0;

    public static int setting_header_margin_top = 0x7f0708b1;

    public static int summary_text_size = 0x7f0708c4;

    public static int tag_conten_text_size = 0x7f070923;

    public static int tag_text_size = 0x7f070924;

    public static int text_size_12 = 0x7f07092a;

    public static int text_size_13 = 0x7f07092b;

    public static int text_size_14 = 0x7f07092c;

    public static int toolbar_margin_top = 0x7f070946;

    public static int toolbar_min_height = 0x7f070948;

    public static int top_margin = 0x7f070963;

    private R$dimen() {
    }
}
