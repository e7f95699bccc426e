/*
 * Stores the mosaic menu's last brush shape, stroke progress and material ids in a dedicated
 * preference store, and keeps the shape-guide flag in the app-wide store. Every value is written
 * under a fixed key and read back with its own default.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import com.ixsatix.foundations.sdk.core.ValueUtils
import com.ixsatix.foundations.sdk.preference.PreferenceHelper
import com.ixsatix.module.common.global.AppGlobals
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean

/**
 * desc:
 * 马赛克相关的SharePreference
 */
object MosaicSpUtils {
    /**
     * Created on first use, under its own store name, so the mosaic config stays apart from other
     * preferences.
     */
    private val sharePreferenceUtils by lazy {
        PreferenceHelper.getInstance("mark_mosaic_fragment_v1")
    }

    /**
     * The app-level store, used only for the shape-guide flag.
     */
    private val oldSharePreferenceUtils by lazy {
        PreferenceHelper.getInstance(AppGlobals.app)
    }

    @JvmStatic
    fun getShape(): String? = preferences.getString("shape", "mosaicBrush")

    @JvmStatic
    fun getStrokeProgress() = preferences.getInt("stroke_progress", 50)

    /**
     * 素材id
     */
    @JvmStatic
    fun getRecordId(): String? = preferences.getString("record_id", null)

    /**
     * The id is kept as a string and parsed with ValueUtils.parseLong. An absent key yields "-1",
     * while a save without a bean writes "0", so the two cases read differently.
     */
    @JvmStatic
    fun getMarkId(): Long = ValueUtils.parseLong(preferences.getString("mark_id", "-1"))

    @JvmStatic
    fun saveMosaicConfig(shape: String?, strokeProgress: Int, imageMarkResourceBean: ImageMarkResourceBean?) {
        val preferences = this.preferences
        preferences.putString("shape", shape)
        preferences.putInt("stroke_progress", strokeProgress)
        // A recent item saves its recentId, any other item saves its damId. A null bean saves "0".
        preferences.putString("record_id", imageMarkResourceBean?.let { (if (it.isRecent) it.recentId else it.damId).toString() } ?: "0")
        preferences.putString("mark_id", (imageMarkResourceBean?.markId ?: 0L).toString())
    }

    @JvmStatic
    fun setMosaicShapeGuide(first: Boolean) {
        oldPreferences.putBoolean("mosaic_shape_guide", first)
    }

    /**
     * Reads true until setMosaicShapeGuide has been called.
     */
    @JvmStatic
    fun isMosaicShapeGuide() = oldPreferences.getBoolean("mosaic_shape_guide", true)

    private val preferences: PreferenceHelper get() = sharePreferenceUtils

    private val oldPreferences: PreferenceHelper get() = oldSharePreferenceUtils
}
