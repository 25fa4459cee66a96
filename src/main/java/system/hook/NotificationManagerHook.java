/*
 * Proxies the process's INotificationManager in the same way. createProxy captures the original
 * service, the binder wrapped in e_2 and the proxy, and installService writes a given object into
 * NotificationManager's static sService field.
 */
package system.hook;

import android.app.INotificationManager;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import hook.BaseBinderHook;

import com.oplus.tingle.ipc.e_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NotificationManagerHook extends BaseBinderHook {

    public NotificationManagerHook() {
        serviceName = Context.NOTIFICATION_SERVICE;
    }

    @Override
    protected void createProxy(Context ctx) {
        originalService = NotificationManager.getService();
        proxyBinder = new e_2(((INotificationManager) originalService).asBinder());
        proxyService = (INotificationManager) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class[]{INotificationManager.class},
                (proxy, method, args) -> invokeHook(ctx, proxy, method, args)
        );
    }

    @Override
    protected void installService(Context ctx, Object old) {
        // The static field is set with a null receiver, so unlike the activity manager case no
        // singleton object has to be read first.
        mirror.android.app.NotificationManager.sService.set(null, old);
    }

    // calls from the hooked thread go through the wrapped binder, all others reach the original service
    private Object invokeHook(Context context, Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The value from hookThread is compared with the current thread's name and removed after a
        // match, so each marking reroutes only one call.
        if (TextUtils.equals((CharSequence) hookThread.get(), Thread.currentThread().getName())) {
            onHookedInvoke(context, originalService);
            hookThread.remove();
            return method.invoke(INotificationManager.Stub.asInterface(proxyBinder), args);
        }
        return method.invoke(originalService, args);
    }
}
