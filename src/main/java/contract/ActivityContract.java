package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityContract {
    public abstract Object parseResult(int resultCode, Intent intent);
    public abstract Intent createIntent(Context context, Object input);

    // ==============================
    // 同步结果输出
    // ==============================
    public static final class Output {
        private final Object value;

        public Output(Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return this.value;
        }
    }

    // ==============================
    // 合约方法：实现同步结果返回逻辑
    // ==============================
    public Output getSynchronousResult(Context context, Object input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }
}
