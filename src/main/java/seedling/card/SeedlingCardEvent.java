/*
 * Immutable event that carries a seedling card, an action number and JSON parameters, and is
 * compared by value.
 */
package seedling.card;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SeedlingCardEvent {
    private final int action;
    private final SeedlingCard card;
    private final JSONObject params;

    public SeedlingCardEvent(SeedlingCard card, int action, JSONObject params) {
        // Both card and params are rejected when null, which is why hashCode can call them without
        // null checks.
        Intrinsics.checkNotNullParameter(card, "card");
        Intrinsics.checkNotNullParameter(params, "params");
        this.card = card;
        this.action = action;
        this.params = params;
    }

    public final int getAction() {
        return this.action;
    }

    public final SeedlingCard getCard() {
        return this.card;
    }

    public final JSONObject getParams() {
        return this.params;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeedlingCardEvent)) {
            return false;
        }
        SeedlingCardEvent seedlingCardEvent = (SeedlingCardEvent) obj;
        if (!Intrinsics.areEqual(this.card, seedlingCardEvent.card)) {
            return false;
        }
        if (this.action != seedlingCardEvent.action) {
            return false;
        }
        // JSONObject does not override equals, so two events are equal only when they share the
        // same params instance.
        return Intrinsics.areEqual(this.params, seedlingCardEvent.params);
    }

    public int hashCode() {
        // Example: a card hash of 5, action 1 and a params hash of 7 give (5*31+1)*31+7 = 4843.
        return (((this.card.hashCode() * 31) + Integer.hashCode(this.action)) * 31) + this.params.hashCode();
    }

    public String toString() {
        return "SeedlingCardEvent(card=" + this.card + ", action=" + this.action + ", params=" + this.params + ")";
    }
}
