/*
 * Prepares AppCompat dialogs to float over other apps and shows them. Two methods add window flags
 * and pick the window type, one wraps show() in error handling, and one resizes the window into a
 * bottom-anchored sheet on landscape phones. Each method reads the window from the dialog and does
 * nothing when either is null. applyBottomSheetLayout relies on FoldDeviceUtils for its fold and
 * orientation checks.
 */
package app.floatwindow.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.display.FloatViewUtils;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;

import androidx.appcompat.app.AppCompatDialog;

import com.oplus.tingle.ipc.d_2;


public abstract class DialogWindowUtils {

    /**
     * Marks the dialog as a non-focusable overlay, so it takes no keyboard or IME focus. The rest
     * matches applyOverlayWindow. A null dialog or window is ignored.
     */
    public static final void applyTransientWindow(AppCompatDialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        // When RecorderPlatformUtil.isDefaultSupported is true the window becomes an application
        // overlay, otherwise a system alert; the early returns only skip the second branch.
        if (RecorderPlatformUtil.isDefaultSupported()) {
            if (dialog != null) {
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    return;
                }
                return;
            }
            return;
        }
        if (dialog != null) {
            Window window3 = dialog.getWindow();
            if (window3 != null) {
                window3.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    /**
     * Lets the window receive touches outside its bounds as outside events and lay out over the
     * whole screen, then sets its type as applyTransientWindow does, but leaves the window
     * focusable so it can take input.
     */
    public static final void applyOverlayWindow(AppCompatDialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
        }
        if (RecorderPlatformUtil.isDefaultSupported()) {
            if (dialog != null) {
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    return;
                }
                return;
            }
            return;
        }
        if (dialog != null) {
            Window window3 = dialog.getWindow();
            if (window3 != null) {
                window3.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    public static final void showDialogSafely(Context context, AppCompatDialog dialog) {
        // Any Throwable from the calls below, including one caused by a null context, is caught
        // and logged with its message instead of reaching the caller.
        Throwable error = null;
        try {
            // d_2.e is called before show and d_2.j after it, both with the application context
            // and the tag windowInner; a throw from show goes straight to the catch.
            d_2.e(context.getApplicationContext(), "windowInner");
            if (dialog != null) {
                dialog.show();
            }
            d_2.j(context.getApplicationContext(), "windowInner");
        } catch (Throwable th) {
            error = th;
        }
        if (error != null) {
            RecorderLog.error("showDialog e:" + error.getMessage());
        }
    }

    public static final void applyBottomSheetLayout(Context context, AppCompatDialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // True on an unfolded device outside FloatViewUtils.isInScreenModels; such
                // devices, like tablets, keep their window layout unchanged.
                boolean unfoldedOutsideScreenModels = FoldDeviceUtils.isUnfolded() && !FloatViewUtils.isInScreenModels();
                if (!RecorderPlatformUtil.isTablet() && !unfoldedOutsideScreenModels && FoldDeviceUtils.isLandscapeDisplay(context)) {
                    // Content can lay out behind the system bars.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    // The insets controller may be null; when present, both bar types are shown,
                    // and bars that are hidden can reappear briefly on a swipe.
                    WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        insetsController.show(WindowInsets.Type.statusBars());
                        insetsController.show(WindowInsets.Type.navigationBars());
                        insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    }
                    // Fill the window height below the status bar, anchored to the bottom
                    int fullscreenHeight = window.getWindowManager().getCurrentWindowMetrics().getBounds().height() - FloatViewUtils.getStatusBarHeight(context);
                    window.setGravity(80);
                    window.setLayout(-1, fullscreenHeight);
                }
            }
        }
    }
}
