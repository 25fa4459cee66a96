/*
 * Acts as a launcher trampoline. On creation it reads the theme's window close animations, copies
 * the launching intent's extras into an intent for RecorderService, and calls finish. finish is
 * overridden to defer the real finish by 500 ms on the main looper. onPause applies the close
 * animations that onCreate read.
 */
package com.oplus.screenrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.coui.appcompat.theme.a_2;

import app.display.RecorderPlatformUtil;
import app.display.TagLogger;

public class MainActivity extends Activity {
    /**
     * Resource ids of the close enter and exit animations, read in onCreate; 0 when the theme's
     * animation style defines none.
     */
    protected int closeEnterAnimRes;
    protected int closeExitAnimRes;
    private TagLogger logger = TagLogger.create("MainActivity");

    /**
     * Calls the superclass finish directly, skipping the delayed override below.
     */
    private void finishNow() {
        this.logger.debug("finish");
        super.finish();
    }

    private void startRecordService(Context context, Intent entryIntent) {
        this.logger.debug("startRecordService");
        Intent recordServiceIntent = new Intent(context, RecorderService.class);
        // putExtras copies the launch intent's extras, so the service receives the parameters the
        // activity was started with.
        recordServiceIntent.putExtras(entryIntent);
        RecorderPlatformUtil.startRecordService(context, recordServiceIntent);
    }

    @Override // android.app.Activity
    public void finish() {
        // Every call to finish, including the one at the end of onCreate, takes effect only 500 ms
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                MainActivity.this.finishNow();
            }
        }, 500L);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logger.debug("onCreate");
        a_2.h().a(this);
        // Reads one theme attribute whose value is the style resource used as windowAnimId.
        // getResourceId gives 0 when it is missing.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{16842926});
        int windowAnimId = a.getResourceId(0, 0);
        a.recycle();
        int[] styleId = {16842938, 16842939};
        // Reads two attributes from that style; indexes 0 and 1 follow the order of styleId.
        TypedArray aninTyepArray = getTheme().obtainStyledAttributes(windowAnimId, styleId);
        this.closeEnterAnimRes = aninTyepArray.getResourceId(0, 0);
        this.closeExitAnimRes = aninTyepArray.getResourceId(1, 0);
        aninTyepArray.recycle();
        setFinishOnTouchOutside(false);
        this.logger.debug("ScreenRecorder sv: 15.2.32");
        Intent entryIntent = getIntent();
        startRecordService(this, entryIntent);
        finish();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        this.logger.debug("onDestroy");
    }

    @Override // android.app.Activity
    protected void onPause() {
        overridePendingTransition(this.closeEnterAnimRes, this.closeExitAnimRes);
        super.onPause();
    }
}
