// Stands in for the maker's app-feature settings store; the keys are read from Settings.Global, where a plain phone has none of them.
package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

public class ContentSettingsUtil {
    public static int getInt(ContentResolver resolver, String key, int def) {
        return Settings.Global.getInt(resolver, key, def);
    }

    public static boolean getBoolean(ContentResolver resolver, String key, boolean def) {
        return getInt(resolver, key, def ? 1 : 0) != 0;
    }

    public static boolean getBooleanSetting(ContentResolver resolver, String key) {
        return getBoolean(resolver, key, false);
    }

    public static boolean isSettingEnabled(ContentResolver resolver, String key) {
        return getBoolean(resolver, key, false);
    }
}
