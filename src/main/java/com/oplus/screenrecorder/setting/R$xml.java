/*
 * Lists the integer IDs of XML resources, all in the 0x7f14 range and rising by name, from
 * data_migrate_config at 0x7f140000 to video_resolution_settings at 0x7f140008.
 */
package com.oplus.screenrecorder.setting;

public final class R$xml {
    public static int data_migrate_config = 0x7f140000;

    public static int preference_list = 0x7f140001;

    public static int recorder_home_page_settings = 0x7f140004;

    public static int recorder_open_source = 0x7f140005;

    public static int recorder_settings_about = 0x7f140006;

    public static int recorder_settings_state = 0x7f140007;

    public static int video_resolution_settings = 0x7f140008;

    private R$xml() {
    }
}
