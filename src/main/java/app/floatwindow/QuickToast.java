/*
 * Shows a short, non-interactive text toast as an overlay window that hides itself 2000 ms after
 * the last show. showText handles repeats by restarting the timer; new text is posted to a
 * main-looper ToastHandler, which runs doShow to attach the view and later doCancel to detach it.
 * One reusable layoutParams object and the toastText field are shared across these steps.
 * toastText is what lets a repeat be told apart from new text.
 */
package app.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.view.ToastView;
import com.oplus.tingle.ipc.d_2;

import app.compat.WindowHelper;
import app.display.DeviceUtils;
import app.display.FloatViewUtils;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.TagLogger;

public class QuickToast
{
    private TagLogger logger = TagLogger.create("QuickToast");

    /**
     * Built once in initLayoutParams and reused for every add; checkOrientation later rewrites
     * only its y.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Orientation seen when offsetY was last computed; it only matters in non-compact mode.
     */
    private boolean isLandscape;
    private Handler handler;
    private Context context;
    private WindowManager windowManager;
    private int offsetX = 0;
    private int offsetY = 0;
    private int gravity = 0;

    /**
     * Text of the toast currently attached, or null when nothing is shown or the add failed;
     * showText compares against it to detect repeats.
     */
    private CharSequence toastText = null;
    private ToastView toastView = null;
    /**
     * Compact mode uses a fixed resource y offset; otherwise the offset depends on orientation and
     * adds the navigation bar height.
     */
    private boolean isCompact;

    public QuickToast(Context context) {
        this.isCompact = true;
        this.isLandscape = false;
        initialize(context);
    }

    public QuickToast(Context context, boolean isCompact) {
        this.isLandscape = false;
        this.isCompact = isCompact;
        initialize(context);
    }

    /**
     * Order matters: the wrapped context is needed by every later step, and initOffsets must run
     * before initLayoutParams, which copies offsetY and gravity into the params.
     */
    private void initialize(Context context) {
        this.context = new ContextThemeWrapper(context, null);
        this.handler = new ToastHandler(this);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        initOffsets();
        initLayoutParams();
        createToastView();
    }

