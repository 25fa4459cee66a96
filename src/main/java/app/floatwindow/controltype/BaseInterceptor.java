/*
 * Implements a chain of interceptors in which each link holds the next ContinueCallback. proceed
 * first rejects a closed context, then asks the subclass's shouldIntercept, and only on false
 * hands the same context to the next link. A true result means the chain stopped at this link.
 */
package app.floatwindow.controltype;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import app.display.RecorderServiceHelper;
import app.display.TagLogger;

public abstract class BaseInterceptor implements ContinueCallback {

    private final ContinueCallback next;

    public BaseInterceptor(ContinueCallback next) {
        this.next = next;
    }

    public abstract boolean shouldIntercept(Context context);

    public abstract TagLogger getLogger();

    public final ContinueCallback getNext() {
        return next;
    }

    @Override
    public final boolean proceed(Context context) {
        if (isContextClosed(context)) {
            getLogger().error("rejectIntercept:activity is finish or destroyed");
            return true;
        } else if (shouldIntercept(context)) {
            getLogger().debug("onIntercept: true");
            return true;
        } else {
            getLogger().debug("onIntercept: false");
            // The last link has a null next and yields false, so a chain that nothing stopped
            // returns false.
            return next != null && next.proceed(context);
        }
    }

    public final boolean isContextClosed(Context context) {
        if (context instanceof Service) {
            return !RecorderServiceHelper.isRecorderServiceRunning(context);
        } else if (context instanceof Activity) {
            return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        } else {
            // Any other Context, such as an application context, counts as closed, so proceed
            // returns before shouldIntercept runs.
            return true;
        }
    }
}
