/*
 * A Config whose modes and threshold depend on the platform name. On the two platforms matched by
 * isSpecialChip it gives the mode list [0] and threshold 54. Otherwise it gives an empty list and
 * 60. It reports level 2 in both cases.
 */
package app.capability;

import android.text.TextUtils;

import app.display.RecorderPlatformUtil;

import java.util.ArrayList;
import java.util.List;

public class ChipConfig extends DefaultConfig {
    @Override
    public List getModes() {
        if (isSpecialChip()) {
            List modes = new ArrayList();
            modes.add(0);
            return modes;
        }
        return new ArrayList();
    }

    @Override
    public int getThreshold(int resolution) {
        if (isSpecialChip()) {
            return 54;
        }
        return 60;
    }

    @Override
    public int getLevel() {
        return 2;
    }

    public boolean isSpecialChip() {
        // The platform is read again on each call. A null or empty name counts as not special, and
        // the comparison ignores case.
        String chip = RecorderPlatformUtil.getPlatform();
        return !TextUtils.isEmpty(chip) && ("bengal".equalsIgnoreCase(chip)
                || "holi".equalsIgnoreCase(chip));
    }
}
