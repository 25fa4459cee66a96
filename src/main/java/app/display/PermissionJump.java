/*
 * Opens system pages for the app's permissions: the vendor permission detail screen when the
 * security permission package advertises it, else the standard app details settings page, plus a
 * notification settings page. canJumpPermissionPage caches a successful lookup in static fields; a
 * failed one is not cached and is tried again on the next call. Each activity start is wrapped so
 * a failure is logged instead of thrown, and a failed permission-detail start falls back to the
 * settings page.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

public final class PermissionJump {
    public static final PermissionJump INSTANCE = new PermissionJump();
    /**
     * Set only after the metadata read succeeds; from then on canJump is returned without another
     * lookup.
     */
    private static boolean cacheResolved = false;
    private static boolean canJump = false;

    private PermissionJump() {
    }

    public static final boolean canJumpPermissionPage(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        RecorderLog.debug(" canJumpPermissionPage");
        if (cacheResolved) {
            return canJump;
        }
        Throwable exceptionOrNull = null;
        try {
            // Without GET_META_DATA, metaData is not filled in. A missing package throws
            // NameNotFoundException, which is caught below and leaves canJump false.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.oplus.securitypermission", PackageManager.GET_META_DATA);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationInfo, "getApplicationInfo(...)");
            Bundle metaData = applicationInfo.metaData;
            // A null metaData bundle makes this throw, which is caught below, so canJump and
            // cacheResolved keep their previous values.
            canJump = metaData.getBoolean("navigateToAppPermissions", false);
            cacheResolved = true;
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            RecorderLog.error(" canJumpPermissionPage err" + exceptionOrNull.getMessage());
        }
        return canJump;
    }

    public static final void jumpPermissionDetail(Context context, ArrayList permissionList, String appName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appName, "appName");
        RecorderLog.debug(" jumpPermissionDetail");
        // Falls back to the app details settings page when the vendor page is not advertised.
        if (!canJumpPermissionPage(context)) {
            jumpSettingDetail(context);
            return;
        }
        Bundle bundle = new Bundle();
        // permissionList is not checked and goes into the bundle as given; the package name is
        // fixed and the label comes from the caller.
        bundle.putStringArrayList("permissionList", permissionList);
        bundle.putString("packageName", "com.oplus.screenrecorder");
        bundle.putString("packageLabel", appName);
        Intent intent = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
        intent.putExtras(bundle);
        // NEW_TASK is required when starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Throwable exceptionOrNull = null;
        try {
            // An Activity starts the page for a result with request code 5; other contexts use a
            // plain start.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 5);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            RecorderLog.error(" jumpPermissionDetail err" + exceptionOrNull.getMessage());
            jumpSettingDetail(context);
        }
    }

    public static final void jumpSeedlingSwitchPage(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent();
        intent.setAction("com.oplus.notificationmanager.action.activity.FLUID_SEED_SERVICE_SETTING_APP_DETAIL");
        intent.setPackage("com.oplus.notificationmanager");
        // The extras travel in a nested bundle under key_item_detail, marking the entry as a
        // system service with a fixed service id.
        Bundle itemDetail = androidx.core.os.BundleKt.bundleOf(kotlin.TuplesKt.to("flag_system_service", Boolean.TRUE), kotlin.TuplesKt.to("flag_service_id", "268451849"));
        intent.putExtra("key_item_detail", itemDetail);
        Throwable exceptionOrNull = null;
        try {
            activity.startActivity(intent);
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            RecorderLog.error(" jumpSeedlingSwitchPage err" + exceptionOrNull.getMessage());
        }
    }

    public static final void jumpSettingDetail(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        RecorderLog.debug(" jumpSettingDetail");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the settings page at this app's own package through a package URI.
        intent.setData(Uri.fromParts("package", "com.oplus.screenrecorder", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Throwable exceptionOrNull = null;
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 5);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            RecorderLog.error(" jumpSettingDetail err" + exceptionOrNull.getMessage());
        }
    }
}
