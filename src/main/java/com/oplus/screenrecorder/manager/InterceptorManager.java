/*
 * Builds a chain of interceptors, each wrapping the next, and calls proceed on its outermost one
 * to move a recording request forward. init stores the service and handler in static fields and
 * asks SeedlingCommonUtil whether fluid is supported; the callback it passes runs onServiceCreate,
 * which reports a flag through function1, builds the chain if none exists and proceeds. The chain
 * lives in static fields across calls until reset clears the root, so the next onServiceCreate
 * rebuilds it with fresh flags. HomeKeyReceiver reports false to its callback when system dialogs
 * close for the home or recents key.
 */
package com.oplus.screenrecorder.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import app.display.PermissionPrefs;
import app.display.SeedlingCommonUtil;
import app.display.TagLogger;
import app.floatwindow.controltype.AppPlatformInterceptor;
import app.floatwindow.controltype.ContinueCallback;
import app.floatwindow.controltype.ControlTypeInterceptor;
import app.floatwindow.controltype.OverlayPermissionInterceptor;
import app.floatwindow.controltype.PermissionStatementInterceptor;
import app.floatwindow.controltype.RecordWarningInterceptor;
import app.floatwindow.controltype.RuntimePermissionInterceptor;
import app.floatwindow.controltype.SettingPermissionInterceptor;
import app.floatwindow.controltype.StorageInterceptor;
import app.floatwindow.controltype.TriggerRecordInterceptor;
import app.floatwindow.controltype.UseGuideInterceptor;
import app.floatwindow.util.FloatCommonUtils;
import settings.RecorderConfig;

