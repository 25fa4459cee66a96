/*
 * Immutable value that pairs a widget code, an action number and an optional parameter map. Like a
 * Kotlin data class, it has value-based equality and a readable toString.
 */
package seedling.card;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class SeedlingCardAction {
    public static final Companion companion = new Companion(null);
    private final int action;
    private final Map param;
    private final String widgetCode;

    public SeedlingCardAction(String widgetCode, int action, Map param) {
        // Throws if widgetCode is null; param is not checked and may be null.
        Intrinsics.checkNotNullParameter(widgetCode, "widgetCode");
        this.widgetCode = widgetCode;
        this.action = action;
        this.param = param;
    }

    public final Map getParam() {
        return this.param;
    }

    public final String getWidgetCode() {
        return this.widgetCode;
    }

    /**
     * Two actions are equal when code, action number and map all match; areEqual also treats two
     * null maps as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeedlingCardAction)) {
            return false;
        }
        SeedlingCardAction seedlingCardAction = (SeedlingCardAction) obj;
        if (!Intrinsics.areEqual(this.widgetCode, seedlingCardAction.widgetCode)) {
            return false;
        }
        if (this.action != seedlingCardAction.action) {
            return false;
        }
        return Intrinsics.areEqual(this.param, seedlingCardAction.param);
    }

    public int hashCode() {
        // Example: a widget code hash of 10, action 2 and no map gives (10*31+2)*31+0 = 9672.
        int hash = ((this.widgetCode.hashCode() * 31) + Integer.hashCode(this.action)) * 31;
        Map map = this.param;
        return hash + (map == null ? 0 : map.hashCode());
    }

    public String toString() {
        String code = this.widgetCode;
        int actionValue = this.action;
        Map map = this.param;
        return "SeedlingCardAction(widgetCode=" + code + ", action=" + actionValue + ", param=" + map + ")";
    }

    /**
     * Holds no members; the public constructor ignores its marker and calls the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
