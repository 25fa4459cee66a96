/*
 * Immutable value holder for one card update: card id, data string, compress value and
 * force-update flag, with equals, hashCode and toString built over all four fields. The
 * six-argument constructor is the Kotlin default-argument entry point and forwards to the
 * four-argument one, which validates data.
 */
package app.seedling2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SeedlingUpdateData {
    private final int cardId;
    private final String data;
    private final int compress;
    private final boolean forceUpdate;

    public SeedlingUpdateData(int cardId, String data, int compress, boolean forceUpdate) {
        super();
        // A null data is rejected with an exception before any field is assigned, so getData,
        // equals and hashCode can rely on it being non-null.
        Intrinsics.checkNotNullParameter(data, "data");
        this.cardId = cardId;
        this.data = data;
        this.compress = compress;
        this.forceUpdate = forceUpdate;
    }

    // Kotlin default-argument constructor: forceUpdate defaults to true when bit 8 of the mask is set
    public SeedlingUpdateData(int cardId, String data, int compress, boolean forceUpdate, int mask, DefaultConstructorMarker marker) {
        // Only the value-8 bit of mask is tested: mask 8 or 9 yields true whatever forceUpdate was
        // passed, while mask 7 keeps the argument; marker is not read.
        this(cardId, data, compress, (mask & 8) != 0 ? true : forceUpdate);
    }

    public final int getCardId() {
        return this.cardId;
    }

    public final int getCompress() {
        return this.compress;
    }

    public final String getData() {
        return this.data;
    }

    public final boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SeedlingUpdateData)) {
            return false;
        } else {
            SeedlingUpdateData that = (SeedlingUpdateData) other;
            if (this.cardId != that.cardId) {
                return false;
            } else if (!Intrinsics.areEqual(this.data, that.data)) {
                return false;
            } else if (this.compress != that.compress) {
                return false;
            } else {
                return this.forceUpdate == that.forceUpdate;
            }
        }
    }

    public int hashCode() {
        // Chains the fields with multiplier 31 in declaration order, e.g. cardId 1, data "a" (hash
        // 97), compress 0 gives (31 + 97) * 31 + 0 = 3968, times 31 = 123008, to which the flag
        // adds 1 when true and 0 when false.
        int result = ((Integer.hashCode(this.cardId) * 31 + this.data.hashCode()) * 31 + Integer.hashCode(this.compress)) * 31;
        int forceUpdateHash = this.forceUpdate ? 1 : 0;
        if (forceUpdateHash != 0) {
            forceUpdateHash = 1;
        }
        return result + forceUpdateHash;
    }

    public String toString() {
        return "SeedlingUpdateData(cardId=" + this.cardId + ", data=" + this.data + ", compress=" + this.compress + ", forceUpdate=" + this.forceUpdate + ')';
    }
}
