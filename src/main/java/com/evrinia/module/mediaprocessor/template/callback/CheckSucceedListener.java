/*
 * Argument-free callback, signalled once a check has passed.
 */
package com.evrinia.module.mediaprocessor.template.callback;

public interface CheckSucceedListener {
    //校验完成回调
    void onCheckSucceed();
}
