/*
 * Hands out one shared factory instance, which builds a new frame-rate filter bound to the given
 * context on each call.
 */
package com.oplus.screenrecorder.setting.backup.filter;

import android.content.Context;

public class DataFilterFactory {

    private static DataFilterFactory instance = new DataFilterFactory();

    private DataFilterFactory() {
    }

    public static DataFilterFactory getInstance() {
        return instance;
    }

    public DataFilter getVideoFrameRateFilter(Context context) {
        return new VideoFrameRateFilter(context);
    }
}
