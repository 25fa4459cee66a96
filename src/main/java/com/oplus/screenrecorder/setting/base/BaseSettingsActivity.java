/*
 * Hosts one settings fragment, supplied by the subclass through createFragment and getFragmentTag,
 * in a window whose orientation follows the unfolded state. The unfolded state allows sensor
 * rotation and anything else locks to portrait. The rule is applied in onCreate and again by
 * application-level configuration callbacks on every configuration change. onDestroy unregisters
 * those callbacks and clears the decor view's insets listener, which pads the decor view from the
 * system bar insets. On create and on each resume the activity checks that the
 * "com.oplus.appplatform" package is enabled and shows a dialog when it is not.
 */
package com.oplus.screenrecorder.setting.base;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.oplus.screenrecorder.setting.R;
import com.oplus.screenrecorder.setting.SettingDataManagerComponentProvider;

import app.display.FloatViewUtils;
import app.display.TagLogger;
import app.display.WindowStyleHelper;
import app.display.DeviceUtils;
import app.floatwindow.util.UnfoldStateUtils;

public abstract class BaseSettingsActivity extends FragmentActivity {
    private TagLogger log = TagLogger.create("BaseSettingsActivity");

    /**
     * Called once per onCreate; its result replaces the container content under getFragmentTag's
     * tag, so an implementation may return a fragment the manager already holds under that tag.
     */
    public abstract Fragment createFragment();
    public abstract String getFragmentTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate");
        // The anonymous callbacks hold a reference to this activity, so this registration on the
        // application context must be paired with the unregister in onDestroy.
        getApplicationContext().registerComponentCallbacks(this.configCallbacks);
        log.debug("SettingUtil.isUnFold():" + UnfoldStateUtils.isUnfolded());
        if (UnfoldStateUtils.isUnfolded()) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_preference);
        setupWindowInsets();
        WindowStyleHelper.applyImmersiveStyle(this);
        WindowStyleHelper.applyLightSystemBars(this);
        // replace removes whatever fragment already sits in the container, so a recreated activity
        // does not stack a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, createFragment(), getFragmentTag())
                .commit();
        com.coui.appcompat.theme.a_2.h().a(this);
        // onResume calls this too, so on first start the check runs twice, and it runs again
        // whenever the user returns to the screen.
        ensureAppPlatform();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Drops the listener, which captures this activity, from the decor view.
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), null);
        }
        getApplicationContext().unregisterComponentCallbacks(this.configCallbacks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ensureAppPlatform();
    }

    private ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration config) {
            // Forwarded before the orientation is chosen, so the choice below follows any state
            // this call updates.
            UnfoldStateUtils.getDefaultConfig().onActivityConfigChanged(config);
            if (UnfoldStateUtils.isUnfolded()) {
                BaseSettingsActivity.this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
            } else {
                BaseSettingsActivity.this.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
            }
            log.debug("onConfigurationChanged");
        }

        @Override
        public void onLowMemory() {
        }
    };

    private void ensureAppPlatform() {
        boolean isAppPlatformEnabled = DeviceUtils.isAppEnabled(this, "com.oplus.appplatform");
        log.debug("isAppPlatformEnabled:" + isAppPlatformEnabled + ", pkgName:" + "com.oplus.appplatform");
        if (!isAppPlatformEnabled) {
            SettingDataManagerComponentProvider.enableAppPlatformDialog(this, "com.oplus.appplatform");
        }
    }

    private void setupWindowInsets() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            View decorView = getWindow().getDecorView();
            ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    Insets insetsFormat = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    int bottom = insetsFormat.bottom;
                    // A small bottom inset in gesture navigation mode is not padded
                    if (bottom < getResources().getDimensionPixelOffset(R.dimen.setting_gesture_nav_height) &&
                            FloatViewUtils.isGestureNavigationMode(BaseSettingsActivity.this)) {
                        // For example, with a gesture-nav dimension of 30px and a 24px bottom bar
                        // inset in gesture mode, the padding is 0; in button navigation the 24px
                        // is kept.
                        bottom = 0;
                    }
                    // Left, right and bottom are overwritten on each call, so repeated inset
                    // passes do not add up. The top padding is kept, and the insets are returned
                    // unconsumed so child views still receive them.
                    decorView.setPadding(insetsFormat.left, decorView.getPaddingTop(), insetsFormat.right, bottom);
                    return insets;
                }
            });
        }
    }
}
