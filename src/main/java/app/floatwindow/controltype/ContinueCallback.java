/*
 * Continuation an interceptor calls with its Context when its own step lets the work go on.
 */
package app.floatwindow.controltype;

import android.content.Context;

public interface ContinueCallback {
    boolean proceed(Context context);
}
