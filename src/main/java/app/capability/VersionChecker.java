package app.capability;

import app.display.DeviceCapability;

import i7.DefaultConstructorMarker;

import p7.g_2;

public final class VersionChecker {
    private static final Companion INSTANCE;
    private static final String[] targetVersions;

    // True when the project code name matches any of the target versions
    public final boolean isTargetVersion() {
        String projectCodeName = DeviceCapability.getProjectCodeName();
        String[] targets = targetVersions;
        int count = targets.length;

        String matched = null;
        for (int i = 0; i < count; ++i) {
            String target = targets[i];
            // The loop stops at the first target that passes. Only whether one matched is
            // returned, not which one.
            if (g_2.m(projectCodeName, target, false, 2, (Object) null)) {
                matched = target;
                break;
            }
        }

        return matched != null;
    }


    private static final class Companion {
        private Companion() {
        }

        // Synthetic constructor generated for the companion object
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        VersionChecker.Companion companion = new VersionChecker.Companion((DefaultConstructorMarker) null);
        INSTANCE = companion;
        // Adding entries widens the set of devices for which isTargetVersion returns true.
        targetVersions = new String[]{"20242"};
    }
}