    /**
     * The view is created from a context bound to the default display and to the overlay window
     * type, not directly from the caller's context.
     */
    private void createToastView() {
        DisplayManager displayManager = this.context.getSystemService(DisplayManager.class);
        Display defaultDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        Context displayContext = this.context.createDisplayContext(defaultDisplay);
        Context windowContext = displayContext.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null);
        this.toastView = new ToastView(windowContext, this.isCompact);
    }

    /**
     * Example: on a 2400x1080 real screen, x > y, so landscape is chosen and offsetY = dp_64 +
     * navigation bar height; on 1080x2400 it uses dp_88 instead.
     */
    private void initOffsets() {
        if(this.isCompact) {
            offsetY = this.context.getResources().getDimensionPixelOffset(R.dimen.toast_y_offset);
        } else {
            Point screenSize = DeviceUtils.getRealScreenSize(this.context);
            this.isLandscape = screenSize.x > screenSize.y;
            this.offsetY = this.context.getResources().getDimensionPixelOffset(isLandscape? R.dimen.dp_64 : R.dimen.dp_88) + FloatViewUtils.getNavigationBarHeight(this.context);
        }
        this.gravity = Gravity.BOTTOM;
    }

    /**
     * Not focusable and not touchable, so the toast never takes input; keep-screen-on holds while
     * it is attached, and window animations are set to 0.
     */
    private void initLayoutParams() {
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        layoutParams.format = PixelFormat.TRANSLUCENT;

        if (RecorderPlatformUtil.isDefaultSupported()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.setTitle("FavoriteToast");

        setGravity(this.gravity);
        setX(offsetX);
        setY(offsetY);
        setWindowAnimations(0);
    }

    /**
     * The getParent() check skips the add when the view is already attached, so queued duplicate
     * show messages cannot add it twice. On failure toastText is reset, so the same text is not
     * later mistaken for a repeat; the timeout starts only after a successful add.
     */
    private void doShow(CharSequence text) {
        logger.debug("QuickToast doShow: " + text);
        if (this.toastView != null && this.toastView.getParent() == null) {
            try {
                this.toastView.setToastText(text);
                this.toastText = text;
                if (DeviceUtils.isAboveSdk30()) {
                    WindowManager wm = (WindowManager)d_2.e(this.context, "windowInner");
                    this.layoutParams.packageName = "com.oplus.appplatform";
                    wm.addView(this.toastView, this.layoutParams);
                    d_2.j(this.context, "windowInner");
                } else {
                    WindowHelper.addView(this.context, this.toastView, this.layoutParams);
                    WindowHelper.refreshWindow(this.context);
                }
                startTimeout();
            } catch (Exception e) {
                this.toastText = null;
            }
        }
    }

    /**
     * Removal goes through this.windowManager; if it throws, the exception is swallowed and
     * toastText keeps its old value.
     */
    private void doCancel() {
        if (this.toastView != null && this.toastView.isAttachedToWindow()) {
            try {
                logger.debug("QuickToast doCancel");
                windowManager.removeViewImmediate(this.toastView);
                this.toastText = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * what = 0 is the show case in ToastHandler, so doShow runs on the main looper whatever thread
     * called showText.
     */
    private void sendShowMessage(CharSequence text) {
        Message message = Message.obtain();
        message.what = 0;
        message.obj = text;
        logger.debug("QuickToast show: " + text);
        handler.sendMessage(message);
    }

    /**
     * Message 2 maps to doCancel, so the toast disappears 2000 ms after the last show or repeat.
     */
    private void startTimeout() {
        logger.debug("startTimeOut");
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * Only layoutParams.y changes here, so a new offset takes effect on the next add, not on a
     * view already attached.
     */
    private void checkOrientation() {
        if (this.isCompact) {
            return;
        }
        Point screenSize = DeviceUtils.getRealScreenSize(this.context);
        boolean isCurrentLandscape = screenSize.x > screenSize.y;
        if (this.isLandscape != isCurrentLandscape) {
            logger.debug("checkOrientation change orientation");
            this.isLandscape = !this.isLandscape;
            int marginBottom = this.context.getResources().getDimensionPixelOffset(isLandscape? R.dimen.dp_64 : R.dimen.dp_88);
            this.offsetY = marginBottom + FloatViewUtils.getNavigationBarHeight(this.context);
            this.layoutParams.y = this.offsetY;
        }
    }

    public void setGravity(int gravity) {
        layoutParams.gravity = gravity;
    }

    public void setWindowAnimations(int windowAnimations) {
        layoutParams.windowAnimations = windowAnimations;
    }

    public void setX(int x) {
        layoutParams.x = x;
    }

    public void setY(int y) {
        layoutParams.y = y;
    }

    public void showTextRes(int strId) {
        showText(context.getString(strId));
    }

    /**
     * Null or empty text is ignored. For a repeat, removeCallbacksAndMessages(null) drops the
     * pending timeout and any queued messages, then restarts it. Example: "A" shown at t=0 and
     * again at t=1500 stays attached until about t=3500.
     */
    public void showText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        checkOrientation();
        if (text.equals(toastText)) {
            logger.debug("QuickToast repeat show: " + text);
            handler.removeCallbacksAndMessages(null);
            startTimeout();
        } else {
            sendShowMessage(text);
        }
    }

    /**
     * Bound to the main looper: what 0 shows msg.obj as text, and 1 and 2 both cancel.
     */
    private static class ToastHandler extends Handler {

        private final QuickToast toast;

        public ToastHandler(QuickToast toast) {
            super(Looper.getMainLooper());
            this.toast = toast;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (toast != null) {
                        CharSequence textData = (CharSequence) msg.obj;
                        toast.doShow(textData);
                    }
                    break;
                case 1:
                case 2:
                    RecorderLog.debug("handleMessage cancel toast is null:" + (toast == null));
                    if (toast != null) {
                        toast.doCancel();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
