/*
 * Maps names to integer resource identifiers through public static int fields, one per animation
 * resource, for callers to pass wherever an animation is looked up by ID. The class runs no code
 * and holds no other state, and the fields are read directly as R$anim.name. Every value has the
 * same upper half, 0x7f01, and the lower half rises down the list, so the order of the
 * declarations follows the numeric order of the IDs.
 */
package com.oplus.sauaar;

/**
 * The class is final and has a private constructor, so it can be neither subclassed nor
 * instantiated and serves only as a namespace for its static fields.
 */
public final class R$anim {

    /**
     * The fields are not final, so Java treats none of them as a compile-time constant. Each use
     * reads the field at run time, and none can serve as a case label in a switch statement. Any
     * code may also assign to them, which would change the ID that every later reader sees.
     */
    public static int abc_fade_in = 0x7f010000;
    public static int abc_fade_out = 0x7f010001;
    public static int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static int abc_popup_enter = 0x7f010003;
    public static int abc_popup_exit = 0x7f010004;
    public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static int abc_slide_in_bottom = 0x7f010006;
    public static int abc_slide_in_top = 0x7f010007;
    public static int abc_slide_out_bottom = 0x7f010008;
    public static int abc_slide_out_top = 0x7f010009;
    public static int abc_tooltip_enter = 0x7f01000a;
    public static int abc_tooltip_exit = 0x7f01000b;
    public static int android_alert_dialog_enter = 0x7f01000c;
    public static int android_alert_dialog_exit = 0x7f01000d;
    public static int android_decelerate_quint = 0x7f01000e;
    public static int android_grow_fade_in = 0x7f01000f;
    public static int android_shrink_fade_out = 0x7f010010;
    public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010011;
    public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010012;
    public static int btn_checkbox_to_checked_icon_null_animation = 0x7f010013;
    public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010014;
    public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010015;
    public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010016;
    public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010017;
    public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010018;
    public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010019;
    public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001a;
    public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001b;
    public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001c;
    /**
     * The identifiers are not consecutive: 0x7f01001c above is followed by 0x7f010021 here. An ID
     * must always be taken from its named field and never computed by adding an offset to a
     * neighbour's value.
     */
    public static int coui_bottom_dialog_enter = 0x7f010021;
    public static int coui_bottom_dialog_enter_auto_show_keyboard = 0x7f010022;
    public static int coui_bottom_dialog_enter_auto_show_keyboard_interpolator = 0x7f010023;
    public static int coui_bottom_dialog_exit = 0x7f010024;
    public static int coui_bottom_dialog_exit_auto_show_keyboard = 0x7f010025;
    public static int coui_bottom_dialog_exit_auto_show_keyboard_interpolator = 0x7f010026;
    public static int coui_calendar_picker_fade_in_material = 0x7f010027;
    public static int coui_calendar_picker_fade_out_material = 0x7f010028;
    public static int coui_center_dialog_enter = 0x7f010029;
    public static int coui_center_dialog_exit = 0x7f01002a;
    public static int coui_close_slide_enter = 0x7f01002b;
    public static int coui_close_slide_enter_alpha_interpolator = 0x7f01002c;
    /**
     * The value jumps again, from 0x7f01002c to 0x7f01002e, so even the entries of one name group
     * cannot be reached by counting from the first.
     */
    public static int coui_close_slide_enter_translate_interpolator = 0x7f01002e;
    public static int coui_close_slide_exit = 0x7f01002f;
    public static int coui_close_slide_exit_alpha_interpolator = 0x7f010030;
    public static int coui_close_slide_exit_translate_interpolator = 0x7f010031;
    public static int coui_curve_opacity_inout = 0x7f010032;
    public static int coui_decelerate_cubic = 0x7f010033;
    public static int coui_ease = 0x7f010034;
    public static int coui_ease_in = 0x7f010035;
    public static int coui_ease_move = 0x7f010036;
    public static int coui_ease_out = 0x7f010037;
    public static int coui_fade_in_fast = 0x7f010038;
    public static int coui_fade_out_fast = 0x7f010039;
    public static int coui_fade_out_interpolator = 0x7f01003a;
    public static int coui_grow_fade_in_from_bottom = 0x7f01003b;
    public static int coui_linear = 0x7f01003c;
    public static int coui_open_slide_alpha_interpolator = 0x7f01003d;
    public static int coui_open_slide_enter = 0x7f01003e;
    public static int coui_open_slide_enter_translate_interpolator = 0x7f01003f;
    public static int coui_open_slide_exit = 0x7f010040;
    /**
     * Here the value skips from 0x7f010040 to 0x7f010042, yet the ascending order down the list
     * still holds.
     */
    public static int coui_open_slide_exit_translate_interpolator = 0x7f010042;
    public static int coui_open_slide_translate_interpolator = 0x7f010043;
    public static int coui_popup_list_enter = 0x7f010044;
    public static int coui_popup_list_exit = 0x7f010045;
    public static int coui_push_down_exit = 0x7f010046;
    public static int coui_push_down_exit_activitydialog = 0x7f010047;
    public static int coui_push_down_interpolator = 0x7f010048;
    public static int coui_push_up_enter_activitydialog = 0x7f010049;
    public static int coui_push_up_interpolator = 0x7f01004a;
    public static int coui_shrink_fade_out_from_bottom = 0x7f01004b;
    public static int coui_slide_interpolator = 0x7f01004c;
    public static int coui_task_close_slide_enter = 0x7f01004d;
    public static int coui_task_close_slide_exit = 0x7f01004e;
    public static int coui_task_open_slide_enter = 0x7f01004f;
    public static int coui_task_open_slide_exit = 0x7f010050;
    public static int coui_task_scale_down = 0x7f010051;
    public static int coui_task_scale_up = 0x7f010052;
    public static int coui_task_slide = 0x7f010053;
    /**
     * The value steps from 0x7f010053 to 0x7f01005e here, and from 0x7f010064 to 0x7f010071 at
     * mtrl_bottom_sheet_slide_in, so a field's position in the list says nothing exact about its
     * number.
     */
    public static int coui_zoom_fade_enter = 0x7f01005e;
    public static int design_bottom_sheet_slide_in = 0x7f01005f;
    public static int design_bottom_sheet_slide_out = 0x7f010060;
    public static int design_snackbar_in = 0x7f010061;
    public static int design_snackbar_out = 0x7f010062;
    public static int fragment_fast_out_extra_slow_in = 0x7f010063;
    public static int interpolator_panel = 0x7f010064;
    public static int mtrl_bottom_sheet_slide_in = 0x7f010071;
    public static int mtrl_bottom_sheet_slide_out = 0x7f010072;
    public static int mtrl_card_lowers_interpolator = 0x7f010073;

    /**
     * The constructor is empty and never called within the class, since every member is static.
     */
    private R$anim() {}
}
