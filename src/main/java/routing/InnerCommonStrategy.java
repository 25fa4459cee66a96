package routing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import meta.PostCard;
import meta.RouterMeta;

import app.router3.RouteRequest;
import app.router3.RouterCenter;

import strategy.BaseStrategy;

public final class InnerCommonStrategy extends BaseStrategy {
    public static final Companion Companion = new Companion(null);

    private static final String TAG = "InnerCommonStrategy";

    @Override
    public boolean handle(RouteRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intent intent;
        request.getInterceptor();
        // A true from interceptRequest counts as handled, and no activity is started.
        if (interceptRequest(request)) {
            Logger.debug(TAG, "startUri interceptor");
            return true;
        }
        Context context = request.getContext();
        Bundle bundle = request.getExtras();
        RouterMeta findRouterMeta = RouterCenter.findRouterMeta(new PostCard(request.getPath()));
        if (findRouterMeta != null) {
            Class targetClass = findRouterMeta.getTargetClass();
            if (targetClass != null) {
                intent = new Intent(context, targetClass)
                        .putExtras(bundle);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtras(...)");
                // FLAG_ACTIVITY_NEW_TASK is required when starting from an Application context.
                if (context instanceof Application) {
                    request.setFlags(request.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.addFlags(request.getFlags());
                intent.setDataAndType(request.getUri(), request.getType());
                try {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // The result comes back to this activity under the request code.
                        int requestCode = request.getRequestCode();
                        request.getActivityOptions();
                        activity.startActivityForResult(intent, requestCode, null);
                        // The transition override runs after the launch, and only for an Activity
                        // with a nonzero enter animation.
                        if (request.getEnterAnim() != 0) {
                            activity.overridePendingTransition(request.getEnterAnim(), request.getExitAnim());
                        }
                    } else {
                        context.startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    Logger.logException(TAG, "handler", e);
                    return false;
                }
            }
        }
        // Reached when no meta is registered for the path or the meta has no target class.
        Logger.error(TAG, "handler no router " + request.getPath() + ",may not kapt module");
        return false;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
