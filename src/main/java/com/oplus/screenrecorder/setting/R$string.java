/*
 * Maps each string resource name to its integer ID as a static field, for code to pass to Android
 * text lookups such as getString. Every value lies in the 0x7f11 range, and the IDs rise with the
 * ASCII order of the names, so numeric suffixes and case variants land where string comparison
 * puts them. Several names repeat in R$id with different values, so the class qualifier decides
 * which resource is meant. The fields are not final and so are not compile-time constants: they
 * cannot serve as switch case labels, and each read takes the value held at run time.
 */
package com.oplus.screenrecorder.setting;

public final class R$string {
    public static int about = 0x7f11001c;

    /**
     * app_name comes before appbar_scale_behavio because '_' (0x5F) sorts before every lowercase
     * letter.
     */
    public static int app_name = 0x7f11001f;

    /**
     * appbar_scale_behavio and state_appbar_scale_behavio are separate entries with separate IDs,
     * 0x7f110020 and 0x7f110212.
     */
    public static int appbar_scale_behavio = 0x7f110020;

    public static int appops_permission_message = 0x7f110022;

    public static int appplatform = 0x7f110023;

    public static int bit_rate_mpbs = 0x7f11002c;

    /**
     * The bit_rate_mpbs suffixes sort as text, not as numbers. _1, _16, _2, _32, _4 and _8 take
     * 0x7f11002d through 0x7f110032 in that order, so _16 gets a lower ID than _2.
     */
    public static int bit_rate_mpbs_1 = 0x7f11002d;

    public static int bit_rate_mpbs_16 = 0x7f11002e;

    public static int bit_rate_mpbs_2 = 0x7f11002f;

    public static int bit_rate_mpbs_32 = 0x7f110030;

    public static int bit_rate_mpbs_4 = 0x7f110031;

    public static int bit_rate_mpbs_8 = 0x7f110032;

    public static int boot_wizard = 0x7f110033;

    public static int breeno_item_text = 0x7f11003b;

    public static int breeno_not_recorder_text = 0x7f11003c;

    public static int breeno_recorder_pause_text = 0x7f11003d;

    public static int breeno_recorder_resume_text = 0x7f11003e;

    public static int breeno_recorder_stop_text = 0x7f11003f;

    public static int breeno_skill_not_support_text = 0x7f110040;

    public static int breeno_sys_sound_close_text = 0x7f110041;

    public static int breeno_sys_sound_not_support_text = 0x7f110042;

    public static int breeno_sys_sound_open_text = 0x7f110043;

    public static int caesure_sign = 0x7f110046;

    public static int click_modify_setting = 0x7f110050;

    public static int click_pause_record = 0x7f110051;

    public static int click_resume_record = 0x7f110052;

    public static int click_start_record = 0x7f110054;

    public static int click_to_exit = 0x7f110055;

    public static int control_type_float = 0x7f110058;

    public static int control_type_float_summary = 0x7f110059;

    public static int control_type_fluid = 0x7f11005a;

    public static int control_type_fluid_summary = 0x7f11005b;

    public static int control_type_seedling_summary = 0x7f11005c;

    public static int control_type_summary = 0x7f11005d;

    /**
     * A name that extends another sorts right after it, so control_type_summary_OS15 follows
     * control_type_summary at 0x7f11005e.
     */
    public static int control_type_summary_OS15 = 0x7f11005e;

    public static int convenient_tools = 0x7f110060;

    public static int custom_video_resolution = 0x7f1100ac;

    public static int dynamic_fps = 0x7f1100b2;

    public static int dynamically_adjust_fps_in_recording = 0x7f1100b3;

    /**
     * enable comes first among the enable_* names because it is their common prefix, at
     * 0x7f1100b4.
     */
    public static int enable = 0x7f1100b4;

    public static int enable_app_description_for_appplatform = 0x7f1100b5;

    public static int enable_app_description_for_privacy = 0x7f1100b6;

    public static int enable_content = 0x7f1100b7;

    public static int enable_title = 0x7f1100b8;

    public static int frame_rate = 0x7f1100c1;

    public static int frame_rate_summary = 0x7f1100c2;

    public static int front_camera = 0x7f1100c3;

    public static int goto_set = 0x7f1100c7;

    public static int guide_dialog_negative_btn_text = 0x7f1100c8;

    public static int guide_dialog_positive_btn_text = 0x7f1100c9;

    public static int guide_dialog_title = 0x7f1100ca;

    public static int help_and_feedback = 0x7f1100cb;

    public static int higher_frame_smoother_screen_may_increase_power = 0x7f1100cd;

    public static int incall_conflict_toast = 0x7f1100cf;

    /**
     * instruction_about_law, instruction_about_mic and instruction_storage also exist in R$id, as
     * 0x7f090181, 0x7f090182 and 0x7f090183. The two sets hold unrelated numbers for the same
     * names.
     */
    public static int instruction_about_law = 0x7f1100d0;

