/*
 * Sends analytics events for the video template editor's lifecycle through the GdDataWrapper
 * builder: init, template loaded, export start, export completed, export and load alerts, and
 * exit. Each method builds one event with a fixed name and numeric id, tags it with the same
 * editor type text, fills in the caller's values, and tracks it at once. The export error and load
 * error events share the name editor_alert and id 21007, and differ only by alert_type. The export
 * start, completed and error events also set is_client_export to 1.
 */
package com.ixsatix.module.ttxs.video.template.utils.analytics;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;

public class EditorAnalytics {

    /**
     * Records a failed export with its elapsed time under export_elapsed_time and carries no error
     * message; load failures go through trackLoadError instead.
     */
    public static void trackExportError(String materialId, int duration, String sessionId) {
        GdDataWrapper.newWrapper()
                .eventName("editor_alert")
                .eventId(21007)
                .fill("editor_type", "视频模板编辑器")
                .fill("alert_type", "editor_export_error")
                .fill("export_elapsed_time", duration)
                .fill("material_id", materialId)
                .fill("is_client_export", 1)
                .fill("editor_session_id", sessionId)
                .result()
                .track();
    }

    /**
     * ability is sent under the key special_effort_type, the same key that the init, loaded and
     * export start events use for their ability type.
     */
    public static void trackExportCompleted(String materialId, int duration, String sessionId, String ability) {
        GdDataWrapper.newWrapper()
                .eventName("editor_export_completed")
                .eventId(21006)
                .fill("editor_type", "视频模板编辑器")
                .fill("export_elapsed_time", duration)
                .fill("special_effort_type", ability)
                .fill("material_id", materialId)
                .fill("is_client_export", 1)
                .fill("editor_session_id", sessionId)
                .result()
                .track();
    }

    /**
     * The only event that carries error_message, and the only one with no editor_session_id, so it
     * cannot be joined to a session the way the others can.
     */
    public static void trackLoadError(String message, String materialId) {
        GdDataWrapper.newWrapper()
                .eventName("editor_alert")
                .eventId(21007)
                .fill("editor_type", "视频模板编辑器")
                .fill("alert_type", "editor_load_error")
                .fill("material_id", materialId)
                .fill("error_message", message)
                .result()
                .track();
    }

    public static void trackInit(String materialId, String sessionId, String abilityType) {
        GdDataWrapper.newWrapper()
                .eventName("editor_init")
                .eventId(21001)
                .fill("editor_type", "视频模板编辑器")
                .fill("special_effort_type", abilityType)
                .fill("material_id", materialId)
                .fill("editor_session_id", sessionId)
                .result()
                .track();
    }

    /**
     * Sends the time spent in the editor under editor_elapsed_time, a key separate from the export
     * timing key.
     */
    public static void trackExit(String materialId, int duration, String sessionId) {
        GdDataWrapper.newWrapper()
                .eventName("editor_exit")
                .eventId(21008)
                .fill("editor_type", "视频模板编辑器")
                .fill("editor_elapsed_time", duration)
                .fill("material_id", materialId)
                .fill("editor_session_id", sessionId)
                .result()
                .track();
    }

    public static void trackTemplateLoaded(String materialId, String sessionId, String abilityType) {
        GdDataWrapper.newWrapper()
                .eventName("editor_template_loaded")
                .eventId(21002)
                .fill("editor_type", "视频模板编辑器")
                .fill("special_effort_type", abilityType)
                .fill("material_id", materialId)
                .fill("editor_session_id", sessionId)
                .result()
                .track();
    }

    public static void trackExportStart(String materialId, String sessionId, String abilityType) {
        GdDataWrapper.newWrapper()
                .eventName("editor_export_start")
                .eventId(21005)
                .fill("editor_type", "视频模板编辑器")
                .fill("special_effort_type", abilityType)
                .fill("material_id", materialId)
                .fill("is_client_export", 1)
                .fill("editor_session_id", sessionId)
                .result()
                .track();
    }
}
