/*
 * Casting and reflective-instantiation helpers that return null instead of throwing when the
 * object or class does not fit.
 */
package com.bradero.crosspromotion.implementation.utils;

public class ClassUtils {

    public static <T> T tryStrictCast(Object object, Class<T> cls) {
        T result = null;

        if (object != null) {
            // A null object returns null without reaching the assertion, so the assertion fires
            // only for a non-null object of the wrong type.
            result = tryCast(object, cls);
            Debug.assertion(result != null, "Can't cast from '%s' to '%s'", object.getClass(), cls);
        }

        return result;
    }

    public static <T> T tryCast(Object object, Class<T> cls) {
        T result = null;
        if (object != null && cls.isInstance(object)) {
            result = cls.cast(object);
        }
        return result;
    }

    public static <T> T tryNewInstance(Class<? extends T> cls) {
        T result = null;
        if (cls != null) {
            try {
                // This needs an accessible no-argument constructor; any Exception is logged and
                // the result stays null.
                result = cls.newInstance();
            } catch (Exception exception) {
                Log.e("Unable to instantiate class: %s", cls);
            }
        }
        return result;
    }
}
