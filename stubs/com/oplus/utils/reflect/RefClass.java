// Stands in for the maker's reflection library: binds each static RefMethod field of a mirror class to the real
// class's method of the same name (or the one its @MethodName names).
package com.oplus.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RefClass {
    public static void load(Class<?> mirror, Class<?> real) {
        for (Field field : mirror.getDeclaredFields()) {
            if (field.getType() != RefMethod.class || !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            MethodName named = field.getAnnotation(MethodName.class);
            try {
                Method method = null;
                if (named != null) {
                    method = real.getDeclaredMethod(named.name(), named.params());
                } else {
                    for (Method candidate : real.getDeclaredMethods()) {
                        if (candidate.getName().equals(field.getName())) {
                            method = candidate;
                            break;
                        }
                    }
                }
                if (method != null) {
                    field.setAccessible(true);
                    field.set(null, new RefMethod<>(method));
                }
            } catch (ReflectiveOperationException e) {
                // a method this release lacks stays unbound
            }
        }
    }
}
