/*
 * Payload-free account callback, where failure gives a code and message.
 */
package com.ixsatix.shadowinterface.listener;

public interface GDMAccountCallbackListener {

    void onCallbackSuccess();

    void onCallbackFail(int code, String message);
}
