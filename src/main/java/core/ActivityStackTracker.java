package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

// 缓存activity实例
public class ActivityStackTracker {
    /**
     * Weak references let destroyed activities still be collected. The newest activity sits on
     * top.
     */
    private final Stack activityStack = new Stack();
    /**
     * Only creation and destruction change the stack; all other lifecycle events are ignored.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            pushActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    };

    /**
     * Synchronized with removeActivity so a push cannot interleave with the indexed scan.
     */
    private synchronized void pushActivity(Activity activity) {
        if (null == activity) {
            return;
        }
        activityStack.push(new WeakReference(activity));
    }

    private synchronized void removeActivity(Activity activity) {
        if (null == activity) {
            return;
        }
        // Scans from the top and removes only the newest entry whose class simple name matches,
        // which is not necessarily the same instance. Cleared references are skipped and left in
        // place.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            try {
                WeakReference reference = (WeakReference) activityStack.get(i);
                if (null == reference) {
                    continue;
                }
                Activity activity1 = (Activity) reference.get();
                if (null == activity1) {
                    continue;
                }
                if (activity1.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                    activityStack.remove(i);
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Null is ignored. Only activities created after this call are tracked.
     */
    public void register(Application application) {
        if (null != application) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
