package com.ixsatix.foundations.framework.oss;

/**
 * 目前包含了进度（可选）、成功、失败
 */
public interface UploadCallback {

    /**
     * 进度回调接口
     * @param progress 0-1小数形式，1即100%
     */
    void onProgress(float progress);
    /**
     * 成功回调接口
     * @param objectKey 资源的OSS存储路径
     */
    void onSuccess(String objectKey);
    /**
     * 失败回调接口
     * @param msg 错误信息
     */
    void onFailure(String msg);
}
