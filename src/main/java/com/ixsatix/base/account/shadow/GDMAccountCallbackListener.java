/*
 * Like GDLoginCallback, but success carries no value; failure carries a code and message.
 */
package com.ixsatix.base.account.shadow;

/**
 * GD Account 基本请求结果返回
 */
public interface GDMAccountCallbackListener {

    void onSuccess();

    void onError(int code, String message);
}
