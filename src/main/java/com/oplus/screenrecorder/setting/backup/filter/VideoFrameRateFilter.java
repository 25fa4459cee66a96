/*
 * Adjusts a restored frame rate for the current platform: on MTK a saved 60 becomes 0, and every
 * other input, or any input on other platforms, is returned unchanged.
 */
package com.oplus.screenrecorder.setting.backup.filter;

import android.content.Context;

import app.display.RecorderPlatformUtil;

public class VideoFrameRateFilter implements DataFilter {

    private Context mContext;

    public final int FRAME_RATE_60 = 60;

    public VideoFrameRateFilter(Context context) {
        mContext = context;
    }

    @Override
    public int filter(int in) {
        if (in == FRAME_RATE_60 && RecorderPlatformUtil.isMtkPlatform()) {
            return 0;
        }
        return in;
    }
}
