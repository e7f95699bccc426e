/*
 * Export callback: hasCover is queried, and the rest report success with a path, cancellation,
 * failure, or a picked cover path.
 */
package com.evrinia.module.mediaprocessor.template.callback;

/**
 * 合成回调
 *
 */
public interface ExportCallback {
    boolean hasCover();
    /*
     * 导出成功
     * */
    void onExportSuccess(String filePath);

    /**
     * 取消导出
     */
    void onCanceled();

    /*
     * 导出失败
     * */
    void onFailed();

    /*
     * 挑选封面
     * */
    void onPickCover(String coverPath);

}
