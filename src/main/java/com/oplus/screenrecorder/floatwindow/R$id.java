/*
 * Holds integer identifiers for views and other items named in layouts. Several names reappear in
 * other classes with their own values: seedling_guide_tips is also a color, and
 * seedling_guide_item is also a layout. The class used in a reference decides which is meant.
 * Fields are static, not final, and ordered by name.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$id {
    /**
     * AVAILABLE and UNAVAILABLE are ordinary identifiers like the others and carry no state of
     * their own.
     */
    public static int AVAILABLE = 2131296259;
    public static int UNAVAILABLE = 2131296276;
    /**
     * bottom_lay has _big and _normal variants, as do btn_confirm and privacy_exit. Each variant
     * is a separate identifier, so a lookup for one will not find an item tagged with another.
     */
    public static int bottom_lay = 2131296378;
    public static int bottom_lay_big = 2131296379;
    public static int bottom_lay_normal = 2131296380;
    public static int bt_share = 2131296385;
    public static int btn_confirm = 2131296387;
    public static int btn_confirm_big = 2131296388;
    public static int btn_confirm_normal = 2131296390;
    public static int btn_guide_start = 2131296392;
    /**
     * The three btn_record_notify_ fields end in left, right and share. bt_share above is a
     * different identifier, so the two share names are not interchangeable.
     */
    public static int btn_record_notify_left = 2131296393;
    public static int btn_record_notify_right = 2131296394;
    public static int btn_record_notify_share = 2131296395;
    public static int checkbox_warning_dialog = 2131296419;
    public static int cl_preview = 2131296425;
    public static int confirm = 2131296440;
    public static int constraint_left = 2131296442;
    public static int constraint_right = 2131296443;
    public static int constraint_top = 2131296444;
    public static int control_container = 2131296450;
    public static int crop_cancel = 2131296495;
    public static int crop_group = 2131296496;
    public static int crop_sure = 2131296497;
    public static int divider_line = 2131296541;
    /**
     * divider_line, divider_line_one, divider_line_two and float_divider_line are four distinct
     * identifiers; sharing a prefix does not group them.
     */
    public static int divider_line_one = 2131296542;
    public static int divider_line_two = 2131296543;
    public static int eav_audio_setting = 2131296559;
    public static int fl_container = 2131296590;
    public static int float_divider_line = 2131296592;
    public static int img_privacy = 2131296631;
    public static int indicator_privacy = 2131296635;
    public static int item_divider = 2131296647;
    public static int iv_audio_setting = 2131296649;
    public static int iv_bg_view = 2131296650;
    public static int iv_end = 2131296651;
    public static int iv_guide = 2131296652;
    public static int iv_image_start_position = 2131296653;
    public static int iv_mic_status = 2131296654;
    public static int iv_play_or_pause = 2131296657;
    public static int iv_quit_or_finish = 2131296658;
    public static int iv_start = 2131296661;
    public static int iv_start_preview = 2131296662;
    public static int iv_status_view = 2131296663;
    public static int iv_system_audio_status = 2131296664;
    public static int ll_content = 2131296689;
    public static int ll_warning_mic = 2131296690;
    public static int ll_warning_sys = 2131296691;
    /**
     * microphone_audio_layout with switch_microphone_audio, and system_audio_layout with
     * switch_system_audio, pair up by name only. No field here links a switch to its layout.
     */
    public static int microphone_audio_layout = 2131296728;
    public static int preference_highlighted = 2131296854;
    public static int preview_rootview = 2131296857;
    public static int privacy_exit = 2131296858;
    public static int privacy_exit_big = 2131296859;
    public static int privacy_exit_normal = 2131296860;
    public static int privacy_guide_img = 2131296861;
    public static int privacy_guide_tips = 2131296862;
    public static int radio_float = 2131296869;
    public static int radio_seedling = 2131296873;
    public static int rl_container = 2131296893;
    public static int rl_float = 2131296894;
    public static int rl_seedling = 2131296895;
    public static int scroll_content = 2131296916;
    public static int scroll_lay = 2131296917;
    public static int scroll_text = 2131296918;
    /**
     * seedling_guide_item here shares its name with R$layout.seedling_guide_item but not its
     * value: 2131296940 here against 2131493157 there.
     */
    public static int seedling_guide_img = 2131296938;
    public static int seedling_guide_indicator = 2131296939;
    public static int seedling_guide_item = 2131296940;
    public static int seedling_guide_line = 2131296941;
    public static int seedling_guide_linear = 2131296942;
    public static int seedling_guide_scroll = 2131296943;
    public static int seedling_guide_tips = 2131296944;
    public static int seedling_guide_title = 2131296945;
    public static int seedling_guide_vp = 2131296946;
    public static int snack_bar = 2131296984;
    public static int statement_content_wrapper = 2131297010;
    /**
     * sw_warning_mic and sw_warning_sys sit apart from ll_warning_mic and ll_warning_sys; each of
     * the four is its own key.
     */
    public static int sw_warning_mic = 2131297023;
    public static int sw_warning_sys = 2131297024;
    public static int switch_microphone_audio = 2131297027;
    public static int switch_system_audio = 2131297028;
    public static int system_audio_layout = 2131297029;
    public static int text_guide_setting_mic_content = 2131297057;
    public static int text_guide_setting_mic_title = 2131297058;
    public static int text_guide_setting_phone_content = 2131297059;
    public static int text_guide_setting_phone_title = 2131297060;
    public static int text_privacy_app = 2131297068;
    public static int text_privacy_introduce = 2131297069;
    public static int text_privacy_welcome = 2131297070;
    public static int toast_content = 2131297084;
    public static int toast_icon = 2131297085;
    public static int tv_des = 2131297107;
    public static int tv_hide_desc = 2131297109;
    public static int tv_hide_title = 2131297110;
    public static int tv_notify_complete_tips = 2131297111;
    public static int tv_notify_record_time = 2131297112;
    public static int tv_notify_record_tips = 2131297113;
    public static int tv_permanent_desc = 2131297114;
    public static int tv_permanent_title = 2131297115;
    public static int tv_record_mic = 2131297116;
    public static int tv_record_system = 2131297117;
    public static int tv_record_time = 2131297118;
    public static int tv_record_tip = 2131297119;
    public static int tv_tips = 2131297124;
    public static int tv_warning_dialog = 2131297125;
    public static int tv_warning_hint = 2131297126;
    public static int txt_statement = 2131297132;
    public static int vp_privacy = 2131297156;

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private R$id() {
    }
}
