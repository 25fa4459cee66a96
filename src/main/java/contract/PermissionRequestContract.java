package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class PermissionRequestContract extends ActivityContract {
    public static final Companion2 Companion = new Companion2(null);

    @Override
    public Intent createIntent(Context context, Object input) {
        return createPermissionIntent(context, (String[]) input);
    }
    
    @Override
    public Output getSynchronousResult(Context context, Object input) {
        return checkPermissions(context, (String[]) input);
    }

    public Intent createPermissionIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    /**
     * Yields an all-granted map only when every requested permission is already held; one missing
     * permission returns null instead.
     */
    public Output checkPermissions(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request resolves at once without checking any permission.
        if (input.length == 0) {
            return new Output(MapsKt.emptyMap());
        }
        for (String str : input) {
            // Any nonzero result for a single permission stops the whole check.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, str) != 0) {
                return null;
            }
        }
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
        Map linkedHashMap = new LinkedHashMap<>(capacity);
        for (String str2 : input) {
            Pair pair = TuplesKt.to(str2, Boolean.TRUE);
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }
        return new Output(linkedHashMap);
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // Anything but -1 (Activity.RESULT_OK), such as a cancel, gives an empty result.
        if (resultCode != -1) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // Both arrays must be present. Grant code 0 (PERMISSION_GRANTED) becomes true and any
        // other code false, and results pair with names by position.
        if (intArrayExtra != null && stringArrayExtra != null) {
            Collection arrayList = new ArrayList(intArrayExtra.length);
            for (int i : intArrayExtra) {
                arrayList.add(i == 0);
            }
            return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(stringArrayExtra), arrayList));
        }
        return MapsKt.emptyMap();
    }

    public static final class Companion2 {
        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // Permission names go under the same PERMISSIONS extra key that parseResult reads
            // back.
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }
}
