/*
 * Sends editor analytics events, one static method per event. Each event is built through the
 * GdDataWrapper builder with an event name, a numeric event id, a constant editor_type and the
 * caller's editor_session_id, then finished by result() and track(). The methods differ only in
 * the extra fields they fill, and the shown code enforces no order between the calls.
 */
package com.ixsatix.module.jigsawpuzzle.settings;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;

public class EditorAnalytics {

    /**
     * Export-completed and export-start events always report is_client_export as 1. This event
     * also carries the elapsed export time exactly as passed.
     */
    public static void trackExportCompleted(int export_elapsed_time, String editor_session_id) {
        GdDataWrapper.newWrapper()
                .eventName("editor_export_completed")
                .eventId(21006)
                .fill("editor_type", "")
                .fill("export_elapsed_time", export_elapsed_time)
                .fill("is_client_export", 1)
                .fill("editor_session_id", editor_session_id)
                .result()
                .track();
    }

    public static void trackEditorInit(String editor_session_id) {
        GdDataWrapper.newWrapper()
                .eventName("editor_init")
                .eventId(21001)
                .fill("editor_type", "")
                .fill("editor_session_id", editor_session_id)
                .result()
                .track();
    }

    /**
     * Fills the same fields as trackExportCompleted, so only the event name and id tell an alert
     * apart from a completed export.
     */
    public static void trackEditorAlert(int export_elapsed_time, String editor_session_id) {
        GdDataWrapper.newWrapper()
                .eventName("editor_alert")
                .eventId(21007)
                .fill("editor_type", "")
                .fill("export_elapsed_time", export_elapsed_time)
                .fill("is_client_export", 1)
                .fill("editor_session_id", editor_session_id)
                .result()
                .track();
    }

    public static void trackTemplateLoaded(String editor_session_id) {
        GdDataWrapper.newWrapper()
                .eventName("editor_template_loaded")
                .eventId(21002)
                .fill("editor_type", "")
                .fill("editor_session_id", editor_session_id)
                .result()
                .track();
    }

    /**
     * Reports editor_elapsed_time rather than export_elapsed_time, and has no is_client_export
     * field.
     */
    public static void trackEditorExit(int editor_elapsed_time, String editor_session_id) {
        GdDataWrapper.newWrapper()
                .eventName("editor_exit")
                .eventId(21008)
                .fill("editor_type", "")
                .fill("editor_elapsed_time", editor_elapsed_time)
                .fill("editor_session_id", editor_session_id)
                .result()
                .track();
    }

    public static void trackExportStart(String editor_session_id) {
        GdDataWrapper.newWrapper()
                .eventName("editor_export_start")
                .eventId(21005)
                .fill("editor_type", "")
                .fill("is_client_export", 1)
                .fill("editor_session_id", editor_session_id)
                .result()
                .track();
    }

}
