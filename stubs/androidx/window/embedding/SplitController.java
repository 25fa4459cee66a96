// Stand-in for AndroidX window 1.1's SplitController (not served; 1.0.0 lacks isActivityEmbedded): no activity embedding here.
package androidx.window.embedding;

import android.app.Activity;

public final class SplitController {
    private static final SplitController INSTANCE = new SplitController();

    public static SplitController getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the activity is shown in a split beside another; this host has no embedding extensions.
     */
    public boolean isActivityEmbedded(Activity activity) {
        return false;
    }
}
