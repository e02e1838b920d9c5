/*
 * Static reflection helpers with no state: one builds an instance through a no-argument
 * constructor and reports every failure as InstantiationException, and the other checks whether a
 * named class loads.
 */
package util;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

/**
 * Creates objects by reflection and checks whether optional classes are present.
 */
@AnyThread
public final class ObjectFactory {

    private ObjectFactory() {
    }

    /**
     * Creates an instance through the class's no-argument constructor, which may be private.
     *
     * @param type The class
     * @return A new instance
     * @throws InstantiationException When the class has no such constructor or it fails
     */
    @NonNull
    public static Object create(@NonNull Class<?> type) throws InstantiationException {
        try {
            final Constructor<?> constructor = type.getDeclaredConstructor();

            // This is needed so private constructors can be called; a SecurityException thrown
            // here is caught below and wrapped.
            constructor.setAccessible(true);

            return constructor.newInstance();
        } catch (InstantiationException e) {
            // An InstantiationException, such as one for an abstract class, passes through
            // unchanged instead of being wrapped a second time.
            throw e;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Everything else, including a missing constructor or a constructor that throws,
            // becomes an InstantiationException that carries the original as its cause.
            final InstantiationException error = new InstantiationException("Cannot create " + type.getName());

            error.initCause(e);
            throw error;
        }
    }

    /**
     * Determines if a class can be loaded.
     *
     * @param name The class name
     * @return True if it is on the class path
     */
    public static boolean isClassAvailable(@NonNull String name) {
        try {
            // forName also initializes the class, so its static initializers run; a failing
            // initializer raises a LinkageError, and the class then counts as unavailable.
            Class.forName(name);

            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
