/*
 * Creates objects from a class name by reflection. It picks the first public constructor whose
 * parameter count equals the argument count and whose parameter types accept each non-null
 * argument. That constructor is cached by type name, and later calls reuse it. Exceptions thrown
 * inside the constructor reach the caller unwrapped.
 */
package SolroRen.Core;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates the classes that content settings name, through the constructor that takes the given
 * arguments; the constructor is kept per type.
 */
public class ActivatorsStorage {
    /**
     * Keyed by type name only, so the argument shapes of the first call for a name fix the
     * constructor that later calls with that name reuse. The concurrent map lets threads share the
     * cache; two threads missing at once both search, and the later put stands.
     */
    private static final Map<String, Constructor<?>> constructors = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T GetActivator(String typeName, Object... args) throws Exception {
        Constructor<?> constructor = constructors.get(typeName);
        if (constructor == null) {
            constructor = findConstructor(Class.forName(typeName), args);
            constructors.put(typeName, constructor);
        }
        try {
            return (T) constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }

    private static Constructor<?> findConstructor(Class<?> type, Object[] args) throws NoSuchMethodException {
        // Only public constructors are searched, and the first one that fits is returned.
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length != args.length) {
                continue;
            }
            boolean matched = true;
            for (int i = 0; i < args.length; i++) {
                // A null argument fits any parameter type, since it carries no class to check.
                matched &= args[i] == null || parameterTypes[i].isInstance(args[i]);
            }
            if (matched) {
                return constructor;
            }
        }
        throw new NoSuchMethodException(type.getName() + " has no constructor for these arguments");
    }
}
