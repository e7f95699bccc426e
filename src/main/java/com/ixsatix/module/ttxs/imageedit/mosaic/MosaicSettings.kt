/*
 * Persists the mosaic tool's brush state and its one-time prompt flags. Most keys live in a store
 * named mark_mosaic_fragment. The shape-guide flag lives in the shared store named by
 * PreferenceUtils. Both stores are created lazily on first access. saveBrushState writes the
 * shape, stroke, record id and mark id together, and each getter supplies its own default when
 * nothing has been saved.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import com.ixsatix.foundations.sdk.storage.CacheStore
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.evrinia.daydaytobusiness.util.PreferenceUtils

/**
 * 存储规则
 * * key
 * * value
 * * desc
 *
 *
 * * record_id
 * * 选中的记录id
 *
 *
 * * mark_id
 * * 选中的标识
 *
 *
 * * shape
 * * 选择画笔样式
 *
 *
 * * stroke_progress
 * * 画笔粗细
 *
 *
 * * mosaic_shape_guide
 * * true
 * * 是否提示画笔切换
 */
internal object MosaicSettings {
    /**
     * Created on first use, so merely loading the object opens no store.
     */
    private val mosaicPrefs: CacheStore by lazy { CacheStore.getInstance("mark_mosaic_fragment") }

    private val guidePrefs: CacheStore by lazy { CacheStore.getInstance(PreferenceUtils.prefsName) }

    @JvmStatic
    fun getShape(): String {
        return mosaicPrefs.get("shape", "mosaicBrush")
    }

    /**
     * The mark id falls back to 0 when the resource is null, while getMarkId defaults to -1. Thus
     * -1 means never saved, and 0 means the state was saved with no resource.
     */
    @JvmStatic
    fun saveBrushState(shape: String, strokeProgress: Int, resource: ImageMarkResourceBean?) {
        mosaicPrefs.put("shape", shape)
        mosaicPrefs.put("stroke_progress", strokeProgress)
        mosaicPrefs.put("record_id", resource?.recordId)
        mosaicPrefs.put("mark_id", if (resource != null) resource.markId else 0)
    }

    @JvmStatic
    fun setShapeGuideShown(shown: Boolean) {
        guidePrefs.put("mosaic_shape_guide", shown)
    }

    @JvmStatic
    fun getStrokeProgress(): Int {
        // The default of 50 applies until saveBrushState first stores a value.
        return mosaicPrefs.get("stroke_progress", 50)
    }

    @JvmStatic
    fun setHelpDialogShown(shown: Boolean) {
        mosaicPrefs.put("mosaic_help_dialog", shown)
    }

    @JvmStatic
    fun getRecordId(): String? {
        return mosaicPrefs.get("record_id", null)
    }

    @JvmStatic
    fun getMarkId(): Int {
        return mosaicPrefs.get("mark_id", -1)
    }

    /**
     * This flag is read from guidePrefs, unlike the help-dialog flag, so clearing mosaicPrefs does
     * not reset it.
     */
    @JvmStatic
    fun isShapeGuideShown(): Boolean {
        return guidePrefs.get("mosaic_shape_guide", true)
    }

    @JvmStatic
    fun isHelpDialogShown(): Boolean {
        return mosaicPrefs.get("mosaic_help_dialog", true)
    }
}
