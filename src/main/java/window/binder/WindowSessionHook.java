/*
 * Swaps the process-wide window session held by WindowManagerGlobal for a dynamic proxy whose
 * calls go through a BinderWrapper around the original session's binder. install must run first,
 * capturing origin, wrapper and proxy in that order, since each step depends on the one before.
 * injectSession writes a session into the static field, and restore writes the captured original
 * back.
 */
package window.binder;

import android.content.Context;
import android.view.IWindowSession;
import android.view.WindowManagerGlobal;

import hook.BaseBinderHook;

import com.oplus.tingle.ipc.BinderWrapper;

import version.DebugLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WindowSessionHook extends BaseBinderHook {

    public WindowSessionHook() {
        this.serviceName = "window";
        this.cacheEnabled = false;
    }

    private Object invokeSession(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The proxy argument is ignored; each call is re-dispatched on an IWindowSession obtained
        // from the wrapper, and a failure in the call surfaces as InvocationTargetException.
        return method.invoke(IWindowSession.Stub.asInterface(this.wrapper), args);
    }

    @Override // hook.BaseBinderHook
    protected void injectSession(Context context, Object origin) {
        // The static field is set with a null receiver, and the value replaces the session for the
        // whole process.
        mirror.android.view.WindowManagerGlobal.sWindowSession.set(null, (IWindowSession) origin);
    }

    @Override // hook.BaseBinderHook
    protected void install(Context context) {
        this.origin = WindowManagerGlobal.getWindowSession();
        this.wrapper = new BinderWrapper(((IWindowSession) this.origin).asBinder());
        this.proxy = (IWindowSession) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{IWindowSession.class}, (proxy, method, args) -> WindowSessionHook.this.invokeSession(proxy, method, args));
    }

    @Override
    public void restore(Context context) {
        DebugLogger.log(BaseBinderHook.TAG, "Reset Binder To Origin.");
        injectSession(context, origin);
    }
}
