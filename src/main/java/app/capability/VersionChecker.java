/*
 * Tells whether the device's project code name contains any entry of a fixed target list, which
 * holds one entry. The list is built once in the static initializer, and each call scans it again.
 */
package app.capability;

import app.display.RecorderPlatformUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.text.StringsKt;

public final class VersionChecker {
    private static final Companion INSTANCE;
    private static final String[] targetVersions;

    // True when the project code name matches any of the target versions
    public final boolean isTargetVersion() {
        String projectCodeName = RecorderPlatformUtil.getProjectCodeName();
        String[] targets = targetVersions;
        int count = targets.length;

        String matched = null;
        for (int i = 0; i < count; ++i) {
            String target = targets[i];
            // A case-sensitive substring test, since ignoreCase is false. For example, a code name
            // such as "A20242B" matches the single target.
            if (StringsKt.contains(projectCodeName, target, false)) {
                matched = target;
                break;
            }
        }

        // matched serves only as a found flag; the loop stops at the first target contained in the
        // name.
        return matched != null;
    }


    private static final class Companion {
        private Companion() {
        }

        // Synthetic constructor generated for the companion object
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            // Delegates to the private constructor and ignores the marker, which the static block
            // passes as null.
            this();
        }
    }

    static {
        VersionChecker.Companion companion = new VersionChecker.Companion((DefaultConstructorMarker) null);
        INSTANCE = companion;
        targetVersions = new String[]{"20242"};
    }
}
