/*
 * Shared material fields for material analytics entities, kept in plain fields with getters rather
 * than in a params map. The self type T lets each setter cast this to T unchecked, so chained
 * calls keep the subclass type. A subclass must therefore name itself as T, as
 * MaterialItemClickEntity does.
 */
package com.ixsatix.module.tools.base.analytic.material;

import com.ixsatix.module.tools.base.analytic.core.BaseAnalyticEntity;

public abstract class MaterialBasicAnalyticEntity<T extends MaterialBasicAnalyticEntity> extends BaseAnalyticEntity {

  private String material_id;
  private int material_location;
  private String material_source;
  private String material_title;
  private String material_url;
  private String tab_location;


  public MaterialBasicAnalyticEntity(int analyticsType, String name) {
    super(analyticsType, name);
  }

  public String getMaterial_id() {
    return material_id;
  }

  /**
   * Returns 0 when setMaterial_location was never called.
   */
  public int getMaterial_location() {
    return material_location;
  }

  public String getMaterial_source() {
    return material_source;
  }

  public String getMaterial_title() {
    return material_title;
  }

  public String getMaterial_url() {
    return material_url;
  }

  public String getTab_location() {
    return tab_location;
  }

  @SuppressWarnings("unchecked")
  public T setMaterialSourceEditor() {
    // Fills material_source with a fixed editor label through the general setter.
    return setMaterial_source("编辑器");
  }

  @SuppressWarnings("unchecked")
  public T setMaterial_id(int material_id) {
    // The String overload returns the base type, so its result is cast back to T to keep the chain
    // typed.
    return (T) setMaterial_id(String.valueOf(material_id));
  }


  /**
   * Returns the base class rather than T, so calling this overload inside a chain hides the
   * subclass's own setters.
   */
  public MaterialBasicAnalyticEntity setMaterial_id(String material_id) {
    this.material_id = material_id;
    return this;
  }

  @SuppressWarnings("unchecked")
  public T setMaterial_location(int material_location) {
    this.material_location = material_location;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T setMaterial_source(String material_source) {
    this.material_source = material_source;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T setMaterial_title(String material_title) {
    this.material_title = material_title;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T setMaterial_url(String material_url) {
    this.material_url = material_url;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T setTab_location(String tab_location) {
    this.tab_location = tab_location;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T setTab_locationBottom() {
    // Uses the same bottom-panel label string as
    // EditorTabClickAnalyticEntity.setTabLocationBottom.
    this.tab_location = "底部面板";
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T setTab_locationProperty() {
    this.tab_location = "属性面板";
    return (T) this;
  }

}
