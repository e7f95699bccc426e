/*
 * Groups the Chinese label strings sent as analytics values: editor kinds under EditorType and
 * panel kinds under PanelType, inherited by implementing classes.
 */
package com.ixsatix.module.tools.base.analytic.constant;

// 埋点常量类
public interface BizAnalyticConstants {
    @interface EditorType {
        // 画面编辑器
        String EDITOR_MAKE_TYPE_VALUE = "图片标记编辑器";
        // 模板编辑器
        String EDITOR_TEMPLATE_TYPE_VALUE = "图片模板编辑器";
    }

    // 面板类型
    @interface PanelType {
        String BOTTOM_TYPE = "底部面板";
        String PROPERTY_TYPE = "属性面板";
    }
}
