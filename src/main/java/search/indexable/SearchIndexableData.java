/*
 * Base record for one searchable item, with public fields that subclasses and callers assign
 * directly. Defaults are userId -1, enabled true and the default locale. toString lists every
 * field in a fixed order inside brackets, for logging.
 */
package search.indexable;

import android.content.Context;

import java.util.Locale;

public abstract class SearchIndexableData {
    public Context context;

    public int rank;
    public String key;
    public int userId = -1;
    public String className;
    public String packageName;

    public int iconResId;

    /**
     * Read once when each instance is created, so a later change to the default locale does not
     * affect existing objects.
     */
    public Locale locale = Locale.getDefault();

    public boolean enabled = true;

    public String intentAction;
    public String intentTargetPackage;
    public String intentTargetClass;

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("SearchIndexableData" + "[");
        // The context is printed through its own toString, which may be null.
        result.append("context: ").append(context).append(", ");
        result.append("locale: ").append(locale).append(", ");
        result.append("enabled: ").append(enabled).append(", ");
        result.append("rank: ").append(rank).append(", ");
        result.append("key: ").append(key).append(", ");
        result.append("userId: ").append(userId).append(", ");
        result.append("className: ").append(className).append(", ");
        result.append("packageName: ").append(packageName).append(", ");
        result.append("iconResId: ").append(iconResId).append(", ");
        result.append("intentAction: ").append(intentAction).append(", ");
        result.append("intentTargetPackage: ").append(intentTargetPackage).append(", ");
        result.append("intentTargetClass: ").append(intentTargetClass).append("]");

        return result.toString();
    }
}
