/*
 * Logger bound to one padded tag that forwards to RecorderLog. Debug and verbose output is dropped
 * when the enabled flag is false, while info and error always log; log, e and i are aliases, and
 * verbose writes at warn level. Factory.create always builds an enabled logger.
 */
package app.display;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TagLogger {
    public static final Factory FACTORY = new Factory(null);
    private boolean enabled;
    private String tag;

    public TagLogger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Takes a marker argument, which FACTORY passes as null, and only delegates to the private
         * constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final TagLogger create(String tag) {
            String paddedTag = RecorderLog.padTag(tag);
            return new TagLogger(paddedTag, true);
        }

        public final TagLogger createWithFlag(String tag, boolean enabled) {
            String paddedTag = RecorderLog.padTag(tag);
            return new TagLogger(paddedTag, enabled);
        }
    }

    public static final TagLogger create(String tag) {
        return FACTORY.create(tag);
    }

    public static final TagLogger createWithFlag(String tag, boolean enabled) {
        return FACTORY.createWithFlag(tag, enabled);
    }

    public final void debug(String message) {
        if (this.enabled) {
            RecorderLog.debugConcat(this.tag, message);
        }
    }

    public final void error(String message) {
        RecorderLog.errorConcat(this.tag, message);
    }

    public final void info(String message) {
        RecorderLog.infoConcat(this.tag, message);
    }

    public final void log(String message) {
        debug(message);
    }

    public final void e(String message) {
        error(message);
    }

    public final void i(String message) {
        info(message);
    }

    public final void verbose(String message) {
        if (this.enabled) {
            RecorderLog.warn(this.tag, message);
        }
    }
}
