/*
 * Supplies an instance for a class; returning null lets Shadow ask the next factory.
 */
package com.ixsatix.foundations.shadow;

public interface Factory {
    <T> Object createInstance(Class<T> type);
}