import com.oplus.screenrecorder.floatwindow.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterceptorManager {
    private InterceptorManager() {
    }

    private static PermissionStatementInterceptor sPermissionStatementFilter;
    private static AppPlatformInterceptor sStatementFilter;
    private static RuntimePermissionInterceptor sBaseFilter;
    private static ContinueCallback sRootFilter;
    private static ControlTypeInterceptor sFrameFilter;
    private static StorageInterceptor sHandlerFilter;
    private static RecordWarningInterceptor sArgsFilter;
    private static UseGuideInterceptor sDomesticFilter;
    public static final InterceptorManager INSTANCE = new InterceptorManager();
    private static final TagLogger logger = TagLogger.FACTORY.
            create("InterceptorManager");
    private static Handler handler;
    private static Service service;

    /**
     * Built from the inside out: TriggerRecordInterceptor is innermost, wrapped by
     * RecordWarningInterceptor. With seedling card support, ControlTypeInterceptor is added, with
     * UseGuideInterceptor between them when not domestic. SettingPermission, Storage,
     * RuntimePermission, PermissionStatement (only when domestic), AppPlatform and Overlay follow,
     * Overlay being the root. The static handler must already be set by init, because
     * StorageInterceptor receives it.
     */
    private void buildChain(boolean cddMessageShow, boolean isArea,
                            boolean isDirectEntrance) {
        sArgsFilter = new RecordWarningInterceptor(new TriggerRecordInterceptor(null),
                cddMessageShow,
                isArea,
                isDirectEntrance);
        SettingPermissionInterceptor filter;
        if (SeedlingCommonUtil.supportSeedlingCard) {
            if (FloatCommonUtils.isDomestic()) {
                sFrameFilter = new ControlTypeInterceptor(sArgsFilter);
            } else {
                sDomesticFilter = new UseGuideInterceptor(sArgsFilter);
                sFrameFilter = new ControlTypeInterceptor(sDomesticFilter);
            }
            filter = new SettingPermissionInterceptor(sFrameFilter);
        } else {
            filter = new SettingPermissionInterceptor(sArgsFilter);
        }

        sHandlerFilter = new StorageInterceptor(filter,
                handler);
        sBaseFilter = new RuntimePermissionInterceptor(sHandlerFilter);
        if (FloatCommonUtils.isDomestic()) {
            logger.debug("domestic");
            sPermissionStatementFilter = new PermissionStatementInterceptor(sBaseFilter);
            sStatementFilter = new AppPlatformInterceptor(sPermissionStatementFilter);
        } else {
            sStatementFilter = new AppPlatformInterceptor(sBaseFilter);
        }
        logger.debug(" initIntercept  mPermissionStatementInterceptor :" +
                (sPermissionStatementFilter != null ? sPermissionStatementFilter.hashCode() : 0));
        sRootFilter = new OverlayPermissionInterceptor(sStatementFilter);
    }

    /**
     * Compares entrance with the fourth entry (index 3) of direct_record_entrance. Without a
     * context or resources the comparison is against an empty string, so any non-empty entrance
     * then counts as not direct.
     */
    public static boolean isNotDirectEntrance(Context context, String entrance) {
        Resources resources = context != null ? context.getResources() : null;
        String[] entranceArray = resources != null ? resources
                .getStringArray(R.array.direct_record_entrance)
                : null;
        String directEntranceSettings = entranceArray != null ? entranceArray[3] : null;
        if (directEntranceSettings == null) {
            directEntranceSettings = "";
        }
        return !Intrinsics.areEqual(entrance, directEntranceSettings);
    }

    /**
     * Intrinsics throws on a null context, config or handler; function1 may be null. The chain is
     * not built here but in the callback, after the fluid support check reports.
     */
    public static void init(Service context, RecorderConfig recordParamBean,
                            Handler handler,
                            Function1<? super Boolean, Unit> function1) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(recordParamBean, "recordParamBean");
        Intrinsics.checkNotNullParameter(handler, "handler");
        service = context;
        InterceptorManager.handler = handler;
        SeedlingCommonUtil.checkFluidIsSupport(context, supportSeedlingCard -> {
            onServiceCreate(recordParamBean, context, function1, supportSeedlingCard);
        });
    }

    private static void onServiceCreate(RecorderConfig recordParamBean,
                                        Service context,
                                        Function1<? super Boolean, Unit> function1,
                                        boolean supportSeedlingCard) {
        Intrinsics.checkNotNullParameter(recordParamBean, "$recordParamBean");
        Intrinsics.checkNotNullParameter(context, "$context");
        logger.debug("onCreate " + "" +
                "useSeedlingCard:" + supportSeedlingCard + " mForceUseFloat:" +
                recordParamBean.isForceFloat());
        // Forcing the float window turns fluid display off globally whenever seedling cards are
        // supported.
        if (supportSeedlingCard && recordParamBean.isForceFloat()) {
            SeedlingCommonUtil.supportFluidDisplay = false;
        }
        // 不展示cdd
        boolean cddMessageShow = PermissionPrefs.isCddWarningShown(context)
                && FloatCommonUtils.isDomestic();
        String entrance = recordParamBean.getEntrance();
        boolean notDirectEntrance =
                isNotDirectEntrance(context, entrance != null ? entrance : "");

        logger.debug("onCreate initIntercept notShowCddDialog : " + cddMessageShow);
        // With fluid display on and a non-direct entrance, false is reported; otherwise true is
        // reported only when the CDD message is not shown, and nothing is reported when it is
        // shown.
        if (SeedlingCommonUtil.supportFluidDisplay && notDirectEntrance) {
            if (function1 != null) {
                function1.invoke(false);
            }
        } else if (!cddMessageShow) {
            if (function1 != null) {
                function1.invoke(true);
            }
        }
        ContinueCallback filter = sRootFilter;
        // An existing root is reused with the flags from its first build; only after reset do the
        // current flags take effect.
        if (filter == null) {
            INSTANCE.buildChain(
                    cddMessageShow, recordParamBean.isAreaRecord(), !notDirectEntrance);
            logger.debug("onCreate mRootInterceptor notShowCddDialog : "
                    + cddMessageShow);
        }
        ContinueCallback rootFilter = sRootFilter;
        if (rootFilter != null) {
            rootFilter.proceed(context);
        }
    }

    /**
     * Clears only the root; the other static interceptors are overwritten on the next build.
     */
    public static void reset() {
        sRootFilter = null;
    }

    /**
     * Constructors follow Kotlin's default-argument form: the no-argument one passes mask 1, which
     * leaves the callback null.
     */
    public static final class HomeKeyReceiver extends BroadcastReceiver {
        public static final Companion companion = new Companion((DefaultConstructorMarker) null);

        private static final String TAG = "HomeKeyReceiver";
        private final Function1<? super Boolean, Unit> callback;

        public HomeKeyReceiver() {
            this(null, 1, null);
        }

        public HomeKeyReceiver(Function1<? super Boolean, Unit> function1) {
            super();
            callback = function1;
        }

        /**
         * When bit 1 of mask is set, the given function is replaced by null.
         */
        public HomeKeyReceiver(Function1 function1,
                               int mask,
                               DefaultConstructorMarker dmr) {
            this((mask & 1) != 0 ? null : function1);
        }

        /**
         * Only ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" or "recentapps" invokes the
         * callback, always with false; other reasons are only logged, and a missing reason is
         * ignored.
         */
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (Intrinsics.areEqual(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e(TAG, "action:" + action + ",reason:" + reason);
                    if (Intrinsics.areEqual(reason, "homekey") ||
                            Intrinsics.areEqual(reason, "recentapps")) {
                        Function1<? super Boolean, Unit> function1 = callback;
                        if (function1 != null) {
                            function1.invoke(Boolean.FALSE);
                        }
                    }
                }
            }

        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker dmr) {
                this();
            }
        }
    }


}
