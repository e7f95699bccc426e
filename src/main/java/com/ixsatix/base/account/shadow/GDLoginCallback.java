/*
 * Delivers either a typed success value or an error code with message.
 */
package com.ixsatix.base.account.shadow;

public interface GDLoginCallback<T> {

    void onSuccess(T t);

    void onError(int code, String message);

}
