package com.ixsatix.foundations.sdk.imageloader;

/**
 * 回调接口
 *
 */
public interface LoadCallback<T> {

    /**
     * 加载成功后调用
     *
     * @param result    加载结果
     */
    void onSuccess(T result, boolean isInstant);

    /**
     * 加载失败后调用
     */
    void onError(Exception error);
}
