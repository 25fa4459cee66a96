/*
 * Looks up and calls annotated action methods by reflection, and runs a one-time module setup.
 * findActionMethod scans a class's declared methods for an Action annotation whose value equals
 * the requested action, falling back to ActionAlt, and returns null when neither matches.
 * invokeAction then calls the found method with up to five spread arguments, appending the
 * callback as a last argument when one is given. init runs its setup only once: a static flag and
 * checks of the class registry and route center guard a reflective call to the generated
 * ModuleAgentInit.init(Context).
 */
package app.stitch;

import android.content.Context;
import android.util.Log;

import com.inno.ostitch.generated.ModuleAgentInit;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.annotation.Action;
import app.annotation.ActionAlt;
import app.callback.ResultCallback;
import app.router.ClassRegistry;
import app.router3.RouterCenter;
import logging.Logger;
import kotlin.Unit;

public final class StitchManager {
    /**
     * Single instance; invokeAction is an instance method reached through it, while the other
     * methods are static.
     */
    public static final StitchManager INSTANCE = new StitchManager();
    /**
     * Set by the first init that passes the guard and never cleared, so every later init returns
     * early.
     */
    private static boolean initialized = false;

    private StitchManager() {
    }
	
	

    /**
     * Returns the first declared method whose Action value equals action, else the first whose
     * ActionAlt value equals it, else null. Only getDeclaredMethods is scanned, so inherited
     * methods are never found, and since that array has no fixed order, which duplicate wins is
     * unspecified.
     */
    public static final Method findActionMethod(Class<?> targetClazz, String action) {
        // Runs outside the try, so a null class throws to the caller instead of being logged.
        Intrinsics.checkNotNull(targetClazz);
        Method[] classMethods = targetClazz.getDeclaredMethods();
        Method actionMethod = null;
        try {
            Method method = null;
            for (Method m : classMethods) {
                if (m.isAnnotationPresent(Action.class)) {
                    Action annotation = m.getAnnotation(Action.class);
                    if (Intrinsics.areEqual((Object)action,annotation == null ? null : annotation.value())) {
                        method = m;
                        break;
                    }
                }
            }
            // The ActionAlt scan runs only when no Action method matched, so an Action match wins
            // even when an ActionAlt method comes first.
            if (method != null) {
                actionMethod = method;
            } else {
                Method[] fallbackMethods = classMethods;
                for (Method it : fallbackMethods) {
                    if (it.isAnnotationPresent(ActionAlt.class)) {
                        ActionAlt altAnnotation = (ActionAlt)it.getAnnotation(ActionAlt.class);
                        if (Intrinsics.areEqual((Object)action,altAnnotation == null ? null : altAnnotation.value())) {
                            method = it;
                            break;
                        }
                    }
                }
                actionMethod = method;
            }
        } catch (Exception e) {
            // Reflection failures are logged and swallowed, so the caller gets null just as for an
            // unknown action.
            Logger.logException("StitchManager", "getMethodByAction", e);
        }
        return actionMethod;
    }

    /**
     * Setup counts as done if the flag is set or either registry already has content, so
     * registries filled without init also stop it.
     */
    private static final boolean isAlreadyInitialized() {
        return initialized || !ClassRegistry.INSTANCE.getClasses().isEmpty() || RouterCenter.INSTANCE.hasRoutes();
    }

    public static final void init(Context app) {
        Intrinsics.checkNotNullParameter(app,"app");
        Log.d("StitchManager", "init --start");
        if (isAlreadyInitialized()) {
            Log.d("StitchManager", "init already");
            return;
        }
        // The flag is set before the reflective call, so a failing ModuleAgentInit.init is not
        // retried on the next init.
        INSTANCE.initialized = true;
        try {
            // invoke auto modules
            Class[] paramTypes = new Class[]{Context.class};
            // Looks up a public init(Context); invoking with a null receiver needs it to be
            // static, and any lookup or call failure is logged rather than thrown.
            Method method = ModuleAgentInit.class.getMethod("init", paramTypes);
            method.invoke((Object)null, app);
        }catch (Exception e){
            Logger.logException("StitchManager", "initIncludeAutoModule", e);
        }
        Log.d("StitchManager", "-init -end");
    }
	
	/**
	 * Calls actionMethod on target with param spread as separate arguments, plus callback as the
	 * last argument when non-null; two params and a callback become invoke(target, p0, p1,
	 * callback). Reflection exceptions reach the caller. Each successful case breaks out of the
	 * labeled block, skipping the Unit assignment below.
	 */
	public final Object invokeAction(Method actionMethod, Object target, Object[] param, ResultCallback callback) throws IllegalAccessException, InvocationTargetException{
        Intrinsics.checkNotNullParameter(actionMethod,"actionMethod");
        Intrinsics.checkNotNullParameter(param,"param");
        Object result;
        Unit unitResult;
        dispatch:
        {
			if(callback != null){
				switch(param.length) {
                    case 0:
                        result = actionMethod.invoke(target, callback);
                        break dispatch;
                    case 1:
                        result = actionMethod.invoke(target, param[0],callback);
                        break dispatch;
                    case 2:
                        result = actionMethod.invoke(target, param[0], param[1],callback);
                        break dispatch;
                    case 3:
                        result = actionMethod.invoke(target, param[0], param[1], param[2],callback);
                        break dispatch;
                    case 4:
                        result = actionMethod.invoke(target, param[0], param[1], param[2], param[3],callback);
                        break dispatch;
                    case 5:
                        result = actionMethod.invoke(target, param[0], param[1], param[2], param[3], param[4],callback);
                        break dispatch;
                    // More than five params land here: the method is not invoked and
                    // Unit.INSTANCE is returned.
                    default:
                        Logger.error("StitchManager", "more than 5 param,please use hashMap instead");
                        unitResult = Unit.INSTANCE;
				}				
			}else{
				// With no callback, the method's parameter count must equal param.length, or
				// Method.invoke throws IllegalArgumentException.
				switch(param.length) {
                    case 0:
                        result = actionMethod.invoke(target);
                        break dispatch;
                    case 1:
                        result = actionMethod.invoke(target, param[0]);
                        break dispatch;
                    case 2:
                        result = actionMethod.invoke(target, param[0], param[1]);
                        break dispatch;
                    case 3:
                        result = actionMethod.invoke(target, param[0], param[1], param[2]);
                        break dispatch;
                    case 4:
                        result = actionMethod.invoke(target, param[0], param[1], param[2], param[3]);
                        break dispatch;
                    case 5:
                        result = actionMethod.invoke(target, param[0], param[1], param[2], param[3], param[4]);
                        break dispatch;
                    default:
                        Logger.error("StitchManager", "more than 5 param,please use hashMap instead");
                        unitResult = Unit.INSTANCE;
				}
			}
            // Reached only from a default branch, so six or more params return Unit.INSTANCE.
            result = unitResult;
        }

        return result;		
	}
}
