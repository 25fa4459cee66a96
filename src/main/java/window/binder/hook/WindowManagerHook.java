/*
 * Builds an IWindowSession proxy that sends every call through an e_2-wrapped copy of the real
 * session binder. The proxy is installed into WindowManagerGlobal's cached static session field
 * through the mirror accessors. hookBinder must run before replaceService, because hookBinder sets
 * originalService, wrappedBinder and proxyService, which are fields inherited from BaseBinderHook.
 * resetBinder clears both cached fields, so the next getWindowSession call rebuilds the session
 * from the platform.
 */
package window.binder.hook;

import android.content.Context;
import android.view.IWindowManager;
import android.view.IWindowSession;

import binder.hook.BaseBinderHook;

import com.oplus.tingle.ipc.e_2;

import version.DebugLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import mirror.android.view.WindowManagerGlobal;

/**
 * 为 IWindowSession 创建经包装 Binder 转发调用的代理
 */
public class WindowManagerHook extends BaseBinderHook {

    public WindowManagerHook() {
        super();
        serviceName = "windowInner";
        enabled = false;
    }

    private Object invokeWindowSession(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        IWindowSession windowSession = IWindowSession.Stub.asInterface(wrappedBinder);
        return method.invoke(windowSession, args);
    }

    @Override
    public void resetBinder(Context context) {
        DebugLogger.log(TAG, "Reset Binder To Origin.");
        WindowManagerGlobal.sWindowManagerService.set(null, null);
        WindowManagerGlobal.sWindowSession.set(null, null);
        android.view.WindowManagerGlobal.getWindowSession();
    }

    @Override
    protected Object getService(Context context) {
        return context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void hookBinder(Context context) {
        // The window manager is swapped for an e_2-wrapped one only while getWindowSession opens a
        // fresh session. The cached session is cleared first so that a new one is created, and the
        // original manager is then put back.
        IWindowManager windowManagerService = android.view.WindowManagerGlobal.getWindowManagerService();
        e_2 windowManagerServiceBinder = new e_2(windowManagerService.asBinder());
        WindowManagerGlobal.sWindowManagerService.set(null, IWindowManager.Stub.asInterface(windowManagerServiceBinder));
        WindowManagerGlobal.sWindowSession.set(null, null);
        originalService = android.view.WindowManagerGlobal.getWindowSession();
        WindowManagerGlobal.sWindowManagerService.set(null, windowManagerService);
        wrappedBinder = new e_2(((IWindowSession) originalService).asBinder());
        // Each proxied call builds an IWindowSession over wrappedBinder and invokes the same
        // method with the same arguments on it.
        proxyService = (IWindowSession) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                new Class[]{IWindowSession.class}, (proxy, method, args) -> invokeWindowSession(proxy, method, args));
    }

    @Override
    protected void replaceService(Context context, Object obj) {
        WindowManagerGlobal.sWindowSession.set(null, (IWindowSession)obj);
    }
}
