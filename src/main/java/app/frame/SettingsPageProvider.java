/*
 * Implements Config by forwarding modes and thresholds to a ConfigSelector, while the level also
 * weighs the user's stored cloud resolution level from RecorderSettings.
 */
package app.frame;

import android.content.Context;

import app.display.RecorderSettings;

import app.capability.Config;
import app.capability.ConfigSelector;

import java.util.List;

public class SettingsPageProvider implements Config {

    private ConfigSelector dataSource;
    private Context context;

    public SettingsPageProvider(Context context) {
        dataSource = new ConfigSelector(context);
        this.context = context;
    }

    @Override
    public List getModes() {
        return dataSource.getModes();
    }

    @Override
    public int getThreshold(int mode) {
        return dataSource.getThreshold(mode);
    }

    @Override
    public int getLevel() {
        final List modes = getModes();
        int userPrefer = RecorderSettings.getInstance(context).getCloudResolutionLevel();
        // -1 means no stored preference. A preference found in the mode list yields the selector's
        // level, one not in the list is returned as is, and no preference falls back to the
        // selector.
        if (null != modes && userPrefer != -1 && modes.contains(userPrefer)) {
            return dataSource.getLevel();
        } else {
            return (userPrefer != -1 ? userPrefer : dataSource.getLevel());
        }
    }
}
