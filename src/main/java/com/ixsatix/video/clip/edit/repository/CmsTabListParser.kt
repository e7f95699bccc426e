/*
 * Decodes a JSON array string into a list of tabs for fetchTabs.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.model.CmsTab
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.functions.Function

import java.lang.reflect.ParameterizedType

object CmsTabListParser : Function<String, List<CmsTab>> {
    override fun apply(t: String): List<CmsTab> {
        // The element type must be supplied at runtime since List<CmsTab> is erased; a JSON null
        // body throws at the assertion.
        val tabListType: ParameterizedType = Types.newParameterizedType(
            MutableList::class.java,
            CmsTab::class.java
        )
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<CmsTab>>(
            tabListType
        ).fromJson(t)!!
    }
}
