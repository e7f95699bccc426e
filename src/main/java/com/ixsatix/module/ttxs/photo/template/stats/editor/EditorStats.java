/*
 * Sends editor lifecycle analytics events through GdDataWrapper, each tagged with the editor type
 * and the material id. Two static timestamps tie the calls together: logEditorInit sets initTime
 * for logEditorExit, and logExportStart sets exportStartTime for logEditorExport. Each pair must
 * run in that order for its elapsed time to be meaningful.
 */
package com.ixsatix.module.ttxs.photo.template.stats.editor;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;

public class EditorStats {
    private static final String EDITOR_TYPE = "图片模板编辑器";
    /**
     * Shared by every caller, so a second export start overwrites the first.
     */
    private static long exportStartTime;
    private static long initTime;

    public static void logEditorInit(String tempId) {
        initTime = System.currentTimeMillis();
        GdDataWrapper.newWrapper()
                .eventName("editor_init")
                .eventId(21001)
                .fill("editor_type", EDITOR_TYPE)
                .fill("material_id", tempId)
                .result()
                .track();
    }

    public static void logTemplateLoaded(String tempId) {
        GdDataWrapper.newWrapper()
                .eventName("editor_template_loaded")
                .eventId(21002)
                .fill("editor_type", EDITOR_TYPE)
                .fill("material_id", tempId)
                .result()
                .track();
    }

    public static void logExportStart(String tempId) {
        exportStartTime = System.currentTimeMillis();
        GdDataWrapper.newWrapper()
                .eventName("editor_export_start")
                .eventId(21005)
                .fill("editor_type", EDITOR_TYPE)
                .fill("material_id", tempId)
                .fill("is_client_export", 1)
                .result()
                .track();
    }

    public static void logEditorExport(boolean success, String tempId) {
        // A failure is reported as editor_alert with id 21007, still carrying the export time. If
        // no export start has happened, exportStartTime is 0 and the elapsed value equals the
        // current epoch time in milliseconds.
        GdDataWrapper.newWrapper()
                .eventName(success ? "editor_export_completed" : "editor_alert")
                .eventId(success ? 21006 : 21007)
                .fill("editor_type", EDITOR_TYPE)
                .fill("is_client_export", 1)
                .fill("export_elapsed_time", System.currentTimeMillis() - exportStartTime)
                .fill("material_id", tempId)
                .result()
                .track();
    }

    public static void logEditorExit(String tempId) {
        GdDataWrapper.newWrapper()
                .eventName("editor_exit")
                .eventId(21008)
                .fill("editor_type", EDITOR_TYPE)
                .fill("editor_elapsed_time", System.currentTimeMillis() - initTime)
                .fill("material_id", tempId)
                .result()
                .track();
    }
}
