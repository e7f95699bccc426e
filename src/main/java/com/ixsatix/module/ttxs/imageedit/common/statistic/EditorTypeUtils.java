/*
 * Maps an editor type key, ignoring case, to its editor label; null and unknown keys get the same
 * label as the mark type.
 */
package com.ixsatix.module.ttxs.imageedit.common.statistic;

public class EditorTypeUtils {
  public static String getEditorType(String type) {
    String editorType;
    if ("host_page_img_mark_type".equalsIgnoreCase(type)) {
      editorType = "图片标记编辑器";
    } else if ("host_page_photo_template_type".equalsIgnoreCase(type)) {
      editorType = "图片模板编辑器";
    } else {
      editorType = "图片标记编辑器";
    }
    return editorType;
  }
}
