/*
 * Builds the intents and package lists the app uses to reach system apps: gallery refresh and
 * viewing, the cleaning tool, and the privacy statement page. Both package lists are made once in
 * the static initializer and handed out as the same ArrayList objects on every call.
 * isCleanToolInstalled and buildCleanToolIntent use the same package and action. This keeps the
 * availability check in line with what the launch resolves to.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.oplus.screenrecorder.common.provider.ShareContentProvider;

import app.display.BrandUtil;
import app.display.DeviceUtils;
import app.display.RecorderLog;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SystemIntents {
    public static final SystemIntents INSTANCE;
    private static final ArrayList changeMonitorPackages;
    private static final ArrayList cameraPackages;

    private SystemIntents() {
    }

    static {
        SystemIntents instance = new SystemIntents();
        INSTANCE = instance;
        // The change-monitor list holds both camera packages plus one more, three entries in all;
        // the camera list has two.
        changeMonitorPackages = CollectionsKt.arrayListOf(new String[]{"com.android.incallui", "com.oplus.camera", "com.oneplus.camera"});
        cameraPackages = CollectionsKt.arrayListOf(new String[]{"com.oplus.camera", "com.oneplus.camera"});
    }

    public static final ArrayList getCameraPackageList() {
        // Returns the stored list itself, so callers share one mutable instance.
        return cameraPackages;
    }

    public static final ArrayList getChangeMonitorPackageList() {
        return changeMonitorPackages;
    }

    public static final Intent buildAlbumDataChangedIntent(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intent intent = new Intent("coloros.intent.action.gallery3d.ALBUM_DATA_CHANGED");
        intent.setPackage("com.coloros.gallery3d");
        // The file path travels as the DATA extra. setPackage limits delivery of the broadcast to
        // the gallery package.
        intent.putExtra("DATA", filePath);
        return intent;
    }

    public static final Intent buildGalleryViewIntent(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intent intent = new Intent();
        // setFlags replaces all flags, so it must run before the addFlags call below; in the
        // reverse order it would drop the read-URI grant.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both conditions must hold for the gallery route. If BrandUtil.isDomestic() is false or
        // the gallery is disabled, the intent goes to the generic viewer instead.
        if (BrandUtil.isDomestic() && DeviceUtils.isAppEnabled(context, "com.coloros.gallery3d")) {
            RecorderLog.debug("getStartGalleryActivityIntent: to gallery");
            intent.setPackage("com.coloros.gallery3d");
            intent.setAction("com.android.camera.action.REVIEW");
            intent.setDataAndType(uri, "video/*");
        } else {
            RecorderLog.debug("getStartGalleryActivityIntent: to android viewer");
            // The incoming uri is wrapped by ShareContentProvider, and the wrapped uri is used
            // both as the data and as the stream extra.
            Uri shareUri = ShareContentProvider.Companion.toWrapperUri(uri);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(shareUri, "video/*");
            intent.putExtra("android.intent.extra.STREAM", shareUri);
            // Lets whichever activity handles ACTION_VIEW read the wrapped uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return intent;
    }

    public static final boolean isCleanToolInstalled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent();
        intent.setPackage("com.coloros.phonemanager");
        intent.setAction("com.oppo.cleandroid.ui.ClearMainActivity");
        // Uses the same package and action as buildCleanToolIntent. An empty result means nothing
        // on the device handles them.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        Intrinsics.checkNotNullExpressionValue(activities, "queryIntentActivities(...)");
        return activities.size() > 0;
    }

    public static final Intent buildCleanToolIntent() {
        Intent intent = new Intent();
        intent.setPackage("com.coloros.phonemanager");
        intent.setAction("com.oppo.cleandroid.ui.ClearMainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tags the launch with this app's package name under enter_from.
        intent.putExtra("enter_from", "com.oplus.screenrecorder");
        return intent;
    }

    public static final Intent buildPrivacyStatementIntent() {
        Intent intent = new Intent("com.coloros.bootreg.activity.statementpage");
        intent.putExtra("statement_intent_flag", 2);
        // Pinned to the boot-registration package, the same name AppBridge.getBootRegPackageName
        // returns.
        intent.setPackage("com.coloros.bootreg");
        return intent;
    }
}
