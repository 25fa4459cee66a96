package app.router;

import i7.k_2;

import java.util.HashMap;
import java.util.Map;

public final class ClassRegistry {
    public static final ClassRegistry INSTANCE = new ClassRegistry();
    /**
     * Static map shared by every caller and not synchronized; getClasses returns this live map
     * itself.
     */
    private static final Map<String, Class<?>> classes = new HashMap();

    private ClassRegistry() {
    }

    public final Map<String, Class<?>> getClasses() {
        return classes;
    }

    /**
     * A later registration under the same key replaces the earlier class.
     */
    public static final void registerClass(String key, Class<?> classzz) {
        k_2.e(key, "key");
        k_2.e(classzz, "classzz");
        classes.put(key, classzz);
    }

    public static final Class<?> getRegisteredClass(String key) {
        k_2.e(key, "key");
        return classes.get(key);
    }
}
