/*
 * Starts the recorder service with an entrance label and an auto-start flag set to true, handing
 * the intent to RecorderPlatformUtil.startRecordService to launch.
 */
package app.floatwindow.util;

import android.content.Context;
import android.content.Intent;

import com.oplus.screenrecorder.RecorderService;

import app.display.RecorderPlatformUtil;

public final class ScreenRecorderLauncher {
    public static final ScreenRecorderLauncher INSTANCE = new ScreenRecorderLauncher();

    private ScreenRecorderLauncher() {
    }

    public static final void startScreenRecorder(Context context, String entrance) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("recorder_entrance", entrance);
        intent.putExtra("recorder_auto_start", true);
        RecorderPlatformUtil.startRecordService(context, intent);
    }
}
