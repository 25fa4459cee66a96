package animation;

import com.oplus.wrapper.os.Debug;
import com.oplus.wrapper.os.Trace;

public class AnimatorTracer {
    public AnimatorTracer(Object target) { }

    public void onFrame(long time) { }

    public void endTrace() { }

    /**
     * Emits a zero-length trace section naming up to ten callers. Exceptions and Errors are
     * swallowed so tracing never breaks the animation.
     */
    public void beginTrace() {
        try {
            Trace.traceBegin(Trace.TRACE_TAG_VIEW, "AnimatorStart " + Debug.getCallers(10));
            Trace.traceEnd(Trace.TRACE_TAG_VIEW);
        } catch (Exception | Error ignored) {

        }
    }

    public void onFinish() { }

    /**
     * Must use the same name and cookie as beginAsyncTrace to close that section.
     */
    public void endAsyncTrace(int cookie) {
        try {
            Trace.asyncTraceEnd(Trace.TRACE_TAG_VIEW, "spring_animator", cookie);
        } catch (Exception | Error ignored) {

        }
        this.endTrace();
    }

    public void beginAsyncTrace(int cookie) {
        try {
            Trace.asyncTraceBegin(Trace.TRACE_TAG_VIEW, "spring_animator", cookie);
        } catch (Exception | Error ignored) {

        }
        this.beginTrace();
    }
}
