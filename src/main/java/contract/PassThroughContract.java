package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import i7.g_2;
import i7.k_2;

public final class PassThroughContract extends ActivityContract {
    public static final Companion2 Companion = new Companion2(null);

    @Override
    public Intent createIntent(Context context, Object input) {
        return passThrough(context, (Intent) input);
    }

    /**
     * The caller's intent is launched unchanged, and nothing is taken from the context.
     */
    public Intent passThrough(Context context, Intent input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion2 {
        private Companion2() {}

        public Companion2(g_2 marker) {
            this();
        }
    }
}
