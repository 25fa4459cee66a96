/*
 * Stops the chain when DeviceUtils.isAppEnabled reports the app platform package as disabled and
 * the caller is a Service. In that case it asks FloatWindowComponentProvider to show the enable
 * prompt; otherwise BaseInterceptor passes the context on to the next link.
 */
package app.floatwindow.controltype;

import android.app.Service;
import android.content.Context;

import com.oplus.screenrecorder.FloatWindowComponentProvider;

import app.display.DeviceUtils;
import app.display.TagLogger;

/**
 * 检查应用平台是否启用，未启用且由 Service 触发时弹出启用提示
 */
public class AppPlatformInterceptor extends BaseInterceptor {
    private final TagLogger logger = TagLogger.create("AppPlatformEnableInterceptor");

    @Override
    public TagLogger getLogger() {
        return this.logger;
    }

    public AppPlatformInterceptor(ContinueCallback next) {
        super(next);
    }

    @Override
    public boolean shouldIntercept(Context context) {
        String pkgName = "com.oplus.appplatform";
        boolean isAppPlatformEnabled = DeviceUtils.isAppEnabled(context, pkgName);
        logger.debug("isAppPlatformEnabled:"
                + isAppPlatformEnabled + ", pkgName:" + pkgName
                + "context instanceof Service:" + (context instanceof Service));
        // A disabled package with an Activity caller is not blocked here: false is returned and
        // the chain moves on.
        if (!isAppPlatformEnabled && context instanceof Service) {
            FloatWindowComponentProvider.enableAppPlatformDialog(context, pkgName);
            return true;
        }
        return false;
    }
}
