/*
 * Holds integer identifiers for array resources, one public static field each. A caller passes a
 * field's value to a resource lookup to get the array; the number itself is only a key.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$array {
    public static int direct_record_entrance = 2130903053;
    public static int frame_rate_array = 2130903054;
    public static int mtk_frame_rate_array = 2130903055;
    public static int recorder_overseas_area = 2130903057;
    public static int recorder_video_resolution_title_names = 2130903058;
    public static int video_encoding_summary = 2130903065;
    public static int video_encoding_titles = 2130903067;
    public static int video_file_size_array = 2130903068;
    public static int video_resolution_description_array = 2130903070;

    /**
     * The private constructor keeps other classes from creating instances; only the static fields
     * are meant to be read.
     */
    private R$array() {
    }
}
