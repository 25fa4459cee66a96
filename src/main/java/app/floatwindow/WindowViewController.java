/*
 * Creates, positions, updates and removes overlay views placed at absolute screen coordinates.
 * addCropView and addFloatView build flags and LayoutParams, then addWindowView attaches the view
 * by a path chosen by SDK level and constructor. Later changes edit the view's own
 * WindowManager.LayoutParams and push them through mWindowManager. Most of these methods silently
 * do nothing when the view is null or not attached.
 */
package app.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.oplus.tingle.ipc.d_2;

import app.compat.WindowHelper;
import app.display.DcsReporter;
import app.display.DeviceUtils;
import app.display.RecorderLog;

public class WindowViewController {
    public static final String TAG = RecorderLog.padTag("WindowViewControl");
    public WindowManager mWindowManager;
    /**
     * -1 is the unspecified screen orientation; only the three-argument constructor sets another
     * value.
     */
    private int mScreenOrientation = -1;
    private int mWindowType;
    /**
     * Set only by the three-argument constructor; it selects the overlay add path below SDK 30 and
     * skips the d_2.j call above it.
     */
    private boolean isWindowContext = false;

    public WindowViewController(WindowManager windowManager){
        mWindowManager = windowManager;
        mWindowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    public WindowViewController(WindowManager windowManager, int type, int orientation){
        mWindowManager = windowManager;
        mWindowType = type;
        mScreenOrientation = orientation;
        isWindowContext = true;
    }

    /**
     * TOP | START gravity makes x and y offsets from the top-left corner; dimAmount 0 leaves
     * content behind the window undimmed.
     */
    private WindowManager.LayoutParams createLayoutParams(int x, int y, int width, int height, int flag, String title){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                mWindowType, flag, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        params.dimAmount = 0.0f;
        //设置屏幕旋转角度
        params.screenOrientation = mScreenOrientation;
        params.setTitle(title);
        return params;
    }

    /**
     * isFocusable does not remove FLAG_NOT_FOCUSABLE, which is always set; when false it adds
     * FLAG_NOT_TOUCHABLE, so it actually controls touchability. isWatchOutside only adds the extra
     * bits noted below.
     */
    private int buildFlags(boolean isFocusable, boolean isWatchOutside){
        int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH //接受window外触摸事件
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //不抢占焦点
        if(!isFocusable) {
            flags = flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if(isWatchOutside){
            flags = flags | 0xC000200; //允许窗口大小超出屏幕 + 透明状态栏和导航栏
        }
        return flags;
    }

    /**
     * Any exception is logged and reported as a "PermissionException" stop reason, and the view
     * stays unattached. Above SDK 30 a fixed package name is written into params before the add;
     * below it, the window-context path uses addOverlayView instead of addView plus refreshWindow.
     */
    private void addWindowView(WindowManager.LayoutParams params, Context context, View view) {

        try {
            if (DeviceUtils.isAboveSdk30()) {
                com.oplus.wrapper.view.WindowManager.LayoutParams layoutParams1 = new com.oplus.wrapper.view.WindowManager.LayoutParams(params);
                layoutParams1.addPrivateFlags(536870912);
                layoutParams1.addPrivateFlags(64);
                params.packageName = "com.oplus.appplatform";
                WindowManager wm = (WindowManager)d_2.e(context, "windowInner");
                wm.addView(view, params);
                if(!this.isWindowContext) {
                    d_2.j(context, "windowInner");
                }
            } else {
                WindowHelper.WindowFlags.addFlags(params, 536870912);
                if(this.isWindowContext) {
                    WindowHelper.addOverlayView(context, view, params);
                } else {
                    WindowHelper.addView(context, view, params);
                    WindowHelper.refreshWindow(context);
                }
            }
        } catch (Exception e) {
            RecorderLog.errorConcat(TAG, "addView err: " + e);
            DcsReporter.reportStopReason(context, "PermissionException");
        }
    }

    /**
     * The crop view is always touchable and gets the extra flag bits from buildFlags.
     */
    public void addCropView(Context context, int x, int y, int width, int height, View view){
        int flag = buildFlags(true, true);
        view.setFocusableInTouchMode(true);
        WindowManager.LayoutParams params = createLayoutParams(x, y, width, height, flag, "RecordCropView");
        addWindowView(params, context, view);
    }

    public void addFloatView(Context context, int x, int y, int width, int height, View view,  boolean isFocusable) {
        int flag = buildFlags(isFocusable, false);
        view.setFocusableInTouchMode(true);
        WindowManager.LayoutParams params = createLayoutParams(x, y, width, height, flag, "com.oplus.screenrecorder.FloatView");
        addWindowView(params, context, view);
    }

    /**
     * Reads x and y from the view's window LayoutParams, so the view must carry
     * WindowManager.LayoutParams.
     */
    public Point getPosition(View view){
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)view.getLayoutParams();
        return new Point(params.x, params.y);
    }

    /**
     * Returns the live params object, so edits show only after updateLayout; returns null for a
     * null or detached view.
     */
    public WindowManager.LayoutParams getLayoutParams(View view){
        if (view == null || view.getParent() == null) {
            return null;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)view.getLayoutParams();
        return params;
    }

    /**
     * The new position is written into the view's existing params and applied through
     * updateLayout.
     */
    public void setPosition(int x, int y, View view){
        if (view == null || view.getParent() == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)view.getLayoutParams();
        params.x = x;
        params.y = y;
        updateLayout(view, params);
    }

    public void removeView(View view)
    {
        if (view == null || view.getParent() == null) {
            return;
        }
        mWindowManager.removeView(view);
    }

    /**
     * Applies the new orientation through mWindowManager right away.
     */
    public void setScreenOrientation(View view, int orientation){
        if(view == null)
            return;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)view.getLayoutParams();
        params.screenOrientation = orientation;
        mWindowManager.updateViewLayout(view, params);
    }

    /**
     * Adds FLAG_NOT_TOUCHABLE so touches pass through, and retitles the window with the float-view
     * title.
     */
    public void setNotTouchable(View view){
        if (view == null || view.getParent() == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)view.getLayoutParams();
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.setTitle("com.oplus.screenrecorder.FloatView");
        mWindowManager.updateViewLayout(view, params);
    }

    /**
     * Also a no-op when mWindowManager is null.
     */
    public void updateLayout(View view, WindowManager.LayoutParams params) {
        if(params == null || view == null || view.getParent() == null){
            return;
        }
        if (mWindowManager != null) {
            mWindowManager.updateViewLayout(view, params);
        }
    }
}
