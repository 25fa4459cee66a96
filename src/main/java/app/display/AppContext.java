/*
 * Process-wide holder for one Context in a static field; getContext returns null until setContext
 * runs, and each later call replaces it.
 */
package app.display;

import android.content.Context;

public final class AppContext {
    public static final AppContext INSTANCE = new AppContext();
    private static Context context;

    private AppContext() {
    }

    public static final void setContext(Context context) {
        AppContext.context = context;
    }

    public static final Context getContext() {
        return context;
    }
}
