/*
 * Gives the same values as BengalConfig: one mode, 0, threshold 54 for any resolution, and the
 * inherited level 1.
 */
package app.capability;

import java.util.ArrayList;
import java.util.List;

public class HoliConfig extends DefaultConfig {
    @Override
    public List getModes() {
        List modes = new ArrayList();
        modes.add(0);
        return modes;
    }

    @Override
    public int getThreshold(int resolution) {
        return 54;
    }
}
