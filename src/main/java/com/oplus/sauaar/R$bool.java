/*
 * Holds integer identifiers for boolean resources under the shared upper half 0x7f05. Each field
 * is the ID used to look up a boolean, not the true or false value itself, which is fetched
 * separately through that ID.
 */
package com.oplus.sauaar;

public final class R$bool {

    public static int abc_action_bar_embed_tabs = 0x7f050000;
    public static int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static int config_materialPreferenceIconSpaceReserved = 0x7f050002;
    /**
     * The list jumps from 0x7f050002 to 0x7f050004 here and from 0x7f05000c to 0x7f05000e at
     * list_status_white_enabled.
     */
    public static int coui_button_anim_enable = 0x7f050004;
    public static int coui_config_actionMenuItemAllCaps = 0x7f050005;
    public static int coui_support_elegant_text_height = 0x7f050006;
    public static int coui_switch_theme_enable = 0x7f050007;
    public static int is_coui_bottom_sheet_dialog_in_big_screen = 0x7f050008;
    public static int is_coui_bottom_sheet_ime_adjust_in_constraint_layout = 0x7f050009;
    public static int is_dialog_preference_immersive = 0x7f05000a;
    public static int is_ignore_nav_height_in_panel_ime_adjust = 0x7f05000b;
    public static int is_seek_bar_support_progress_highlight = 0x7f05000c;
    public static int list_status_white_enabled = 0x7f05000e;
    public static int mtrl_btn_textappearance_all_caps = 0x7f05000f;

    private R$bool() {}
}
