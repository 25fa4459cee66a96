/*
 * Reads the device area and brand from system properties and derives yes-or-no brand checks from
 * them. Each call reads the property again. A read that throws is logged and leaves the default,
 * domestic for the area and OPPO for the brand.
 */
package app.display;

import com.oplus.wrapper.os.SystemProperties;

import java.util.Locale;

public final class BrandUtil {
    public static final BrandUtil INSTANCE = new BrandUtil();
    private static final TagLogger log = TagLogger.create("BrandUtil");

    private BrandUtil() {
    }

    public static final String getArea() {
        String area = "domestic";
        Throwable exceptionOrNull = null;
        try {
            area = SystemProperties.get("ro.oplus.image.system_ext.area");
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            log.error("getArea err = " + exceptionOrNull + " , return default domestic");
        }
        log.debug("getArea area = " + area);
        return area;
    }

    public static final String getBrand() {
        String brand = "OPPO";
        Throwable exceptionOrNull = null;
        try {
            brand = SystemProperties.get("ro.product.vendor.brand", "OPPO");
        } catch (Throwable th) {
            exceptionOrNull = th;
        }
        if (exceptionOrNull != null) {
            log.error("getBrand err = " + exceptionOrNull + " , return default OPPO");
        }
        TagLogger tagLogger = log;
        tagLogger.debug("getBrand brand = " + brand + " , brand.uppercase(): " + brand.toUpperCase(Locale.ROOT));
        // Locale.ROOT keeps the uppercasing independent of the user's locale, so isOnePlus matches
        // ONEPLUS whatever letter case the property uses.
        String upperCase = brand.toUpperCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        return upperCase;
    }

    public static final boolean isDomestic() {
        // Exact comparison: any area string other than domestic counts as not domestic.
        return kotlin.jvm.internal.Intrinsics.areEqual(getArea(), "domestic");
    }

    public static final boolean isOnePlus() {
        return kotlin.jvm.internal.Intrinsics.areEqual(getBrand(), "ONEPLUS");
    }

    /**
     * An overseas OnePlus phone, whose apps OpDependencyHelper names. Both system properties are
     * read again on each call; nothing is cached.
     */
    public static final boolean isAlternateBrand() {
        return isOnePlus() && !kotlin.jvm.internal.Intrinsics.areEqual(getArea(), "domestic");
    }
}
