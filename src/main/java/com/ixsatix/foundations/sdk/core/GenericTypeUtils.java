package com.ixsatix.foundations.sdk.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type arguments of a generic superclass.
 */
public final class GenericTypeUtils {

    private GenericTypeUtils() {
    }

    /**
     * The class given as type argument number index to the nearest generic superclass of clazz,
     * or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperTypeArgument(Class<?> clazz, int index) {
        Class<?> c = clazz;
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof Class) {
                        return (Class<T>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<T>) ((ParameterizedType) arg).getRawType();
                    }
                }
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
