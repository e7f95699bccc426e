/*
 * Maps a type identification string to one of three collage editor modes. It tracks an event for
 * the chosen mode, then opens that mode through the shadow collage bridge.
 */
package com.ixsatix.module.ttxs.collage.shadow

import android.app.Activity
import com.ixsatix.foundations.framework.manager.WindSharedInfoManager
import com.ixsatix.shadowinterface.manager.ShadowManager
import okhttp3.internal.toLongOrDefault

/**
 * 打开拼图编辑页面
 */
fun openCollageEditor(activity: Activity, typeIdentification: String) {
    // Branches are checked in order and the first match wins, so a string containing both
    // "template" and "free" opens the default mode. A string matching none does nothing.
    when{
        typeIdentification.contains("template") -> {
            WindSharedInfoManager.getInstance().trackEvent("工具-拼图拼视频")
            ShadowManager.getCollageBridge().openCollage(activity, ShadowCollageEditorBridge.CollageMode.COLLAGE_MODE_DEFAULT)
        }
        typeIdentification.contains("free") -> {
            WindSharedInfoManager.getInstance().trackEvent("工具-自由拼图")
            // Drops the one separator character after "free" and parses the rest as a Long,
            // falling back to 0. For example, "free_123" gives 123, while "free" or "free_" gives
            // 0.
            ShadowManager.getCollageBridge().openCollage(activity, ShadowCollageEditorBridge.CollageMode.COLLAGE_MODE_FREE, typeIdentification.substringAfter("free").let {
                if (it.length > 1) { it.substring(1).toLongOrDefault(0L) }
                else 0L
            })
        }
        typeIdentification.contains("long") -> {
            WindSharedInfoManager.getInstance().trackEvent("工具-长图拼图")
            ShadowManager.getCollageBridge().openCollage(activity, ShadowCollageEditorBridge.CollageMode.COLLAGE_MODE_SPLICE)
        }
    }
}
