/*
 * Holds one value of type T, set at construction and never reassigned.
 */
package com.ixsatix.foundations.framework.http;

public class ProtocolRequest<T> {
    private T value;

    public ProtocolRequest(T value) {
        this.value = value;
    }

    public T request() {
        return value;
    }
}
