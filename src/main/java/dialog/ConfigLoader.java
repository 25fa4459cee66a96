package dialog;

import android.content.Context;
import android.graphics.Point;

import com.oplus.screenrecorder.setting.SettingDataManagerComponentProvider;

import app.capability.ConfigSelector;
import app.display.DeviceUtils;
import app.display.RecorderSettings;
import app.frame.SettingsPageProvider;

import java.util.Arrays;

import kotlin.Pair;

/**
 * The stored resolution choice of the settings screens, read against the device's configuration.
 */
public class ConfigLoader {
    private static ConfigLoader instance;
    private final Context context;

    private ConfigLoader(Context context) {
        this.context = context;
    }

    public static synchronized ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The stored level (0 high, 1 medium, 2 low, 3 custom), the device's default when none is stored.
     */
    public int getResolutionLevel() {
        return RecorderSettings.getInstance(context).getResolutionLevel(new SettingsPageProvider(context).getLevel());
    }

    /**
     * The stored custom resolution index.
     */
    public int getCustomResolutionLevel() {
        return RecorderSettings.getInstance(context).getCustomResolutionLevel();
    }

    /**
     * (width, height) a portrait recording at the stored level has: its short side, and the long
     * side in the screen's proportion.
     */
    public Pair<Integer, Integer> getResolution() {
        int shortSide = SettingDataManagerComponentProvider.getCurrentResolutionAndBitRate(context).getFirst();
        Point screen = DeviceUtils.getRealScreenSize(context);
        int longSide = (int) ((long) shortSide * Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y)) & ~1;
        return new Pair<>(shortSide, longSide);
    }

    /**
     * True when the device leaves no resolution level to choose.
     */
    public boolean isSupported() {
        return new ConfigSelector(context).getModes().containsAll(Arrays.asList(0, 1, 2));
    }
}
