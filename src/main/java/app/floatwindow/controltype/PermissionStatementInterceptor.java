/*
 * Gates the chain on a privacy statement: when the stored flags show it both checked and granted,
 * nothing is intercepted. Otherwise, and only for a RecorderService context, the service is
 * remembered, showing the bottom sheet is posted to the service's handler, and shouldIntercept
 * returns true. The sheet's content view reports a result that either dismisses the sheet and
 * calls the next callback with the service, or closes it and stops the service; a released back
 * key clears both flags and also stops the service. refreshDialog() rebuilds a sheet that is
 * showing, using the stored service.
 */
package app.floatwindow.controltype;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.floatwindow.view.PermissionStatementContentView;

import app.display.DeviceUtils;
import app.display.PermissionPrefs;
import app.display.RecorderPlatformUtil;
import app.display.TagLogger;
import app.floatwindow.util.DialogWindowUtils;
import app.floatwindow.util.FoldDeviceUtils;

public final class PermissionStatementInterceptor extends BaseInterceptor {

    private final TagLogger logger = TagLogger.FACTORY.create("PermissionStatementInterceptor");

    /**
     * Set only by shouldIntercept for a RecorderService; refreshDialog() needs it to rebuild the
     * sheet.
     */
    private Service service;

    /**
     * Sheet most recently built by showPrivacyDialog(); it stays set after dismissal, so
     * refreshDialog() and showPrivacyDialog() check isShowing() before acting on it.
     */
    private COUIBottomSheetDialog bottomSheet;

    /**
     * Whether the display was landscape when the sheet was last built; here it is only logged.
     */
    private boolean phoneLandscape;

    public PermissionStatementInterceptor(ContinueCallback next) {
        super(next);
    }

    @Override
    public TagLogger getLogger() {
        return this.logger;
    }

    @Override
    public boolean shouldIntercept(Context context) {
        getLogger().debug("PermissionStatementInterceptor intercept");
        boolean hasAgreedPrivacy = PermissionPrefs.isPermissionGranted(context);
        boolean hasShownPrivacy = PermissionPrefs.isPermissionChecked(context);

        // Both flags are needed, so a user who was shown the statement but did not agree is asked
        // again.
        if (hasAgreedPrivacy && hasShownPrivacy) {
            return false;
        }

        if (context instanceof RecorderService) {
            this.service = (Service) context;
            RecorderService recorderService = context instanceof RecorderService ? (RecorderService) context : null;
            if (recorderService != null) {
                // The sheet is built inside the posted task rather than here; shouldIntercept
                // returns true right after posting.
                recorderService.postToHandler(() -> showPostedDialog(this, context));
            }
            return true;
        }
        getLogger().debug("PermissionStatementInterceptor intercept context is not RecorderService");

        return false;
    }

    private final Service getRecorderService(Service service) {
        if (service instanceof RecorderService && service instanceof RecorderService) {
            return (RecorderService) service;
        }

        return null;
    }

    /**
     * Bridges the posted lambda to the instance; the cast holds because shouldIntercept posts only
     * for a RecorderService.
     */
    private static final void showPostedDialog(PermissionStatementInterceptor interceptor, Context context) {
        interceptor.showPrivacyDialog((Service) context);
    }

