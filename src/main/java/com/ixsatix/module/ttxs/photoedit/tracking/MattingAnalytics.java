/*
 * Sends manual-matting analytics events through GdDataWrapper. It reuses
 * EditorAnalytics.getEditMode as a gate, so events go out only when the context is a
 * MattingTransferActivity. A download can add a second event for shadow exposure.
 */
package com.ixsatix.module.ttxs.photoedit.tracking;

import android.content.Context;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;

/**
 * 数据埋点：抠图相关埋点
 */
public class MattingAnalytics {

    /**
     * 进入手动抠图
     */
    public static void trackManualMattingEntry(Context context) {
        String mode = EditorAnalytics.getEditMode(context);
        if(mode == null) {
            return;
        }
    }

    /**
     * 手动抠图下载
     */
    public static void trackManualMattingDownload(Context context, boolean showShadowExpose) {
        String mode = EditorAnalytics.getEditMode(context);
        if(mode == null) {
            return;
        }

        GdDataWrapper.newWrapper()
                .eventName("click_manual_matting_download")
                .eventId(57)
                .result()
                .track();

        // The shadow exposure event follows the download event and is sent only when
        // showShadowExpose is true.
        if(showShadowExpose) {
            GdDataWrapper.newWrapper()
                    .eventName("expose_manual_matting_shadow")
                    .eventId(58)
                    .result()
                    .track();
        }
    }

    /**
     * 手动抠图选择
     */
    public static void trackManualMattingClick(Context context) {
        String mode = EditorAnalytics.getEditMode(context);
        if(mode == null) {
            return;
        }

        GdDataWrapper.newWrapper()
                .eventName("click_matting_manual")
                .eventId(56)
                .result()
                .track();
    }

}
