/*
 * Collects the runtime permissions still to request: the microphone whenever it is not granted,
 * and the notification permission at most once, when isSdkAtLeast32() holds. With nothing to
 * request it does not intercept; otherwise it hands the whole set to PermissionRequester and
 * returns true. The result callback continues through proceed() with the stored RecorderService on
 * success or finishes that service on failure; with no stored RecorderService the result is
 * ignored.
 */
package app.floatwindow.controltype;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oplus.screenrecorder.RecorderService;

import app.display.PermissionPrefs;
import app.display.RecorderPlatformUtil;
import app.display.TagLogger;
import app.floatwindow.util.PermissionRequester;

import java.util.ArrayList;
import java.util.Arrays;

public class RuntimePermissionInterceptor extends BaseInterceptor {

    private final TagLogger logger = TagLogger.create("RuntimePermissionInterceptor");
    /**
     * Set only when the context is a RecorderService; the permission result acts on it, so it
     * stays null for other contexts.
     */
    private RecorderService recorderService;
    public RuntimePermissionInterceptor(ContinueCallback next) {
        super(next);
    }

    @Override
    public TagLogger getLogger() {
        return logger;
    }

    @Override
    public boolean shouldIntercept(Context context) {
        if (context instanceof RecorderService) {
            recorderService = (RecorderService) context;
        }

        ArrayList<String> permissions = new ArrayList<>();
        if (context.checkSelfPermission("android.permission.RECORD_AUDIO") !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.RECORD_AUDIO");
        }

        // The notification permission is asked for only once.
        if (RecorderPlatformUtil.isSdkAtLeast32() &&
                !PermissionPrefs.isNotificationRequested(context) &&
                context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") !=
                        PackageManager.PERMISSION_GRANTED) {
            // The flag is saved before the request is made, so a denied or dismissed prompt is not
            // shown again on later calls.
            PermissionPrefs.setNotificationRequested(context, true);
            permissions.add("android.permission.POST_NOTIFICATIONS");
        }

        if (permissions.isEmpty()) {
            return false;
        }
        // For example, a missing microphone permission with notifications already asked gives a
        // one-element array holding RECORD_AUDIO.
        String[] permissionArray = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permissionArray[i] = permissions.get(i);
        }
        logger.debug("request permissions = " + Arrays.toString(permissionArray));
        PermissionRequester.requestPermissions(context, permissionArray, value ->
                onPermissionResult((Boolean) value)
        );
        return true;

    }

    /**
     * True continues with the stored service and false finishes it; either way nothing happens
     * without a stored service.
     */
    private kotlin.Unit onPermissionResult(Boolean success) {
        if (null != recorderService) {
            if (success) {
                logger.debug("PermissionReceiver mService not null : " + recorderService.hashCode());
                proceed(recorderService);

            } else {
                recorderService.finishService();
            }
        }
        return null;
    }

}
