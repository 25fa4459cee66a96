/*
 * Reports ROM support by delegating the check to SupportChecker with the given context.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import app.support.SupportChecker;

public abstract class RomCheckUtil {
    private static final String DECODED_VALUE = new String(Base64.decode("Y29tLm5lYXJtZS5zdGF0aXN0aWNzLnJvbQ==", Base64.DEFAULT), StandardCharsets.UTF_8);

    public static boolean isRomSupported(Context context) {
        return SupportChecker.isSupported(context);
    }
}
