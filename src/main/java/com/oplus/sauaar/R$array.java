/*
 * Holds integer identifiers for array resources as public static int fields with the shared upper
 * half 0x7f03. As in the other classes, nothing executes and the fields are read by name.
 */
package com.oplus.sauaar;

public final class R$array {

    public static int coui_lunar_month = 0x7f030000;
    public static int coui_number_keyboard_letters = 0x7f030001;
    public static int coui_solor_mounth = 0x7f030002;
    public static int coui_theme_arrays_default_patch = 0x7f030003;
    public static int coui_theme_arrays_default_patch_r = 0x7f030004;
    public static int coui_theme_arrays_fifth = 0x7f030005;
    public static int coui_theme_arrays_first = 0x7f030006;
    public static int coui_theme_arrays_fourth = 0x7f030007;
    public static int coui_theme_arrays_ids = 0x7f030008;
    public static int coui_theme_arrays_second = 0x7f030009;
    public static int coui_theme_arrays_single = 0x7f03000a;
    public static int coui_theme_arrays_third = 0x7f03000b;
    public static int coui_time_picker_ampm = 0x7f03000c;
    /**
     * The values jump from 0x7f03000c to 0x7f030010 and then to 0x7f030016, so no ID follows from
     * its position in the list.
     */
    public static int normal_touchsearch_keys = 0x7f030010;
    public static int special_touchsearch_keys = 0x7f030016;

    private R$array() {}
}
