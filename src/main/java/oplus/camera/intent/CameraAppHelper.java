/*
 * Holds fixed package-name lists and builds intents: one to view a video in a gallery package, and
 * one to open a privacy statement screen. The privacy intent's action, extras and target package
 * depend on the SDK level. Every method is static, and no state is kept besides the two lists.
 */
package oplus.camera.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class CameraAppHelper {

    public static final CameraAppHelper instance = new CameraAppHelper();

    /**
     * Holds the same entries as cameraPackages plus the in-call UI package. The getters hand out
     * these shared list instances, so a caller that edits one changes it for every later caller.
     */
    private static final ArrayList allowedPackages = CollectionsKt.arrayListOf(new String[]{"com.android.incallui", "com.android.camera", "com.oneplus.camera", "com.android.camera2", "com.oplus.camera"});

    private static final ArrayList cameraPackages = CollectionsKt.arrayListOf(new String[]{"com.android.camera", "com.oneplus.camera", "com.android.camera2", "com.oplus.camera"});

    private CameraAppHelper() {
    }

    public static final ArrayList getCameraPackages() {
        return cameraPackages;
    }

    public static final ArrayList getAllowedPackages() {
        return allowedPackages;
    }

    public static final Intent buildVideoViewIntent(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is parsed as a URI string exactly as given, so a plain filesystem path with no
        // scheme yields a URI with no scheme.
        intent.setDataAndType(Uri.parse(filePath), "video/*");
        intent.setPackage("com.oneplus.gallery");
        return intent;
    }

    public static final boolean isFeatureEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return false;
    }

    public static final Intent createEmptyIntent() {
        return new Intent();
    }

    public static final Intent createPrivacyStatementIntent() {
        Intent intent;
        int i = Build.VERSION.SDK_INT;
        // Only API levels above 31 get the bootreg statement page; level 31 and below fall back to
        // the legal-notices action. getPrivacyPackageName in OpDependencyHelper uses the same
        // threshold.
        if (i > 31) {
            intent = new Intent("com.oplus.bootreg.activity.statementpage");
            intent.putExtra("statement_intent_flag", 2);
            intent = intent.setPackage("com.coloros.bootreg");
            Intrinsics.checkNotNull(intent);
        } else {
            Intent intent2 = new Intent("android.oem.intent.action.OP_LEGAL");
            intent2.putExtra("op_legal_notices_type", 3);
            intent2.putExtra("key_from_settings", true);
            intent = intent2.setPackage("com.oplus.opusermanual");
            Intrinsics.checkNotNull(intent);
        }
        return intent;
    }

}
