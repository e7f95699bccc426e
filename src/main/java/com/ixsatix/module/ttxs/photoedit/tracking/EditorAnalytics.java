/*
 * Sends editor analytics events through GdDataWrapper, each built as event name, numeric id and
 * optional fields, then result and track. Two static timestamps link pairs of calls:
 * trackEditorInit stamps the start that trackEditorExit measures from, and trackExportStart stamps
 * the start that trackEditorExport measures from. The smart-matting events go out only when
 * getEditMode recognises the context as a MattingTransferActivity.
 */
package com.ixsatix.module.ttxs.photoedit.tracking;

import android.content.Context;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.module.ttxs.photoedit.activitys.matting.MattingTransferActivity;

/**
 * 数据埋点：编辑器相关埋点
 */
public class EditorAnalytics {

    /**
     * Set by trackEditorInit. If trackEditorExit runs while this is still 0, the reported elapsed
     * time is the whole current epoch time in milliseconds.
     */
    private static long editorStartTime = 0;
    /**
     * Set by trackExportStart. If trackEditorExport runs first, the elapsed time is measured from
     * 0, which makes it the whole current epoch time.
     */
    private static long exportStartTime = 0;

    /**
     * Returns new_mode or old_mode according to the activity's isNewMattingShowing flag. It
     * returns null for any other context, including null, because instanceof is false for null.
     * Callers treat null as the signal to send nothing.
     */
    public static String getEditMode(Context context) {
        if(context instanceof MattingTransferActivity) {
            return ((MattingTransferActivity) context).isNewMattingShowing() ? "new_mode" : "old_mode";
        }
        return null;
    }

    /**
     * 进入抠图编辑器
     */
    public static void trackEditorInit() {
        editorStartTime = System.currentTimeMillis();
        GdDataWrapper.newWrapper()
                .eventName("editor_init")
                .eventId(21001)
                .fill("editor_type", "抠图编辑器")
                .result()
                .track();
    }

    /**
     * 进入一键抠图界面
     */
    public static void trackSmartMattingClick(Context context, String catalogId) {
        String mode = EditorAnalytics.getEditMode(context);
        if(mode == null) {
            return;
        }

        GdDataWrapper.newWrapper()
                .eventName("click_smart_matting")
                .eventId(59)
                .result()
                .track();
    }

    /**
     * 一键抠图下载
     */
    public static void trackSmartMattingDownload(Context context, String catalogId, boolean showShadowExpose) {
        String mode = EditorAnalytics.getEditMode(context);
        if(mode == null) {
            return;
        }

        GdDataWrapper.newWrapper()
                .eventName("click_smart_matting_download")
                .eventId(60)
                .result()
                .track();

        // The shadow exposure is a separate second event, sent after the download event and only
        // when showShadowExpose is true.
        if(showShadowExpose) {
            GdDataWrapper.newWrapper()
                    .eventName("expose_smart_matting_shadow")
                    .eventId(61)
                    .result()
                    .track();
        }
    }

    /**
     * 编辑器模板加载完成
     */
    public static void trackTemplateLoaded() {
        GdDataWrapper.newWrapper()
                .eventName("editor_template_loaded")
                .eventId(21002)
                .fill("editor_type", "抠图编辑器")
                .result()
                .track();
    }

    /**
     * 开始导出
     */
    public static void trackExportStart() {
        exportStartTime = System.currentTimeMillis();
        GdDataWrapper.newWrapper()
                .eventName("editor_export_start")
                .eventId(21005)
                .fill("editor_type", "抠图编辑器")
                .fill("is_client_export", 1)
                .result()
                .track();
    }

    /**
     * 导出完成或失败
     */
    public static void trackEditorExport(boolean success) {
        // Success and failure share the same fields, and the flag picks the name and id. True
        // gives editor_export_completed with id 21006; false gives editor_alert with id 21007.
        GdDataWrapper.newWrapper()
                .eventName(success ? "editor_export_completed" : "editor_alert")
                .eventId(success ? 21006 : 21007)
                .fill("editor_type", "抠图编辑器")
                .fill("is_client_export", 1)
                .fill("export_elapsed_time", System.currentTimeMillis() - exportStartTime)
                .result()
                .track();
    }

    /**
     * 退出抠图编辑器
     */
    public static void trackEditorExit() {
        GdDataWrapper.newWrapper()
                .eventName("editor_exit")
                .eventId(21008)
                .fill("editor_type", "抠图编辑器")
                .fill("editor_elapsed_time", System.currentTimeMillis() - editorStartTime)
                .result()
                .track();
    }

}