    public static int instruction_about_mic = 0x7f1100d1;

    public static int instruction_about_mic_bold = 0x7f1100d2;

    public static int instruction_about_mic_normal = 0x7f1100d3;

    public static int instruction_about_sys_audio = 0x7f1100d4;

    public static int instruction_about_sys_audio_bold = 0x7f1100d5;

    public static int instruction_about_sys_audio_normal = 0x7f1100d6;

    public static int instruction_and_attention = 0x7f1100d7;

    public static int instruction_explanation = 0x7f1100d8;

    public static int instruction_introduction = 0x7f1100d9;

    public static int instruction_introduction_sys_audio = 0x7f1100da;

    public static int instruction_label = 0x7f1100db;

    public static int instruction_storage = 0x7f1100dc;

    public static int instruction_storage_tablet = 0x7f1100dd;

    public static int known = 0x7f1100e5;

    public static int modify_system_settings = 0x7f110127;

    public static int more_setting = 0x7f110128;

    public static int mux_audio_tips = 0x7f11016a;

    /**
     * mux_audio_tips_os13 comes before mux_audio_tips_title_os13 because 'o' sorts before 't'
     * after the shared prefix.
     */
    public static int mux_audio_tips_os13 = 0x7f11016b;

    public static int mux_audio_tips_title_os13 = 0x7f11016c;

    public static int notification_channel_for_end = 0x7f11016e;

    public static int notification_channel_for_start = 0x7f11016f;

    public static int notification_content_text_stop = 0x7f110170;

    public static int notification_content_title_recording = 0x7f110171;

    public static int notification_recorder_content = 0x7f110172;

    public static int notification_recorder_next = 0x7f110173;

    public static int okay = 0x7f110180;

    public static int open_souce_code = 0x7f110181;

    public static int oplus_reject_text = 0x7f110182;

    public static int oplus_runtime_access_camera = 0x7f110183;

    public static int oplus_runtime_dialog_msg = 0x7f110185;

    public static int oplus_runtime_phone_state = 0x7f110187;

    public static int oplus_runtime_record_audio = 0x7f110189;

    public static int oplus_runtime_write_external_storage = 0x7f11018b;

    public static int other = 0x7f11018d;

    public static int overlay_dialog = 0x7f11018e;

    public static int permission_guide_camera_message = 0x7f110198;

    public static int permission_guide_camera_title = 0x7f110199;

    public static int permission_guide_title = 0x7f11019b;

    public static int picture = 0x7f1101a2;

    public static int privacy_dialog_agree_explanation = 0x7f1101a6;

    public static int privacy_dialog_btn_agree = 0x7f1101a7;

    public static int privacy_dialog_checkbox_msg = 0x7f1101a8;

    /**
     * privacy_dialog_checkbox_msg_os13 directly follows privacy_dialog_checkbox_msg as an
     * extension of that name, at 0x7f1101a9.
     */
    public static int privacy_dialog_checkbox_msg_os13 = 0x7f1101a9;

    public static int privacy_dialog_content = 0x7f1101aa;

    public static int privacy_dialog_title = 0x7f1101ab;

    public static int recommend = 0x7f1101ac;

    public static int record_file_out_of_max_fat_sd_card = 0x7f1101af;

    public static int record_microphone_sound = 0x7f1101b2;

    public static int record_privacy_protection_summary = 0x7f1101b3;

    public static int record_privacy_protection_summary_OS15 = 0x7f1101b4;

    /**
     * Follows the _OS15 entry by the prefix rule: 0x7f1101b4, then 0x7f1101b5.
     */
    public static int record_privacy_protection_summary_OS15_new = 0x7f1101b5;

    public static int record_privacy_protection_title = 0x7f1101b6;

    public static int record_sound_summary = 0x7f1101b8;

    public static int record_system_sound = 0x7f1101b9;

    public static int record_with_max_volume = 0x7f1101be;

    public static int recorder_allow_text = 0x7f1101bf;

    public static int recorder_attention = 0x7f1101c0;

    /**
     * Has the same name as R$id.recorder_bit_rate, which is 0x7f09026d. This field names text,
     * while that one names a view element.
     */
    public static int recorder_bit_rate = 0x7f1101c1;

    public static int recorder_block_notify_summary = 0x7f1101c2;

    public static int recorder_block_notify_title = 0x7f1101c3;

    public static int recorder_clean_storage_cancel = 0x7f1101c6;

    public static int recorder_clean_storage_go = 0x7f1101c7;

    public static int recorder_display_pointer = 0x7f1101c9;

    public static int recorder_fixed_status_bar = 0x7f1101ca;

    /**
     * recorder_permission_content_overseas_1 and _2 sort after this name as extensions of it. The
     * _text_flat_os12 and _os13 entries come next because 't' sorts after 'c'.
     */
    public static int recorder_permission_content = 0x7f1101cb;

    public static int recorder_permission_content_overseas_1 = 0x7f1101cd;

