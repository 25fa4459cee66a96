/*
 * Checks free space off the calling thread and continues the chain only when there is room.
 * shouldIntercept returns true at once, so proceed stops. The check then runs on TaskExecutor,
 * uses SD-card or internal space depending on RecorderPlatformUtil, and posts the result to the
 * Handler. handleStorageResult then either calls the next link itself, or shows the matching
 * low-storage dialog and stops a RecorderService caller.
 */
package app.floatwindow.controltype;

import android.content.Context;
import android.os.Handler;

import com.oplus.screenrecorder.RecorderService;
import com.oplus.screenrecorder.floatwindow.R;

import app.display.RecorderPlatformUtil;
import app.display.StorageUtils;
import app.display.TagLogger;
import executor.TaskExecutor;
import app.floatwindow.DialogUtil;
import app.floatwindow.util.FoldDeviceUtils;

/**
 * 检查当前存储空间
 */
public final class StorageInterceptor extends BaseInterceptor {
    private final TagLogger logger = TagLogger.FACTORY.create("StorageInterceptor");
    /**
     * When this is null, checkStorage still computes the result, but nothing continues the chain
     * or shows a dialog.
     */
    private Handler handler;

    @Override
    public TagLogger getLogger() {
        return this.logger;
    }

    public StorageInterceptor(ContinueCallback next, Handler handler) {
        super(next);
        this.handler = handler;
    }

    @Override
    public boolean shouldIntercept(Context context) {
        // The space check runs on TaskExecutor, and its result is posted back through handler.
        TaskExecutor.getInstance().execute(() -> this.runStorageCheck(this, context));
        return true;
    }

    private static final void runStorageCheck(StorageInterceptor interceptor, Context context) {
        interceptor.checkStorage(context);
    }

    public final void checkStorage(Context context) {
        // The disk query is skipped when the caller has already closed.
        if (isContextClosed(context)) {
            return;
        }

        final boolean hasEnoughStorage;
        boolean isRecordToSdCard = RecorderPlatformUtil.isRecordToSdCard(context.getApplicationContext());
        if (isRecordToSdCard) {
            hasEnoughStorage = StorageUtils.isSdCardSpaceEnough(context.getApplicationContext());
        }else {
            hasEnoughStorage = StorageUtils.hasEnoughStorage(context.getApplicationContext());
        }

        getLogger().debug("has free space =" + hasEnoughStorage);
        if (handler != null) {
            handler.post(() -> handleStorageResult(this, context, hasEnoughStorage, isRecordToSdCard));
        }
    }

    private static final void handleStorageResult(StorageInterceptor interceptor, Context sourceContext, boolean hasEnoughStorage, boolean isRecordToSdCard) {
        // Closed state is checked again because the context may have finished between the
        // background check and this posted callback.
        if (interceptor.isContextClosed(sourceContext)) {
            return;
        }
        if (hasEnoughStorage && interceptor.getNext() != null) {
            interceptor.getNext().proceed(sourceContext);
        } else {
            // The dialog is built from the application context wrapped in a no-title theme, not
            // from the source Activity or Service.
            Context context = FoldDeviceUtils.wrapWithTheme(
                    sourceContext.getApplicationContext(),
                    R.style.AppNoTitleTheme
            );

            if (isRecordToSdCard) {
                DialogUtil.showSdCardLowStorageDialog(context, true);
            } else {
                DialogUtil.showLowStorageDialog(context, true);
            }
            if (sourceContext instanceof RecorderService) {
                ((RecorderService) sourceContext).stopSelf();
            }
        }
    }
}
