package com.pelvivia.pelvivia.callback;

/**
 * Result channel for asynchronous work: success delivers the value to onResult, and failure
 * delivers only a message string to onError.
 */
public interface Callback<T> {

    /**
     * 回调结果成功
     *
     * @param t 返回值
     */
    void onResult(T t);

    /**
     * 回调失败
     *
     * @param error 错误信息
     */
    void onError(String error);
}
