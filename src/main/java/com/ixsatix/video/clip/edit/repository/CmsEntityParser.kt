/*
 * Decodes one JSON object string into a CmsEntity with a freshly built Moshi using Kotlin
 * reflection; a null result throws.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.model.CmsEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.functions.Function

object CmsEntityParser : Function<String, CmsEntity> {
    override fun apply(t: String): CmsEntity {
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(CmsEntity::class.java).fromJson(t)!!
    }
}
