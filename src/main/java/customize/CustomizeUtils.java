/*
 * Static facade over one shared ForbidCapabilityChecker: each query logs a debug tag, then returns
 * the checker's answer. All three queries are answered by the same forbid flag.
 */
package customize;

import app.display.TagLogger;

public final class CustomizeUtils {

    private static final TagLogger logger = TagLogger.FACTORY.create("CustomizeUtils");

    private static final ForbidCapabilityChecker checker = new ForbidCapabilityChecker();

    /**
     * The private constructor leaves this as the only instance, though every method is static.
     */
    public static final CustomizeUtils instance = new CustomizeUtils();
    private CustomizeUtils() {}

    public static final boolean isDsTitleDisabled() {
        logger.debug("dsTitleDisable");
        return checker.isDsTitleDisabled();
    }

    public static final boolean isForbidStartFromExtra() {
        logger.debug("forbidStartFromExtra");
        return checker.isForbidStartFromExtra();
    }

    public static final boolean isSettingSearchDisabled() {
        logger.debug("settingSearchDisable");
        return checker.isSettingSearchDisabled();
    }
}
