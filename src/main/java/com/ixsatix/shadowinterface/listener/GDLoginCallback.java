/*
 * Generic callback used by User, where failure reports a numeric code and a message.
 */
package com.ixsatix.shadowinterface.listener;

public interface GDLoginCallback<T> {

    void onLoginSuccess(T userInfo);

    void onLoginFailure(int code, String message);
}
