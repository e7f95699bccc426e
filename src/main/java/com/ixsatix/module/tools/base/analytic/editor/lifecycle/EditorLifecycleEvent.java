/*
 * Builds one editor lifecycle record. The factory methods preset the editor type, setEventId
 * chooses the event, and chained setters put named fields into a params map. report then passes
 * the whole object to EditorLifecycleAnalyticWrapper.trackEntity, which reads the id, the editor
 * type and the map. Set the id before calling report, because the id alone picks the event name.
 */
package com.ixsatix.module.tools.base.analytic.editor.lifecycle;

import android.util.ArrayMap;

public class EditorLifecycleEvent implements EditorLifecycleAnalyticConstant {

  /**
   * The returned event still has id 0, so a caller must chain setEventId before report.
   */
  public static EditorLifecycleEvent createImageMarkEvent() {
    EditorLifecycleEvent entity = new EditorLifecycleEvent();
    entity.setEditorType("图片标记编辑器");
    return entity;
  }

  public static EditorLifecycleEvent createImageTemplateEvent() {
    EditorLifecycleEvent entity = new EditorLifecycleEvent();
    entity.setEditorType("图片模板编辑器");
    return entity;
  }

  private String editorType;
  private int eventId;
  /**
   * Keys are the analytics field names; calling a setter again for the same key replaces the
   * earlier value.
   */
  private ArrayMap<String, Object> params = new ArrayMap<>();


  public EditorLifecycleEvent setEventId(int eventId) {
    this.eventId = eventId;
    return this;
  }

  public EditorLifecycleEvent setWorkId(String workId) {
    params.put("work_id", workId);
    return this;
  }

  /**
   * Stores the id as a decimal string under work_id, for example 42 becomes "42".
   */
  public EditorLifecycleEvent setWorkIdNumber(long workId) {
    return setWorkId(String.valueOf(workId));
  }

  /**
   * A null argument is skipped, so the key stays absent or keeps its earlier value, while
   * setMaterialIds stores a null as given.
   */
  public EditorLifecycleEvent setTemplateMaterialIds(Object template_material_ids) {
    if (template_material_ids != null)
      params.put("template_material_ids", template_material_ids);
    return this;
  }

  /**
   * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
   */
  public void setEditorType(String editorType) {
    this.editorType = editorType;
  }

  public EditorLifecycleEvent setMaterialIds(Object material_ids) {
    params.put("material_ids", material_ids);
    return this;
  }

  /**
   * Writes the same canvas_number key as setCanvasNumber, so whichever is called last wins.
   */
  public EditorLifecycleEvent setCanvasNumberInt(int canvas_number) {
    params.put("canvas_number", canvas_number);
    return this;
  }

  public EditorLifecycleEvent setFunctionsUsed(Object functions_used) {
    params.put("functions_used", functions_used);
    return this;
  }

  public EditorLifecycleEvent setFrom(String from) {
    params.put("from", from);
    return this;
  }

  /**
   * Ids of 0 or below are skipped; a positive id is stored as a string, for example 7 becomes "7".
   */
  public EditorLifecycleEvent setMaterialId(int material_id) {
    if (material_id > 0)
      params.put("material_id", String.valueOf(material_id));
    return this;
  }

  public EditorLifecycleEvent setCanvasNumber(int canvas_number) {
    params.put("canvas_number", canvas_number);
    return this;
  }

  public EditorLifecycleEvent setEditorCoverType(String editor_cover_type) {
    params.put("editor_cover_type", editor_cover_type);
    return this;
  }

  public EditorLifecycleEvent setLoadElapsedTime(long load_elapsed_time) {
    params.put("load_elapsed_time", load_elapsed_time);
    return this;
  }

  public EditorLifecycleEvent setVideoLength(long video_length) {
    params.put("video_length", video_length);
    return this;
  }


  public EditorLifecycleEvent setExportElapsedTime(long export_elapsed_time) {
    params.put("export_elapsed_time", export_elapsed_time);
    return this;
  }


  public EditorLifecycleEvent setEditorElapsedTime(long editor_elapsed_time) {
    params.put("editor_elapsed_time", editor_elapsed_time);
    return this;
  }

  public EditorLifecycleEvent setAlertType(String alert_type) {
    params.put("alert_type", alert_type);
    return this;
  }

  // 标记为客户端导出
  public EditorLifecycleEvent setClientExport() {
    // The flag is the string "1", not a boolean.
    params.put("is_client_export", "1");
    return this;
  }

  public String getEditorType() {
    return editorType;
  }

  public int getEventId() {
    return eventId;
  }


  /**
   * Returns the live map, so changes made through it appear in any later report.
   */
  public ArrayMap<String, Object> getParams() {
    return params;
  }


  /**
   * Each call sends the current id, type and params again, so calling it twice records the event
   * twice.
   */
  public void report() {
    EditorLifecycleAnalyticWrapper.trackEntity(this);
  }
}
