/*
 * Runs a permission request through PermissionRequestActivity and passes its Boolean outcome to
 * the caller's callback, held in one static slot between the two calls.
 */
package app.floatwindow.util;

import android.content.Context;
import android.content.Intent;

import com.oplus.screenrecorder.PermissionRequestActivity;

import kotlin.jvm.functions.Function1;

public final class PermissionRequester {
    public static final PermissionRequester INSTANCE = new PermissionRequester();
    /**
     * Holds one callback at a time; a second request before a result replaces the first, whose
     * callback is then never called.
     */
    private static Function1 pendingCallback;

    private PermissionRequester() {
    }

    public static final void dispatchResult(boolean granted) {
        Function1 callback = pendingCallback;
        if (callback != null) {
            callback.invoke(Boolean.valueOf(granted));
        }
        // Cleared after invoking, so each result reaches a callback at most once.
        pendingCallback = null;
    }

    public static final void requestPermissions(Context context, String[] permissions, Function1 callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("permission_type", 8);
        intent.putExtra("request_permission_list", permissions);
        // The context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
