/*
 * Replaces the process's cached ActivityManager service with a dynamic proxy. createProxy saves
 * the real IActivityManager, wraps its binder in e_2 and builds the proxy. installService writes a
 * given object into the IActivityManagerSingleton's instance slot. On each proxied call,
 * hookThread is checked; on a match, onHookedInvoke runs, the marker is cleared, and that single
 * call goes through an interface rebuilt from the wrapped binder.
 */
package system.hook;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.text.TextUtils;

import hook.BaseBinderHook;

import com.oplus.tingle.ipc.e_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import mirror.android.util.Singleton;

public class ActivityManagerHook extends BaseBinderHook {

    private Object singleton;

    public ActivityManagerHook(){
        serviceName = Context.ACTIVITY_SERVICE;
    }

    @Override
    protected void createProxy(Context context) {
        originalService = ActivityManager.getService();
        proxyBinder = new e_2(((IActivityManager) originalService).asBinder());
        // Read here so that installService later writes into this same singleton object.
        singleton = mirror.android.app.ActivityManager.IActivityManagerSingleton.get(null);
        proxyService = (IActivityManager) Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class[]{IActivityManager.class},
                (proxy, method, args) -> invokeHook(context, proxy, method, args));
    }

    // calls from the hooked thread go through the wrapped binder, all others reach the original service
    private Object invokeHook(Context context, Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (TextUtils.equals((CharSequence) hookThread.get(), Thread.currentThread().getName())) {
            onHookedInvoke(context, originalService);
            hookThread.remove();
            return method.invoke(IActivityManager.Stub.asInterface(proxyBinder), args);
        }
        return method.invoke(originalService, args);
    }

    @Override
    protected void installService(Context context, Object old) {
        Singleton.mInstance.set(singleton, old);
    }


}
