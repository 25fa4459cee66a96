package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion2 {
        private Companion2() {}

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }
    }
}
