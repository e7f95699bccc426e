/*
 * Sends an EditorLifecycleEvent to analytics. trackEntity first picks a flow builder from the
 * event's numeric id. That builder starts a new GdDataWrapper and sets the matching event name,
 * the id and editor_type. The event's params map then goes to AnalyticWrapperUtils.trackMap
 * together with that flow. Ids 21001 to 21008 map one to one onto init, template loaded, save
 * start, save completed, export start, export completed, alert and exit.
 */
package com.ixsatix.module.tools.base.analytic.editor.lifecycle;

import android.util.Log;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.analytics.android.sdk.analyticsa.StackStates;
import com.ixsatix.module.tools.base.analytic.core.AnalyticWrapperUtils;

public class EditorLifecycleAnalyticWrapper implements EditorLifecycleAnalyticConstant {


  private static final String LOG_TAG = "GDAnalyticWrapperUtils";

  private static StackStates.Flow buildInitFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_init")
        .eventId(21001)
        .fill("editor_type", editorType);
  }

  public static void trackEntity(EditorLifecycleEvent entity) {
    StackStates.Flow flow = buildFlowForEntity(entity);
    Log.d(LOG_TAG, "trackEditorEntity: eventId: " + entity.getEventId() +" eventId:"+ entity.getEditorType());
    // Every extra field comes from the event's params map; the flow built here carries only the
    // event name, the id and editor_type.
    AnalyticWrapperUtils.trackMap(entity.getParams(), flow);
  }

  /**
   * Tests the id against each known value in turn; for example, id 21004 selects
   * buildSaveCompletedFlow, which names the event "editor_save_completed".
   */
  private static StackStates.Flow buildFlowForEntity(EditorLifecycleEvent entity) {
    if (21001 == entity.getEventId()) {
      return buildInitFlow(entity.getEditorType());
    } else if (21002 == entity.getEventId()) {
      return buildTemplateLoadedFlow(entity.getEditorType());
    } else if (21003 == entity.getEventId()) {
      return buildSaveStartFlow(entity.getEditorType());
    } else if (21004 == entity.getEventId()) {
      return buildSaveCompletedFlow(entity.getEditorType());
    } else if (21005 == entity.getEventId()) {
      return buildExportStartFlow(entity.getEditorType());
    } else if (21006 == entity.getEventId()) {
      return buildExportCompletedFlow(entity.getEditorType());
    } else if (21007 == entity.getEventId()) {
      return buildAlertFlow(entity.getEditorType());
    } else if (21008 == entity.getEventId()) {
      return buildExitFlow(entity.getEditorType());
    }
    // Reached for any id outside 21001 to 21008, including the default 0 when setEventId was never
    // called; trackEntity still passes this null flow to trackMap.
    return null;
  }


  private static StackStates.Flow buildTemplateLoadedFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_template_loaded")
        .eventId(21002)
        .fill("editor_type", editorType);
  }

  private static StackStates.Flow buildSaveStartFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_save_start")
        .eventId(21003)
        .fill("editor_type", editorType);
  }

  private static StackStates.Flow buildSaveCompletedFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_save_completed")
        .eventId(21004)
        .fill("editor_type", editorType);
  }

  private static StackStates.Flow buildExportStartFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_export_start")
        .eventId(21005)
        .fill("editor_type", editorType);
  }


  private static StackStates.Flow buildExportCompletedFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_export_completed")
        .eventId(21006)
        .fill("editor_type", editorType);
  }

  private static StackStates.Flow buildAlertFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_alert")
        .eventId(21007)
        .fill("editor_type", editorType);
  }

  private static StackStates.Flow buildExitFlow(String editorType) {
    return GdDataWrapper.newWrapper()
        .eventName("editor_exit")
        .eventId(21008)
        .fill("editor_type", editorType);
  }

}
