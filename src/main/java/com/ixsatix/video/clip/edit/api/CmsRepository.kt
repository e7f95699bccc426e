/*
 * Fetches material data from the shared api as raw JSON strings and turns it into CmsEntity and
 * CmsTab models with Moshi. A single entity fetched by id has its content written to a per-key
 * file under VideoClipStorage.materialJsonDir. A paged list of entities instead has each content
 * replaced from that file when it exists. Both file steps resolve their path through
 * materialJsonFile, and they print read and write errors rather than passing them on.
 */
package com.ixsatix.video.clip.edit.api

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.base.api
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Observable
import java.io.File
import java.io.IOException

class CmsRepository {

    fun getCmsEntity(id: Int): Observable<CmsEntity> {
        // doOnNext writes the file as a side effect before the entity reaches subscribers. A parse
        // failure or a null from fromJson becomes onError here.
        return api.getMaterialDetail(id)
            .map(CmsEntityParser::parseCmsEntity)
            .doOnNext(CmsContentWriter::writeContent)
    }

    fun getCmsTabs(position: Int = 13, page: Int = 0): Observable<List<CmsTab>> {
        return api.getFilters(position, page)
            .map(CmsTabsParser::parseCmsTabs)
    }

    fun getCmsEntities(ids: String, pageSize: Int, page: Int): Observable<List<CmsEntity>> {
        return api.getMaterials(ids, pageSize, page)
            .map(CmsEntitiesParser::parseCmsEntities)
            .doOnNext(CmsContentLoader::writeContents)
    }

    object CmsTabsParser {

        fun parseCmsTabs(content: String): List<CmsTab> {
            val type = Types.newParameterizedType(List::class.java, CmsTab::class.java)
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            // fromJson returns null for the JSON literal null, and the !! then throws, which map
            // delivers downstream as an error.
            return moshi.adapter<List<CmsTab>>(type).fromJson(content)!!
        }

    }

    object CmsEntitiesParser {

        fun parseCmsEntities(content: String): List<CmsEntity> {
            val type = Types.newParameterizedType(List::class.java, CmsEntity::class.java)
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            return moshi.adapter<List<CmsEntity>>(type).fromJson(content)!!
        }

    }

    object CmsEntityParser {

        fun parseCmsEntity(content: String): CmsEntity {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            return moshi.adapter(CmsEntity::class.java).fromJson(content)!!
        }

    }

    object CmsContentWriter {

        fun writeContent(entity: CmsEntity) {
            val output = materialJsonFile(entity.key) ?: return
            try {
                FileUtils.writeText(output, entity.content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    object CmsContentLoader {

        // Fills each entity's content from its locally cached file, if present
        fun writeContents(entities: List<CmsEntity>) {
            entities.forEach {
                val output = materialJsonFile(it.key)
                if (output != null && output.exists()) {
                    try {
                        // The file text overwrites the content from the server. If the read fails,
                        // the server content is kept.
                        it.content = FileUtils.readFileAsString(output)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }
}

/**
 * Resolves key to a file inside the material JSON directory. It returns null when the canonical
 * path falls outside that directory, for example for a key of ../x, or when canonicalisation
 * throws.
 */
private fun materialJsonFile(key: String): File? {
    return try {
        val base = File(VideoClipStorage.materialJsonDir, "").canonicalFile
        val file = File(base, key).canonicalFile
        // The separator is appended so that a sibling directory such as dir2 does not match a base
        // of dir.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        if (file.path.startsWith(prefix)) file else null
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
