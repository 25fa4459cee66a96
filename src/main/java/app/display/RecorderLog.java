/*
 * Thin static wrappers over android.util.Log that write most messages under one fixed tag, while
 * warn and v take the caller's tag. The plain variants (debug, error, info, warn) silently drop a
 * null message, whereas the Concat variants always log and string concatenation turns a null part
 * into the text null. debugIf logs only when enabled and throws on a null tag or content before
 * checking that flag.
 */
package app.display;

import android.util.Log;
import kotlin.jvm.internal.Intrinsics;

public final class RecorderLog {
    public static final RecorderLog INSTANCE = new RecorderLog();

    private RecorderLog() {
    }

    public static final void debug(String message) {
        if (message != null) {
            Log.d("[OplusScreenRecorder]", message);
        }
    }

    public static final void debugConcat(String prefix, String message) {
        Log.d("[OplusScreenRecorder]", prefix + message);
    }

    public static final void debugIf(String tag, String content, boolean enabled) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(content, "content");
        if (enabled) {
            Log.d("[OplusScreenRecorder]", tag + content);
        }
    }

    public static final void error(String message) {
        if (message != null) {
            Log.e("[OplusScreenRecorder]", message);
        }
    }

    public static final void errorConcat(String prefix, String message) {
        Log.e("[OplusScreenRecorder]", prefix + message);
    }

    public static final void errorWithCause(String message, Throwable throwable) {
        // A null throwable adds nothing; otherwise its message is appended with no separator, and
        // a throwable whose message is null appends "null".
        Log.e("[OplusScreenRecorder]", message + (throwable == null ? "" : throwable.getMessage()));
    }

    // Left-pads the tag with dots to 18 characters and wraps it in brackets.
    public static final String padTag(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Tags of 18 or more characters get no dots because the loop runs zero times; a null tag
        // yields 18 dots followed by the text null.
        int length = 18 - (tag != null ? tag.length() : 0);
        for (int i = 0; i < length; i++) {
            sb.append(".");
        }
        sb.append(tag).append("]");
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public static final void info(String message) {
        if (message != null) {
            Log.i("[OplusScreenRecorder]", message);
        }
    }

    public static final void infoConcat(String prefix, String message) {
        Log.i("[OplusScreenRecorder]", prefix + message);
    }

    public static final void warn(String tag, String message) {
        if (message != null) {
            Log.w(tag, message);
        }
    }

    // Verbose lines are written at warn level, as TagLogger.verbose does.
    public static final void v(String tag, String message) {
        warn(tag, message);
    }
}
