/*
 * Receives either a typed result via onSuccess or a code and message via onFailure.
 */
package com.ixsatix.ums.callback;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onFailure(int code, String msg);
}
