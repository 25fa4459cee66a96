/*
 * A Config that forwards each query to a concrete profile chosen from device and platform checks.
 * The profile is built inside every call and never cached, so getModes, getThreshold and getLevel
 * each repeat the full selection.
 */
package app.capability;

import android.content.Context;
import android.text.TextUtils;

import app.display.RecorderPlatformUtil;
import app.display.DeviceUtils;

import java.util.List;

public class ConfigSelector implements Config {
    /**
     * Stored as passed and handed to the device checks on every selection.
     */
    private Context mContext;

    public ConfigSelector(Context context) {
        mContext = context;
    }

    // Picks the device-specific config anew on every call
    private Config selectConfig(Context context) {
        // The checks run in a fixed order and the first match wins. A device with a frame-rate
        // limit of 30 that also counts as a low platform gets ZeroListConfig, not BengalConfig.
        if (RecorderPlatformUtil.isRealmeLowScreenRecording()) {
            return new ChipConfig();
        }
        if (30 == DeviceUtils.getFrameRateLimit(context)) {
            return new ZeroListConfig();
        }
        if (DeviceUtils.isPlatformLow(context)) {
            return new BengalConfig();
        }
        // Reached only when no earlier check matched. A null or empty platform name, or an
        // unmatched one, falls through to DefaultConfig.
        String chip = RecorderPlatformUtil.getPlatform();
        if (!TextUtils.isEmpty(chip)) {
            if ("bengal".equalsIgnoreCase(chip)) {
                return new BengalConfig();
            }
            if ("holi".equalsIgnoreCase(chip)) {
                return new HoliConfig();
            }
        }
        return new DefaultConfig();
    }

    @Override
    public List getModes() {
        return selectConfig(mContext).getModes();
    }

    @Override
    public int getThreshold(int resolution) {
        return selectConfig(mContext).getThreshold(resolution);
    }

    @Override
    public int getLevel() {
        return selectConfig(mContext).getLevel();
    }
}
