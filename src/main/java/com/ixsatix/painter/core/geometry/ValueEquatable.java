package com.ixsatix.painter.core.geometry;

/**
 * 값 기반 비교를 위한 인터페이스.
 */
public interface ValueEquatable<T> {

    /**
     * Compares by value, not by identity.
     */
    boolean valueEquals(T other);
}
