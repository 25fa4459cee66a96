// Stand-in for the COUI responsive-UI library: the app's UI config, unfolded when the screen is 600dp wide or more.
package com.coui.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {
    private static ResponsiveUIConfig sDefault;
    private final MutableLiveData<UIConfig> uiConfig = new MutableLiveData<>();

    private ResponsiveUIConfig(Context context) {
        onActivityConfigChanged(context.getResources().getConfiguration());
    }

    public static synchronized ResponsiveUIConfig getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new ResponsiveUIConfig(context.getApplicationContext());
        }
        return sDefault;
    }

    public LiveData<UIConfig> getUiConfig() {
        return uiConfig;
    }

    public void onActivityConfigChanged(Configuration configuration) {
        uiConfig.setValue(new UIConfig(configuration.smallestScreenWidthDp >= 600
                ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD));
    }
}
