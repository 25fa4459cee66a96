/*
 * Runs permission requests in an activity chosen by the permission_type extra. Types 10 and 9 hand
 * control to overlay and setting interceptors, and type 8 asks for the permissions in
 * request_permission_list under request code 4. When results arrive, some denied permissions are
 * collected into guideList and a GuideSettingInterceptor is shown to lead the user to settings.
 * Otherwise the overall grant flag goes to PermissionRequester and the activity finishes.
 * guideList is kept across recreation in the saved state, so a recreated activity shows the guide
 * again instead of requesting again.
 */
package com.oplus.screenrecorder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.display.RecorderPlatformUtil;
import app.display.TagLogger;

import app.floatwindow.controltype.GuideSettingInterceptor;
import app.floatwindow.controltype.OverlayPermissionInterceptor;
import app.floatwindow.controltype.SettingPermissionInterceptor;

import app.floatwindow.util.PermissionRequester;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PermissionRequestActivity extends Activity {
    public static final Companion Companion = new Companion(null);
    /**
     * Permissions the guide must lead the user to enable; null or empty means no guide is pending.
     * Saved in onSaveInstanceState and restored for type 8.
     */
    private ArrayList guideList;
    /**
     * Guide currently shown; released and cleared in onDestroy.
     */
    private GuideSettingInterceptor guidePresenter;
    private final TagLogger logger = TagLogger.FACTORY.create("PermissionRequestActivity");
    /**
     * Outcome of the latest request. It is reset in onRequestPermissionsResult, and each denial
     * counted in collectDeniedPermissions sets it to false.
     */
    private boolean allGranted = true;

    private final void dealPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.logger.debug("dealPermissionResult");
        int PERMISSION_AUDIO_LEGACY_CODE = 4;
        // Results for any other request code are ignored, and the activity stays open.
        if (requestCode == PERMISSION_AUDIO_LEGACY_CODE) {
            ArrayList guidePermissions = collectDeniedPermissions(permissions, grantResults);
            // A non-empty guide list takes precedence: nothing is dispatched and the activity
            // stays open for the guide.
            if (!guidePermissions.isEmpty()) {
                StringBuilder msg = new StringBuilder();
                msg.append("onRequestPermissionsResult guidePermissions : granted ");
                msg.append(this.allGranted);
                this.logger.debug(msg.toString());
                this.guideList = guidePermissions;
                GuideSettingInterceptor guideSettingInterceptor = new GuideSettingInterceptor(guidePermissions);
                this.guidePresenter = guideSettingInterceptor;
                guideSettingInterceptor.proceed(this);
                return;
            }
            this.guideList = null;
            StringBuilder sb = new StringBuilder();
            sb.append("onRequestPermissionsResult : granted ");
            sb.append(this.allGranted);
            this.logger.debug(sb.toString());
            // Reached whenever no permission needs the settings guide, even if some were denied,
            // so the dispatched flag may be false.
            PermissionRequester.dispatchResult(this.allGranted);
            finish();
        }
    }

    private final ArrayList collectDeniedPermissions(String[] permissions, int[] grantResults) {
        ArrayList guidePermissions = new ArrayList();
        int length = permissions.length;
        for (int index = 0; index < length; index++) {
            // On newer SDKs the notification permission is skipped entirely: its denial neither
            // joins the guide nor sets allGranted to false.
            if (RecorderPlatformUtil.isSdkAtLeast32() && Intrinsics.areEqual("android.permission.POST_NOTIFICATIONS", permissions[index])) {
                this.logger.debug("Request Notification Permission,ignore result");
            } else {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Request Permission Result : ");
                    sb.append(permissions[index]);
                    sb.append(" = ");
                    sb.append(grantResults[index]);
                    sb.append("--shouldShowRequestPermissionRationale=");
                    sb.append(shouldShowRequestPermissionRationale(permissions[index]));
                    this.logger.debug(sb.toString());
                    // A denied permission joins the guide only when
                    // shouldShowRequestPermissionRationale is false, and never for
                    // WRITE_EXTERNAL_STORAGE. allGranted is cleared in every case. Example: CAMERA
                    // denied with rationale false is added; RECORD_AUDIO denied with rationale
                    // true is not.
                    if (!shouldShowRequestPermissionRationale(permissions[index]) && !Intrinsics.areEqual("android.permission.WRITE_EXTERNAL_STORAGE", permissions[index])) {
                        guidePermissions.add(permissions[index]);
                    }
                    this.allGranted = false;
                }
            }
        }
        return guidePermissions;
    }

    private final void parseIntentParam(Intent intent, Bundle savedInstanceState) {
        // -1 when the extra is absent. That case reaches the default branch, which does nothing
        // and leaves the activity open.
        int permissionType = intent.getIntExtra("permission_type", -1);
        this.logger.debug("onCreate parseIntentParam permissionType :" + permissionType);
        switch (permissionType) {
            case 10:
                new OverlayPermissionInterceptor(null).proceed(this);
                return;
            case 9:
                new SettingPermissionInterceptor(null).proceed(this);
                return;
            case 8:
                // After recreation, a saved non-empty guide list is shown again rather than
                // requesting the permissions a second time.
                if (savedInstanceState != null) {
                    this.guideList = savedInstanceState.getStringArrayList("guide_setting_show_state");
                    if (this.guideList != null) {
                        ArrayList arrayList = this.guideList;
                        if (arrayList != null) {
                            if (!arrayList.isEmpty()) {
                                GuideSettingInterceptor guideSettingInterceptor = new GuideSettingInterceptor(this.guideList);
                                this.guidePresenter = guideSettingInterceptor;
                                guideSettingInterceptor.proceed(this);
                                return;
                            }
                        }
                    }
                }
                String[] permissions = intent.getStringArrayExtra("request_permission_list");
                if (permissions != null) {
                    // Request code 4 must match the code that dealPermissionResult checks. A
                    // missing list leaves the activity open with nothing requested.
                    requestPermissions(permissions, 4);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private final void releasePresenter() {
        if (this.guidePresenter != null) {
            GuideSettingInterceptor guideSettingInterceptor = this.guidePresenter;
            guideSettingInterceptor.release();
            this.guidePresenter = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        this.logger.debug("onCreate");
        // Without an intent there is nothing to request, so the activity finishes at once.
        if (getIntent() != null) {
            Intent intent = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
            parseIntentParam(intent, savedInstanceState);
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, int deviceId) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        this.logger.debug("onRequestPermissionsResult permissionsleng=" + permissions.length);
        // An empty result array makes allGranted start as false. Otherwise it starts as true, and
        // each counted denial sets it to false. Example: two permissions with one denied ends
        // false.
        this.allGranted = permissions.length != 0;
        dealPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        ArrayList arrayList = this.guideList;
        if (arrayList != null) {
            Intrinsics.checkNotNull(arrayList);
            // Only a non-empty list is saved, so a recreated activity with no pending guide
            // requests the permissions again.
            if (!arrayList.isEmpty()) {
                outState.putStringArrayList("guide_setting_show_state", this.guideList);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
