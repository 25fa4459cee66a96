package contract;

import android.content.Context;
import android.content.Intent;

import i7.g_2;
import i7.k_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import m7.d_2;

import t6.j_2;
import t6.o_2;

import util.arrays.c0_2;
import util.arrays.f_2;
import util.arrays.l_2;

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
        k_2.e(context, "context");
        k_2.e(input, "input");
        return Companion.createIntent(input);
    }

    /**
     * Yields an all-granted map only when every requested permission is already held; one missing
     * permission returns null instead.
     */
    public Output checkPermissions(Context context, String[] input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        // An empty request resolves at once without checking any permission.
        if (input.length == 0) {
            return new Output(c0_2.e());
        }
        for (String str : input) {
            // Any nonzero result for a single permission stops the whole check.
            if (androidx.core.content.a_2.a(context, str) != 0) {
                return null;
            }
        }
        int capacity = d_2.b(c0_2.b(input.length), 16);
        Map linkedHashMap = new LinkedHashMap<>(capacity);
        for (String str2 : input) {
            j_2 pair = o_2.a(str2, Boolean.TRUE);
            linkedHashMap.put(pair.c(), pair.d());
        }
        return new Output(linkedHashMap);
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // Anything but -1 (Activity.RESULT_OK), such as a cancel, gives an empty result.
        if (resultCode != -1) {
            return c0_2.e();
        }
        if (intent == null) {
            return c0_2.e();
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
            return c0_2.k(l_2.L(f_2.v(stringArrayExtra), arrayList));
        }
        return c0_2.e();
    }

    public static final class Companion2 {
        private Companion2() {
        }

        public Companion2(g_2 marker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            k_2.e(input, "input");
            // Permission names go under the same PERMISSIONS extra key that parseResult reads
            // back.
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            k_2.d(putExtra, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }
}
