/*
 * Turns a layout background plus a target size into an MD5 string. The Gson instance is built
 * lazily once and then reused for every call.
 */
package com.ixsatix.painter.editor.element.background

import com.ixsatix.foundations.sdk.core.MD5Utils
import com.ixsatix.painter.core.model.LayoutBackgroundModel
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object LayoutBackgroundHashGenerator {
    /**
     * The exclusion strategy skips any field named watermarkEnable and no class, so backgrounds
     * that differ only in that field get the same hash.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes) = "watermarkEnable" == f.name

                    override fun shouldSkipClass(clazz: Class<*>?) = false
                })
                .serializeNulls()
                .create()
    }

    // MD5 of the background's JSON combined with the given size
    fun generate(background: LayoutBackgroundModel, width: Int, height: Int): String {
        return MD5Utils.convertMd5(gson.toJson(background) + "_" + width + "_" + height)
    }

    private val gson: Gson
        get() = gsonLazy.value
}
