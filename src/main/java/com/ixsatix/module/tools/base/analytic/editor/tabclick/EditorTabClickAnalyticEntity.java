/*
 * Builds the editor tab-click analytics entity. The constructor passes event id 21036 and name
 * "editor_fun_tab_action" to BaseAnalyticEntity. Each setter stores one value under a fixed key
 * through the inherited putPrams and returns this for chaining.
 */
package com.ixsatix.module.tools.base.analytic.editor.tabclick;

import com.ixsatix.module.tools.base.analytic.core.BaseAnalyticEntity;

public class EditorTabClickAnalyticEntity extends BaseAnalyticEntity {

  private final String KEY_FIRST_FUN_TAB = "first_fun_tab";
  private final String KEY_SECOND_FUN_TAB = "second_fun_tab";
  private final String KEY_THIRD_FUN_TAB = "third_fun_tab";
  private final String KEY_MATERIAL_ID = "material_id";
  private final String KEY_TEMPLATE_ID = "template_id";
  private final String KEY_TAB_LOCATION = "tab_location";
  private final String KEY_EDITOR_VERSION = "editor_version";


  public EditorTabClickAnalyticEntity() {
    super(21036, "editor_fun_tab_action");
  }

  public static EditorTabClickAnalyticEntity create() {
    return new EditorTabClickAnalyticEntity();
  }

  /**
   * Overridden only to narrow the return type, so a chain can keep reaching this class's setters.
   */
  @Override
  public EditorTabClickAnalyticEntity setEditorType(String s) {
    super.setEditorType(s);
    return this;
  }

  /**
   * Takes no argument and always writes the fixed version string "2.0".
   */
  public EditorTabClickAnalyticEntity setEditorVersion() {
    putPrams(KEY_EDITOR_VERSION, "2.0");
    return this;
  }

  public EditorTabClickAnalyticEntity setFirstFunTab(String first_fun_tab) {
    putPrams(KEY_FIRST_FUN_TAB, first_fun_tab);
    return this;
  }

  public EditorTabClickAnalyticEntity setMaterialId(String material_id) {
    putPrams(KEY_MATERIAL_ID, material_id);
    return this;
  }

  public EditorTabClickAnalyticEntity setSecondFunTab(String second_fun_tab) {
    putPrams(KEY_SECOND_FUN_TAB, second_fun_tab);
    return this;
  }

  /**
   * This setter and setTabLocationProperty both write the tab_location key, each with its own
   * fixed panel label.
   */
  public EditorTabClickAnalyticEntity setTabLocationBottom() {
    putPrams(KEY_TAB_LOCATION, "底部面板");
    return this;
  }

  public EditorTabClickAnalyticEntity setTabLocationProperty() {
    putPrams(KEY_TAB_LOCATION, "属性面板");
    return this;
  }

  /**
   * Converts the int id to its decimal string before storing it, so 15 is sent as "15".
   */
  public EditorTabClickAnalyticEntity setTemplateId(int template_id) {
    putPrams(KEY_TEMPLATE_ID, String.valueOf(template_id));
    return this;
  }

  public EditorTabClickAnalyticEntity setThirdFunTab(String third_fun_tab) {
    putPrams(KEY_THIRD_FUN_TAB, third_fun_tab);
    return this;
  }

}
