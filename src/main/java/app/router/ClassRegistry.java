/*
 * Keeps one process-wide map from string keys to classes, filled by registerClass and read by
 * getRegisteredClass.
 */
package app.router;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class ClassRegistry {
    public static final ClassRegistry INSTANCE = new ClassRegistry();
    private static final Map<String, Class<?>> classes = new HashMap();

    private ClassRegistry() {
    }

    public final Map<String, Class<?>> getClasses() {
        // Returns the live shared map, so changes made through it affect later lookups.
        return classes;
    }

    public static final void registerClass(String key, Class<?> classzz) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(classzz, "classzz");
        // Registering a key again replaces the earlier class.
        classes.put(key, classzz);
    }

    public static final Class<?> getRegisteredClass(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // An unknown key gives null.
        return classes.get(key);
    }
}
