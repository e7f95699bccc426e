/*
 * Callbacks for a single font download. An implementation receives the start signal, then on
 * success the stored file's id, relative path and extension. On failure it gets an error message
 * and its Throwable, and there are separate cancel, stop and complete signals.
 */
package com.ixsatix.shadowinterface.listener;

public interface FontDownloadListener {

    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载成功
     *
     * @param id        文件id
     * @param rural     文件相对路径
     * @param extension 文件扩展名
     */
    void onSuccess(String id, String rural, String extension);

    /**
     * 下载取消
     */
    void cancel();

    /**
     * 下载停止
     */
    void stop();

    /**
     * 下载错误
     *
     * @param errorMessage 错误信息
     * @param errorCode    异常
     */
    void onError(String errorMessage, Throwable errorCode);

    /**
     * 下载完成
     */
    void onComplete();
}
