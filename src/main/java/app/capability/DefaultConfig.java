/*
 * Baseline profile: no modes, threshold 60 for any resolution, and level 1. The other profiles
 * extend it and override only what differs.
 */
package app.capability;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfig implements Config {
    @Override
    public List getModes() {
        return new ArrayList();
    }

    @Override
    public int getThreshold(int resolution) {
        return 60;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
