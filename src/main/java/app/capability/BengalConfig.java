/*
 * A DefaultConfig variant with one mode, 0, and a lower fixed threshold; the level stays the
 * inherited 1.
 */
package app.capability;

import java.util.ArrayList;
import java.util.List;

public class BengalConfig extends DefaultConfig {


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
