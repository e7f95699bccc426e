/*
 * Turns a JSON array string into a list of CMS entities, used as a map step in fetchEntities.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.model.CmsEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.functions.Function

import java.lang.reflect.ParameterizedType

object CmsEntityListParser : Function<String, List<CmsEntity>> {
    override fun apply(t: String): List<CmsEntity> {
        // Generic arguments are erased at runtime, so Moshi needs List<CmsEntity> built
        // explicitly.
        val entityListType: ParameterizedType = Types.newParameterizedType(
            MutableList::class.java,
            CmsEntity::class.java
        )

        // A new Moshi is built on each call, and a JSON null body throws at the assertion.
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<CmsEntity>>(
            entityListType
        ).fromJson(t)!!
    }
}
