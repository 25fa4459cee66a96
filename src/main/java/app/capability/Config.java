/*
 * Contract for a device capability profile: a list of modes, a threshold for a given resolution,
 * and a level.
 */
package app.capability;

import java.util.List;

public interface Config {
    List getModes();

    int getThreshold(int resolution);

    int getLevel();
}
