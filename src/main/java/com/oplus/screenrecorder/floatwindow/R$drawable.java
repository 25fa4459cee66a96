/*
 * Holds integer identifiers for drawable resources, listed in name order. A value selects a
 * drawable to load, and the image is read from resources when the value is resolved. The same
 * field can therefore give different images under different configurations.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$drawable {
    public static int area_recorder_cancel = 2131231278;
    public static int area_recorder_sure = 2131231279;
    /**
     * This bg_float_view (2131231282) is a different identifier from the R$color field of the same
     * name (2131099809). Which resource loads depends on the class used in the reference.
     */
    public static int bg_float_view = 2131231282;
    public static int bg_float_view_os14 = 2131231283;
    public static int bg_float_view_small = 2131231284;
    public static int bg_notify_start_btn = 2131231285;
    public static int bg_notify_stop_btn = 2131231286;
    public static int bg_share_button = 2131231287;
    public static int bg_sound_setting = 2131231288;
    public static int bg_status_view = 2131231289;
    public static int bg_tips_view = 2131231290;
    public static int bg_toast = 2131231291;
    public static int bg_video_preview = 2131231292;
    public static int ic_control_center = 2131231561;
    public static int ic_control_type_float = 2131231562;
    public static int ic_control_type_seedling = 2131231563;
    public static int ic_dots = 2131231568;
    public static int ic_finish = 2131231572;
    public static int ic_launcher = 2131231574;
    /**
     * The mike_ and volume_ icons each come as four fields: open and close, each with a _disable
     * variant. Choosing an icon means choosing among four separate identifiers, not adjusting one
     * image.
     */
    public static int ic_mike_close = 2131231578;
    public static int ic_mike_close_disable = 2131231579;
    public static int ic_mike_open = 2131231580;
    public static int ic_mike_open_disable = 2131231581;
    public static int ic_pause = 2131231588;
    public static int ic_play = 2131231589;
    public static int ic_play_or_pause_bg = 2131231590;
    public static int ic_quit = 2131231593;
    public static int ic_quit_or_finish_bg = 2131231594;
    public static int ic_start = 2131231598;
    public static int ic_start_preview = 2131231599;
    public static int ic_volume_close = 2131231601;
    public static int ic_volume_close_disable = 2131231602;
    public static int ic_volume_open = 2131231603;
    public static int ic_volume_open_disable = 2131231604;
    public static int privacy_seedling_mic = 2131231685;
    public static int privacy_seedling_sys = 2131231686;
    /**
     * Names ending in _selector, _pressed_bg, _on and _off are separate identifiers too. Any link
     * between a selector and the drawables near it is defined in the resource, not here.
     */
    public static int record_panel_anim_place_selector = 2131231688;
    public static int record_panel_bottom_bg = 2131231689;
    public static int record_panel_control_bg = 2131231690;
    public static int record_panel_stop_bg = 2131231691;
    public static int record_setting_panel_bottom_pressed_bg = 2131231692;
    public static int record_setting_panel_bottom_selector = 2131231693;
    public static int record_setting_panel_mid_selector = 2131231694;
    public static int record_setting_panel_top_pressed_bg = 2131231695;
    public static int record_setting_panel_top_selector = 2131231696;
    public static int record_switch_track = 2131231697;
    public static int record_switch_track_off = 2131231698;
    public static int record_switch_track_on = 2131231699;
    public static int record_tips_clear = 2131231700;
    public static int toast_bg = 2131231717;
    public static int toast_bg_large = 2131231718;
    public static int welcome_icon_close = 2131231721;

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private R$drawable() {
    }
}