    public static int recorder_permission_content_overseas_2 = 0x7f1101ce;

    public static int recorder_permission_text_flat_os12 = 0x7f1101cf;

    public static int recorder_permission_text_flat_os13 = 0x7f1101d0;

    public static int recorder_resolution = 0x7f1101d1;

    public static int recorder_storage_internal_full = 0x7f1101d2;

    public static int recorder_summarize = 0x7f1101d3;

    public static int recorder_threshold_dialog_message = 0x7f1101d4;

    public static int recorder_threshold_dialog_postive_btn = 0x7f1101d5;

    public static int recorder_video_resolution = 0x7f1101d6;

    public static int resolution = 0x7f1101d8;

    /**
     * The plain resolution_ entries (custom, high, low, medium) take 0x7f1101d9 to 0x7f1101dc. The
     * resolution_ratio_ set follows from 0x7f1101dd because 'r' sorts after 'm'.
     */
    public static int resolution_custom = 0x7f1101d9;

    public static int resolution_high = 0x7f1101da;

    public static int resolution_low = 0x7f1101db;

    public static int resolution_medium = 0x7f1101dc;

    public static int resolution_ratio_custom = 0x7f1101dd;

    public static int resolution_ratio_high = 0x7f1101de;

    public static int resolution_ratio_low = 0x7f1101df;

    public static int resolution_ratio_medium = 0x7f1101e0;

    public static int sd_card_have_not_enough_space = 0x7f1101ee;

    public static int sd_card_is_pulled_out = 0x7f1101ef;

    public static int setting_dynamically_summary = 0x7f1101fb;

    public static int setting_page_indicator_des = 0x7f1101fc;

    public static int setting_screen_off_record_title = 0x7f1101fd;

    /**
     * The setting_search_ names take eleven consecutive IDs, from 0x7f1101fe for
     * setting_search_about up to 0x7f110208 for setting_search_touches (0x7f1101fe + 10). The run
     * comes from name order, so code should read each entry through its own field rather than add
     * offsets to one of them.
     */
    public static int setting_search_about = 0x7f1101fe;

    public static int setting_search_audio_mic = 0x7f1101ff;

    public static int setting_search_audio_sys = 0x7f110200;

    public static int setting_search_camera = 0x7f110201;

    public static int setting_search_encoder = 0x7f110202;

    public static int setting_search_frame_rate = 0x7f110203;

    public static int setting_search_help = 0x7f110204;

    public static int setting_search_notify_block = 0x7f110205;

    public static int setting_search_page = 0x7f110206;

    public static int setting_search_resolution = 0x7f110207;

    public static int setting_search_touches = 0x7f110208;

    /**
     * size_remind_dialog_btn_continue and size_remind_dialog_btn_stop come before
     * size_remind_dialog_content because 'b' sorts before 'c'.
     */
    public static int size_remind_dialog_btn_continue = 0x7f11020b;

    public static int size_remind_dialog_btn_stop = 0x7f11020c;

    public static int size_remind_dialog_content = 0x7f11020d;

    public static int sound = 0x7f11020e;

    public static int start_from_control_center = 0x7f110210;

    public static int start_from_side_bar = 0x7f110211;

    public static int state_appbar_scale_behavio = 0x7f110212;

    /**
     * Shares its name with R$id.statement_page_attention (0x7f0902f4).
     * statement_page_attention_new comes next here, at 0x7f110216.
     */
    public static int statement_page_attention = 0x7f110215;

    public static int statement_page_attention_new = 0x7f110216;

    public static int statement_page_privacy_link = 0x7f110217;

    public static int statement_title = 0x7f11021d;

    public static int summary_flat_tip = 0x7f110221;

    public static int summary_tip = 0x7f110222;

    /**
     * summary_tip_1 and summary_tip_2 follow summary_tip by the prefix rule, at 0x7f110223 and
     * 0x7f110224.
     */
    public static int summary_tip_1 = 0x7f110223;

    public static int summary_tip_2 = 0x7f110224;

    public static int support_value = 0x7f11022a;

    public static int switch_float_summary = 0x7f11022b;

    public static int switch_float_title = 0x7f11022c;

    public static int switch_record_type_summary = 0x7f110230;

    public static int switch_record_type_tile = 0x7f110231;

    public static int switch_seedling_summary = 0x7f110232;

    public static int switch_seedling_title = 0x7f110233;

    public static int sync_record_front_camera = 0x7f110234;

    public static int system_settings = 0x7f110237;

    public static int user_notice = 0x7f11024a;

    public static int video_encode = 0x7f11024d;

    /**
     * The two encoding names differ only in their last digit, so '4' before '5' gives 0x7f11024e
     * and 0x7f11024f; they hold the highest IDs in the class.
     */
    public static int video_encoding_h_264 = 0x7f11024e;

    public static int video_encoding_h_265 = 0x7f11024f;

    /**
     * Private so the class stays a static holder and is never instantiated.
     */
    private R$string() {
    }
}
