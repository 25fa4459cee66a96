/*
 * Chosen by ConfigSelector when the frame-rate limit is 30. It reports the mode list [0] and level
 * 2, and keeps DefaultConfig's threshold of 60.
 */
package app.capability;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ZeroListConfig extends DefaultConfig {
    public static final Companion INSTANCE;

    @Override
    public List getModes() {
        // listOf over an array yields a fixed-size list, unlike the ArrayList the other profiles
        // return, so callers cannot add to it.
        return CollectionsKt.listOf(new Integer[]{0});
    }

    @Override
    public int getLevel() {
        return 2;
    }

    static {
        Companion companion = new Companion((DefaultConstructorMarker) null);
        INSTANCE = companion;
    }


    public static final class Companion {
        private Companion() {
        }

        // Synthetic constructor generated for the companion object
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
