package com.ixsatix.painter.core.paint;

import com.ixsatix.painter.core.model.PainterInfo;

public interface PainterExporter<T> {
    /**
     * 导出控制 用于在流程线上中断
     */
    void cancel();

    /**
     * 基础导出方法 支持不同数据类型
     *
     * @param painterInfo    画布数据
     * @param exportOptions  导出参数
     * @param filePath       指定路径
     * @param exportCallback 导出回调
     */
    void export(PainterInfo painterInfo, ExportOptions exportOptions, String filePath, ExportCallback<T> exportCallback);

}
