/*
 * Shows a one-time usage guide as a bottom sheet before the chain continues. While PermissionPrefs
 * says the guide is unused and SeedlingCommonUtil.supportFluidDisplay is set, shouldIntercept
 * returns true and opens the panel for a Service caller. The answer comes back through
 * handleGuideResult. On success it records the guide as shown and resumes the next link; otherwise
 * it stops the service. The service and dialog fields carry state between these calls and
 * notifyAdapter.
 */
package app.floatwindow.controltype;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.coui.appcompat.panel.COUIPanelContentLayout;
import com.oplus.screenrecorder.floatwindow.view.UseGuideContentView;
import com.support.appcompat.R;

import app.display.PermissionPrefs;
import app.display.SeedlingCommonUtil;
import app.display.TagLogger;
import app.floatwindow.util.DialogWindowUtils;
import app.floatwindow.util.FoldDeviceUtils;
import kotlin.Unit;

// 未展示过使用指引时，弹出指引面板
public final class UseGuideInterceptor extends BaseInterceptor {
    private final TagLogger logger = TagLogger.FACTORY.create("UseGuideInterceptor");
    /**
     * Set only when a Service triggers the guide; notifyAdapter needs it to rebuild the panel.
     */
    private Service service;
    private COUIBottomSheetDialog dialog;

    @Override
    public TagLogger getLogger() {
        return this.logger;
    }

    public UseGuideInterceptor(ContinueCallback next) {
        super(next);
    }

    @Override
    public boolean shouldIntercept(Context context) {
        if (!PermissionPrefs.isUseGuide(context)) {
            if (!SeedlingCommonUtil.supportFluidDisplay) {
                return false;
            }
            // A non-Service caller still gets true, so the chain stops with no panel shown.
            if (context instanceof Service) {
                service = (Service) context;
                showGuideDialog(service, false);
            }
            return true;
        }
        return false;
    }

    private final void showGuideDialog(final Service service, boolean forceRecreate) {
        // A showing dialog is kept unless forceRecreate is set, in which case it is dismissed and
        // replaced. A null or hidden dialog is always rebuilt.
        boolean shouldReturn = (this.dialog == null || !this.dialog.isShowing()) ? false : true;
        if (shouldReturn) {
            if (!forceRecreate) {
                return;
            } else if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }
        Context uiContext = FoldDeviceUtils.wrapWithTheme(service, R.style.Theme_COUI_Red);
        UseGuideContentView view = new UseGuideContentView(uiContext, null, this, (value) -> handleGuideResult(service, this, ((Boolean) value).booleanValue()));
        COUIBottomSheetDialog guideDialog = new COUIBottomSheetDialog(uiContext, com.support.panel.R.style.DefaultBottomSheetDialog);
        // Outside touches, back presses and dragging are all turned off for the panel.
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.setCancelable(false);
        guideDialog.getBehavior().setDraggable(false);
        guideDialog.setContentView(view);
        this.dialog = guideDialog;
        COUIPanelContentLayout layout = guideDialog.P0();
        if (layout != null) {
            ImageView dragView = layout.getDragView();
            if (dragView != null) {
                dragView.setVisibility(View.GONE);
            }
        }

        DialogWindowUtils.applyTransientWindow(this.dialog);
        DialogWindowUtils.showDialogSafely(uiContext, this.dialog);

        if (this.dialog != null) {
            this.dialog.setOnDismissListener((di) -> {
                onDialogDismissed(di);
            });
        }
    }

    /**
     * On true, the guide is stored as shown, the panel is closed and the chain continues with the
     * service. On false, D0(false) is called on the panel and the service is stopped. Unit is
     * returned to match the callback type the content view takes.
     */
    private static final Unit handleGuideResult(Service service, UseGuideInterceptor interceptor, boolean result) {
        if (result) {
            PermissionPrefs.setUseGuideShown(service);
            if (interceptor.dialog != null) {
                interceptor.dialog.dismiss();
            }
            ContinueCallback next = interceptor.getNext();
            if (next != null) {
                next.proceed(service);
            }
            // The field is cleared after next.proceed returns, so a later call builds a fresh
            // panel.
            interceptor.dialog = null;
        } else {
            if (interceptor.dialog != null) {
                interceptor.dialog.D0(false);
            }
            service.stopSelf();
        }
        return Unit.INSTANCE;
    }

    private static final void onDialogDismissed(DialogInterface di) {
    }

    /**
     * Rebuilds the panel with forceRecreate only while it is showing and a Service has been
     * recorded.
     */
    public final void notifyAdapter() {
        getLogger().debug("notifyAdapter");
        boolean isAlive = this.dialog != null && this.dialog.isShowing();
        if (isAlive && service != null) {
            this.showGuideDialog(service, true);
        }
    }

}
