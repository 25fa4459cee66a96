/*
 * Gathers the integer IDs of this package's array resources as static fields, one per array name,
 * for code to hand to Android resource lookups. Every value starts 0x7f03, and the IDs rise with
 * the ASCII order of the names. The fields are not final, so they are not compile-time constants
 * and cannot be switch case labels.
 */
package com.oplus.screenrecorder.setting;

public final class R$array {
    public static int direct_record_entrance = 0x7f03000d;

    public static int frame_rate_array = 0x7f03000e;

    public static int mtk_frame_rate_array = 0x7f03000f;

    public static int recorder_overseas_area = 0x7f030011;

    public static int recorder_video_resolution_title_names = 0x7f030012;

    public static int setting_about_search_keyword = 0x7f030013;

    public static int setting_search_keyword = 0x7f030014;

    public static int setting_video_encoding = 0x7f030015;

    public static int video_bit_rate_array = 0x7f030017;

    public static int video_bit_rate_array_num = 0x7f030018;

    public static int video_encoding_summary = 0x7f030019;

    public static int video_encoding_tips = 0x7f03001a;

    public static int video_encoding_titles = 0x7f03001b;

    public static int video_file_size_array = 0x7f03001c;

    public static int video_resolution_array = 0x7f03001d;

    public static int video_resolution_description_array = 0x7f03001e;

    public static int video_resolution_summary_array = 0x7f03001f;

    /**
     * Private so this holder of static IDs is never instantiated.
     */
    private R$array() {
    }
}
