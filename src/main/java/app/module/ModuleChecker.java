/*
 * Fronts the component registry: init starts StitchManager, isAvailable looks a name up in
 * ClassRegistry, check passes route requests to RequestDispatcher, and execute runs one action.
 * execute asks the interceptor first, then finds the action method on the registered class, gets
 * an instance only for non-static methods, and wraps the returned value and a status code in a
 * CallResult.
 */
package app.module;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.intercept.RequestInterceptor;
import app.request.ActionRequest;
import app.request.CallResult;
import app.router.ClassRegistry;
import app.router.ComponentInstanceProvider;
import app.router3.RequestDispatcher;
import app.router3.RouteRequest;
import app.stitch.StitchManager;
import logging.Logger;

/**
 * Entry to the component registry: starts it, tells whether a component is registered, runs an
 * action request on it and hands route requests to the router.
 */
public final class ModuleChecker {
    private ModuleChecker() {
    }

    public static void init(Context context) {
        StitchManager.init(context);
    }

    public static void setLevel(int level) {
        Logger.setLevel(level);
    }

    public static boolean isAvailable(String componentName) {
        return ClassRegistry.getRegisteredClass(componentName) != null;
    }

    public static void check(RouteRequest request) {
        RequestDispatcher.dispatch(request);
    }

    /**
     * Codes as in the callers' own dispatch: -100 no action method, -2 no instance, -3 no value,
     * -101/-102/-999 for a failed call, 0 with the value.
     */
    public static CallResult<Object> execute(ActionRequest request) {
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult<Object> callResult = new CallResult<>();
        // The interceptor runs before the method lookup. The shown interceptor always returns
        // false, so execution always goes on to the lookup.
        if (RequestInterceptor.INSTANCE.intercept(request, callResult)) {
            return callResult;
        }
        Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
        if (method == null) {
            Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
            callResult.setCode(-100);
            return callResult;
        }
        Object instance = null;
        // Static action methods are invoked with a null instance, so the instance provider is
        // consulted only for instance methods.
        if (!Modifier.isStatic(method.getModifiers())) {
            instance = ComponentInstanceProvider.getInstance(request.getClassName(), registeredClass);
            if (instance == null) {
                callResult.setCode(-2);
                Logger.info("StitchManager", "instance is null execptoin, return");
                return callResult;
            }
        }
        try {
            // With no arguments, reflection is given a null array, which a zero-parameter method
            // accepts as an empty argument list.
            Object value = request.getArgs() != null
                    ? StitchManager.INSTANCE.invokeAction(method, instance, request.getArgs(), null)
                    : method.invoke(instance, (Object[]) null);
            callResult.setValue(value);
            // A void method or a null return still gives -3, even though the call itself
            // succeeded.
            callResult.setCode(value != null ? 0 : -3);
        } catch (IllegalAccessException e) {
            callResult.setCode(-101);
            Logger.logException("StitchManager", "execute", e);
        } catch (InvocationTargetException e) {
            callResult.setCode(-102);
            Logger.logException("StitchManager", "execute", e);
        } catch (Exception e) {
            callResult.setCode(-999);
            Logger.logException("StitchManager", "execute", e);
        }
        return callResult;
    }
}
