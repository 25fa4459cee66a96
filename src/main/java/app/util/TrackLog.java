/*
 * Logging helpers that prefix every tag with "OplusTrack-" and build messages lazily through a
 * Supplier.
 */
package app.util;

import android.util.Log;

import java.util.function.Supplier;

public abstract class TrackLog {
    /**
     * Off by default; only verbose, debug and info are gated by it, while warn and error always
     * log, and a disabled call never runs its Supplier.
     */
    private static boolean debugEnabled = false;

    public static void setEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void verbose(String tag, Supplier<String> message) {
        if (debugEnabled) {
            Log.v("OplusTrack-" + tag, message.get());
        }
    }

    public static void debug(String tag, Supplier<String> message) {
        if (debugEnabled) {
            Log.d("OplusTrack-" + tag, message.get());
        }
    }

    public static void info(String tag, Supplier<String> message) {
        if (debugEnabled) {
            Log.i("OplusTrack-" + tag, message.get());
        }
    }

    public static void warn(String tag, Supplier<String> message) {
        Log.w("OplusTrack-" + tag, message.get());
    }

    public static void error(String tag, Supplier<String> message) {
        Log.e("OplusTrack-" + tag, message.get());
    }
}
