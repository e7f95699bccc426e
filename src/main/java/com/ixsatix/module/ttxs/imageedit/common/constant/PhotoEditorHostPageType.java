/*
 * String keys naming which home page hosts the photo editor: image mark, jigsaw or photo template.
 */
package com.ixsatix.module.ttxs.imageedit.common.constant;

public @interface PhotoEditorHostPageType {
    /**
     * 加字首页文件类型
     */
    String HOST_PAGE_IMG_MARK_TYPE = "host_page_img_mark_type";

    /**
     * 拼图首页文件类型
     */
    String HOST_PAGE_JIGSAW_TYPE = "host_page_jigsaw_type";

    /**
     * 模板首页文件类型
     */
    String HOST_PAGE_PHOTO_TEMPLATE_TYPE = "host_page_photo_template_type";
}
