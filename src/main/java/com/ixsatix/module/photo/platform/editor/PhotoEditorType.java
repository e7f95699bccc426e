package com.ixsatix.module.photo.platform.editor;

/**
 * 图片编辑器类型
 */
public @interface PhotoEditorType {
    /**
     * 奔图编辑器
     */
    int MARK_EDIT_TYPE = 1;
    /**
     * 拼图模板编辑器
     */
    int TEMPLATE_EDIT_TYPE = 2;
}
