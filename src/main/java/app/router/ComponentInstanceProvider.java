/*
 * Creates and caches one object per string key. getInstance first returns any cached object for
 * the key. Otherwise it calls the class's first static method marked with the
 * FloatWindowController annotation, falls back to the class's no-argument constructor, and caches
 * whatever results, even null.
 */
package app.router;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import floatwindow.FloatWindowController;

public final class ComponentInstanceProvider {
    public static final ComponentInstanceProvider INSTANCE = new ComponentInstanceProvider();
    private static final Map<String, Object> instances = new HashMap();

    private ComponentInstanceProvider() {
    }

    public static final Object getInstance(String key, Class<?> classzz) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(classzz, "classzz");
        // containsKey rather than a null check, so a key whose creation failed keeps returning the
        // cached null with no second attempt.
        if (instances.containsKey(key)) {
            return instances.get(key);
        }
        Object singleton = INSTANCE.findSingletonInstance(classzz);
        if (singleton == null) {
            Logger.warn("ComponentInstants", "The router " + key + " is not contain static Singleton method, and will use Class.newInstance create instance!!!");
            try {
                // Needs an accessible no-argument constructor; otherwise the exception is logged
                // and singleton stays null.
                singleton = classzz.newInstance();
            } catch (InstantiationException e) {
                Logger.logException("ComponentInstants", "get", e);
            } catch (IllegalAccessException e) {
                Logger.logException("ComponentInstants", "get", e);
            }
        }
        instances.put(key, singleton);
        return singleton;
    }

    // Invokes the first static method carrying the singleton annotation.
    private final Object findSingletonInstance(Class<?> clazz) {
        Method method = null;
        for (Method candidate : clazz.getDeclaredMethods()) {
            if (candidate.isAnnotationPresent(FloatWindowController.class) && Modifier.isStatic(candidate.getModifiers())) {
                method = candidate;
                break;
            }
        }
        if (method != null) {
            Logger.debug("ComponentInstants", "success for get singleton method");
            try {
                // Invoked with no target and no arguments because the chosen method is static and
                // is called as taking none.
                return method.invoke(null, new Object[0]);
            } catch (IllegalAccessException e) {
                Logger.logException("ComponentInstants", "getSingleton", e);
                return null;
            } catch (InvocationTargetException e) {
                Logger.logException("ComponentInstants", "getSingleton", e);
                return null;
            }
        }
        return null;
    }
}
