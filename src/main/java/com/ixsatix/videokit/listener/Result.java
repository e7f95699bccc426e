/*
 * Serializable holder for one value of any type, readable through the public field or the getter.
 */
package com.ixsatix.videokit.listener;

import java.io.Serializable;

public class Result<T> implements Serializable {
    public T result;

    public Result(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
