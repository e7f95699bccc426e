/*
 * Records a material click as event 23002, "material_click". It adds the click source tab and
 * label to the shared material fields, and build hands off to the inherited buildObject.
 */
package com.ixsatix.module.tools.base.analytic.material.click;

import com.ixsatix.module.tools.base.analytic.material.MaterialBasicAnalyticEntity;

public class MaterialItemClickEntity extends MaterialBasicAnalyticEntity<MaterialItemClickEntity> {
  private String click_source_fun_tab;
  private String click_source_label;

  public MaterialItemClickEntity() {
    super(23002, "material_click");
  }

  public static MaterialItemClickEntity create() {
    return new MaterialItemClickEntity();
  }

  @Override
  public void build() {
    // Callers finish their setter chain and then call build, as MaterialItemClickReporter does.
    super.buildObject();
  }

  public String getClick_source_fun_tab() {
    return click_source_fun_tab;
  }

  public String getClick_source_label() {
    return click_source_label;
  }

  public MaterialItemClickEntity setClick_source_fun_tab(String click_source_fun_tab) {
    this.click_source_fun_tab = click_source_fun_tab;
    return this;
  }

  public MaterialItemClickEntity setClick_source_label(String click_source_label) {
    this.click_source_label = click_source_label;
    return this;
  }

  @Override
  public MaterialItemClickEntity setEditorType(String editor_type) {
    // The cast keeps the chain on this type, so setters such as setClick_source_fun_tab can
    // follow.
    return (MaterialItemClickEntity) super.setEditorType(editor_type);
  }

}
