/*
 * Holds integer identifiers for dimension resources: named layout sizes, a long run of fields
 * starting with dp_, and a set starting with text_size_. Each value is a key for looking up a
 * size, not the size itself. The measurement is read from the resources for the current
 * configuration, so one field may give different pixel sizes on different screens. Fields are
 * listed in name order. They are static and not final, so any code in the program could reassign
 * one.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$dimen {
    public static int area_recorder_default_height = 2131165292;
    public static int area_recorder_default_width = 2131165293;
    public static int audio_panel_text_size = 2131165295;
    public static int audio_panel_width = 2131165296;
    /**
     * The camera_view_ fields form a group with two separate y-position entries. Each field is
     * resolved on its own, so picking one y entry over the other changes which size is read.
     */
    public static int camera_view_height = 2131165327;
    public static int camera_view_margin = 2131165328;
    public static int camera_view_position_seedling_y = 2131165329;
    public static int camera_view_position_x = 2131165330;
    public static int camera_view_position_y = 2131165331;
    public static int camera_view_width = 2131165332;
    public static int countdown_text_size = 2131166454;
    public static int custom_inner_cycle_width = 2131166455;
    public static int custom_outer_cycle_stroke_width = 2131166456;
    public static int custom_outer_cycle_width = 2131166457;
    public static int custom_resolution_bit_rate_text_size = 2131166458;
    /**
     * Names such as dp_0_33 are used as they stand. The name does not set the size; only the
     * resource the identifier points to does.
     */
    public static int dp_0_33 = 2131166525;
    public static int dp_10 = 2131166527;
    public static int dp_100 = 2131166528;
    public static int dp_104 = 2131166530;
    public static int dp_11 = 2131166531;
    public static int dp_114 = 2131166532;
    public static int dp_11_25 = 2131166533;
    public static int dp_12 = 2131166534;
    public static int dp_123_75 = 2131166535;
    public static int dp_126 = 2131166536;
    public static int dp_129 = 2131166537;
    public static int dp_12_375 = 2131166538;
    /**
     * A field with a _neg suffix is a separate identifier from the unsuffixed name. For example,
     * dp_12_neg holds 2131166539 and dp_12 holds 2131166534.
     */
    public static int dp_12_neg = 2131166539;
    public static int dp_13 = 2131166540;
    public static int dp_138 = 2131166541;
    public static int dp_138_75 = 2131166542;
    public static int dp_13_5 = 2131166543;
    public static int dp_13_97 = 2131166544;
    public static int dp_14 = 2131166545;
    public static int dp_140 = 2131166546;
    public static int dp_142 = 2131166547;
    public static int dp_148 = 2131166548;
    public static int dp_15 = 2131166549;
    public static int dp_150 = 2131166550;
    public static int dp_15_75 = 2131166551;
    public static int dp_16 = 2131166552;
    public static int dp_160 = 2131166553;
    /**
     * Values are not consecutive. dp_160 is 2131166553 and dp_168, the next field, is 2131166555.
     * An identifier cannot be worked out by adding one to a neighbour.
     */
    public static int dp_168 = 2131166555;
    public static int dp_17 = 2131166556;
    public static int dp_18 = 2131166557;
    public static int dp_197 = 2131166558;
    public static int dp_2 = 2131166559;
    public static int dp_20 = 2131166560;
    public static int dp_21 = 2131166561;
    public static int dp_214 = 2131166562;
    public static int dp_22 = 2131166565;
    public static int dp_220 = 2131166566;
    public static int dp_24 = 2131166567;
    public static int dp_240 = 2131166568;
    public static int dp_244 = 2131166569;
    public static int dp_25 = 2131166571;
    public static int dp_26 = 2131166572;
    public static int dp_266 = 2131166573;
    public static int dp_26_2125 = 2131166574;
    public static int dp_27 = 2131166575;
    public static int dp_28 = 2131166576;
    public static int dp_280 = 2131166577;
    public static int dp_288 = 2131166578;
    public static int dp_29 = 2131166579;
    public static int dp_29_25 = 2131166580;
    public static int dp_2_5 = 2131166581;
    public static int dp_3 = 2131166582;
    public static int dp_30 = 2131166583;
    public static int dp_30_375 = 2131166584;
    public static int dp_31 = 2131166585;
    public static int dp_312 = 2131166586;
    public static int dp_32 = 2131166587;
    public static int dp_320 = 2131166588;
    public static int dp_34 = 2131166589;
    public static int dp_34_75 = 2131166590;
    public static int dp_35 = 2131166591;
    public static int dp_36 = 2131166592;
    public static int dp_38 = 2131166593;
    public static int dp_3_625 = 2131166595;
    public static int dp_4 = 2131166596;
    public static int dp_40 = 2131166597;
    public static int dp_41 = 2131166598;
    public static int dp_410 = 2131166599;
    public static int dp_42 = 2131166600;
    public static int dp_42_75 = 2131166601;
    public static int dp_42_75_neg = 2131166602;
    public static int dp_43 = 2131166603;
    public static int dp_44 = 2131166604;
    public static int dp_45 = 2131166605;
    public static int dp_46 = 2131166606;
    public static int dp_47 = 2131166607;
    public static int dp_47_25 = 2131166608;
    public static int dp_48 = 2131166609;
    public static int dp_488 = 2131166610;
    public static int dp_49_5 = 2131166611;
    public static int dp_5 = 2131166612;
    public static int dp_50 = 2131166613;
    public static int dp_50_625 = 2131166614;
    public static int dp_51 = 2131166615;
    public static int dp_52 = 2131166616;
    public static int dp_53 = 2131166617;
    public static int dp_56 = 2131166618;
    public static int dp_594 = 2131166619;
    public static int dp_5_625_neg = 2131166620;
    public static int dp_5_neg = 2131166621;
    public static int dp_6 = 2131166622;
    public static int dp_61 = 2131166624;
    public static int dp_612 = 2131166625;
    public static int dp_62 = 2131166626;
    public static int dp_64 = 2131166627;
    public static int dp_65 = 2131166628;
    public static int dp_654 = 2131166629;
    public static int dp_66 = 2131166630;
    public static int dp_69 = 2131166631;
    /**
     * Name order and value order differ. dp_6_825 comes after dp_69 by name, but its value
     * 2131166623 is below dp_61's 2131166624. Identifiers must not be compared or sorted to find a
     * neighbouring size.
     */
    public static int dp_6_825 = 2131166623;
    public static int dp_7 = 2131166632;
    public static int dp_70 = 2131166633;
    public static int dp_72 = 2131166634;
    public static int dp_74 = 2131166635;
    public static int dp_7_75 = 2131166636;
    public static int dp_7_875 = 2131166637;
    public static int dp_8 = 2131166638;
    public static int dp_80 = 2131166639;
    public static int dp_800 = 2131166640;
    public static int dp_84 = 2131166641;
    public static int dp_84_5 = 2131166642;
    public static int dp_88 = 2131166643;
    public static int dp_89 = 2131166644;
    public static int dp_8_875 = 2131166645;
    public static int dp_9 = 2131166646;
    public static int dp_90 = 2131166647;
    public static int dp_95 = 2131166649;
    public static int dp_9_75 = 2131166650;
    /**
     * The float_view_ group has separate collapse and expand entries, plus _long variants of both
     * widths. Each is its own identifier, so a change of state means resolving a different field,
     * not scaling one value.
     */
    public static int float_view_bottom_panel_height = 2131166654;
    public static int float_view_collapse_height = 2131166655;
    public static int float_view_collapse_width = 2131166656;
    public static int float_view_collapse_width_long = 2131166657;
    public static int float_view_edge_dis = 2131166658;
    public static int float_view_edge_dis_to_bottom = 2131166659;
    public static int float_view_element_dis = 2131166660;
    public static int float_view_expand_ll_height = 2131166661;
    public static int float_view_expand_width = 2131166662;
    public static int float_view_expand_width_long = 2131166663;
    public static int float_view_height = 2131166664;
    public static int float_view_record_panel_anim_height = 2131166665;
    public static int float_view_stop_region_height = 2131166666;
    public static int float_view_width = 2131166667;
    public static int float_width_horizontal_spacing = 2131166668;
    public static int menu_size = 2131167123;
    public static int panel_round_radius = 2131167346;
    public static int panel_width = 2131167347;
    public static int record_time_padding_end = 2131167382;
    /**
     * The red_dot_ group likewise keeps collapse, expand and init entries apart, with a _long
     * width only for the expand state.
     */
    public static int red_dot_collapse_height = 2131167383;
    public static int red_dot_collapse_margin = 2131167384;
    public static int red_dot_collapse_width = 2131167385;
    public static int red_dot_expand_height = 2131167386;
    public static int red_dot_expand_margin = 2131167387;
    public static int red_dot_expand_width = 2131167388;
    public static int red_dot_expand_width_long = 2131167389;
    public static int red_dot_init_width = 2131167390;
    /**
     * The start_icon_ fields share names such as cycle_troke, cycle_width, move_distance,
     * square_radius and square_width with the StartIconView attributes in R$styleable. Nothing
     * here connects them beyond those names.
     */
    public static int start_icon_cycle_troke = 2131167413;
    public static int start_icon_cycle_width = 2131167414;
    public static int start_icon_layout_height = 2131167415;
    public static int start_icon_layout_top_margin = 2131167416;
    public static int start_icon_layout_width = 2131167417;
    public static int start_icon_margin_start = 2131167418;
    public static int start_icon_move_distance = 2131167419;
    public static int start_icon_point_width = 2131167420;
    public static int start_icon_square_radius = 2131167421;
    public static int start_icon_square_width = 2131167422;
    /**
     * The text_size_ fields are ordinary dimension identifiers like the rest; the number in each
     * name is only part of the name.
     */
    public static int text_size_10 = 2131167529;
    public static int text_size_12 = 2131167530;
    public static int text_size_14 = 2131167532;
    public static int text_size_16 = 2131167533;
    public static int text_size_18 = 2131167534;
    public static int text_size_24 = 2131167535;
    /**
     * tips_view_height, toast_bg_corner and toast_y_offset are keys like every other field here.
     * Any offset or corner arithmetic must use the resolved size, never this integer.
     */
    public static int tips_view_height = 2131167536;
    public static int toast_bg_corner = 2131167537;
    public static int toast_y_offset = 2131167538;

    /**
     * The private constructor keeps other classes from creating instances; the class exists only
     * to hold the static fields.
     */
    private R$dimen() {
    }
}
