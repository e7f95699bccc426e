package com.ixsatix.painter.core.paint;

public interface ExportCallback<T> {
    /**
     * 开始导出 一些前期工作需要在这里处理 比如loading展示
     */
    default void onExportStart() {
    }

    /**
     * 进度反馈
     *
     * @param progress 当前进度
     */
    default void onProgress(int progress) {
    }

    /**
     * 导出失败 异常提示
     *
     * @param exception 异常提示
     */
    void onExportFail(Exception exception);

    /**
     * 导出成功 位图输出
     *
     * @param value 输出数据（位图或者文件 根据导出不同类型而定）
     */
    void onExportSuccess(T value, String filePath);
}
