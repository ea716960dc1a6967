// Stand-in for the platform class TypesContainer: classes by name and their single instances.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypesContainer {
    private static final Map<Class<?>, Object> SINGLETONS = new ConcurrentHashMap<>();

    public static Class<?> getOrRegister(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    public static Object getOrRegisterSingletonInstance(Class<?> type) {
        return SINGLETONS.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static Object getOrRegisterSingletonInstance(String className) {
        return getOrRegisterSingletonInstance(getOrRegister(className));
    }
}