    private final void showPrivacyDialog(Service service) {
        // Handles a sheet still showing from an earlier call, as when refreshDialog() rebuilds it,
        // before the field is replaced.
        if (this.bottomSheet != null && this.bottomSheet.isShowing()) {
            getLogger().debug("showPrivacyDialog dismiss");
            COUIBottomSheetDialog showing = this.bottomSheet;
            if (showing != null) {
                showing.D0(false);
            }
        }
        Context newContext = FoldDeviceUtils.wrapWithTheme(service, com.support.appcompat.R.style.Theme_COUI_Red);
        this.phoneLandscape = FoldDeviceUtils.isLandscapeDisplay(service);
        getLogger().debug("showPrivacyDialog isPhoneLand:" + this.phoneLandscape);
        // The content view reports the user's choice as a Boolean; true continues with the next
        // callback and false stops the service.
        PermissionStatementContentView contentView = new PermissionStatementContentView(newContext, null, this,
                value -> onStatementResult(this, service, (Boolean) value));
        COUIBottomSheetDialog sheet = new COUIBottomSheetDialog(newContext, com.support.panel.R.style.DefaultBottomSheetDialog);
        sheet.setContentView(contentView);
        // Dragging is off, the drag handle is hidden below and the sheet is not cancelable, so it
        // closes only through the content view result or the back key handler.
        sheet.getBehavior().setDraggable(false);
        sheet.k2(PermissionStatementInterceptor::consumeTouch);
        sheet.setOnKeyListener((dialog, keyCode, event) ->
                onKey(service, this, dialog, keyCode, event));
        // The real screen size decides orientation: for example 1600x2560 on a tablet counts as
        // portrait and gets the dp_800 height, while 2560x1600 takes the other branch.
        Point point = DeviceUtils.getRealScreenSize(service);
        // Portrait tablets get a fixed panel height instead of the default layout.
        if (point.x < point.y && RecorderPlatformUtil.isTablet()) {
            sheet.Y1(service.getResources().getDimensionPixelOffset(R.dimen.dp_800));
        } else {
            sheet.e2(true);
        }
        sheet.P0().getDragView().setVisibility(View.GONE);
        sheet.setCancelable(false);

        // Stored before showing, so the result and key handlers, which read this field, act on
        // this sheet.
        this.bottomSheet = sheet;
        DialogWindowUtils.applyTransientWindow(sheet);
        DialogWindowUtils.showDialogSafely(service, bottomSheet);
    }

    /**
     * Returns Unit because the content view takes a Kotlin function callback.
     */
    private static final kotlin.Unit onStatementResult(PermissionStatementInterceptor interceptor, Service service,
                                                  boolean agreed) {
        // On agreement the sheet is dismissed and the chain continues with the service; this
        // method does not change the stored flags.
        if (agreed) {
            COUIBottomSheetDialog sheet = interceptor.bottomSheet;
            if (sheet != null) {
                sheet.dismiss();
            }
            ContinueCallback next = interceptor.getNext();
            if (next != null) {
                next.proceed(service);
            }
        } else {
            COUIBottomSheetDialog sheet = interceptor.bottomSheet;
            if (sheet != null) {
                sheet.D0(false);
            }
            // getRecorderService() returns null for any other Service type, and then nothing is
            // stopped.
            Service recorderService = interceptor.getRecorderService(service);
            if (recorderService != null) {
                recorderService.stopSelf();
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Reports every touch as handled.
     */
    private static final boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    private static final boolean onKey(Service service, PermissionStatementInterceptor interceptor, DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a released back key is handled.
        if (keyCode != 4 || event == null || event.getAction() != 1) {
            return false;
        }
        // Back resets both flags, so the next shouldIntercept call shows the statement again.
        PermissionPrefs.setPermissionChecked(service, false);
        PermissionPrefs.setPermissionGranted(service, false);
        COUIBottomSheetDialog sheet = interceptor.bottomSheet;
        if (sheet != null) {
            sheet.D0(false);
        }

        Service service1 = interceptor.getRecorderService(service);
        if (service1 != null) {
            service1.stopSelf();
        }
        // True tells the dialog the back key was handled.
        return true;
    }

    /**
     * Rebuilds only a sheet that is currently showing; with no sheet, a dismissed one, or no
     * stored service, it does nothing.
     */
    public final void refreshDialog() {
        getLogger().debug("notifyAdapter");
        Dialog dialog = bottomSheet;
        if (dialog != null && dialog.isShowing()) {
            Service service = this.service;
            if (service != null) {
                showPrivacyDialog(service);
            }
        }
    }

}
