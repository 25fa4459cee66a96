/*
 * Holds integer identifiers for layout resources; a field's value names the layout to inflate.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$layout {
    public static int audio_settings_panel_layout = 2131492894;
    public static int control_type_dialog = 2131492895;
    /**
     * Several layouts come in pairs that differ by a suffix, such as control_type_dialog and
     * control_type_dialog_land, or notify_recording_layout and notify_recording_layout_small. The
     * two members of a pair are separate identifiers, and nothing here chooses between them.
     */
    public static int control_type_dialog_land = 2131492896;
    public static int item_privacy = 2131493045;
    public static int item_privacy_land = 2131493046;
    public static int layout_audio_lottie = 2131493049;
    public static int layout_guide_setting = 2131493050;
    public static int layout_privacy = 2131493051;
    public static int layout_privacy_land = 2131493052;
    public static int layout_record_button = 2131493053;
    public static int layout_toast = 2131493054;
    public static int layout_toast_icon = 2131493055;
    public static int layout_use_guide = 2131493056;
    public static int notify_record_complete_lock_timeout = 2131493125;
    public static int notify_record_complete_lock_timeout_small = 2131493126;
    public static int notify_recording_layout = 2131493127;
    public static int notify_recording_layout_small = 2131493128;
    public static int preview_floatview_layout = 2131493148;
    public static int preview_floatview_layout_land = 2131493149;
    public static int record_control_panel_layout_new = 2131493151;
    public static int seedling_guide_item = 2131493157;
    public static int seedling_guide_item_phone_land = 2131493158;
    public static int snackbar_layout = 2131493165;
    public static int warning_dialog_layout = 2131493167;

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private R$layout() {
    }
}
