/*
 * Builds and submits one material click record, marked as coming from the editor's property panel.
 */
package com.ixsatix.module.tools.base.analytic.material.click;

public class MaterialItemClickReporter {
  public static void reportMaterialClick(boolean isMark,int materialLocation, int materialId, String itemTitle, String itemContent, String funTab){
    // isMark picks the mark-editor label, otherwise the template label; itemContent is stored as
    // material_url.
    MaterialItemClickEntity entity = MaterialItemClickEntity.create()
        .setEditorType(isMark ? "图片标记编辑器" : "图片模板编辑器")
        .setMaterial_id(materialId)
        .setMaterial_title(itemTitle)
        .setMaterial_url(itemContent)
        .setMaterialSourceEditor()
        .setMaterial_location(materialLocation)
        .setTab_locationProperty()
        .setClick_source_fun_tab(funTab);
    entity.build();
  }
}
