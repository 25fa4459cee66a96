// Stands in for the maker's OEM package manager; the app reaches its hidden methods by reflection only.
package android.content.pm;

import android.content.Context;

public class OplusPackageManager {
    public static OplusPackageManager getOplusPackageManager(Context context) {
        return new OplusPackageManager();
    }
}
