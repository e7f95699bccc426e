/*
 * Turns CMS entries into typed descriptions of downloadable resources. Each one pairs the entry id
 * and a remote url with a local cache file under VideoClipStorage.materialDir. Every parser in the
 * companion reads the entry's JSON content along a path specific to its type, takes the url and
 * any extra settings, and names the cache file from the entry key and the url's extension. Parsers
 * return null instead of throwing when content is absent, a required JSON object is missing or
 * parsing fails. Filter and effect resources also expose a sibling directory path derived from the
 * cache path.
 */
package com.ixsatix.video.clip.edit.model

import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.base.extension
import java.io.File
import org.json.JSONObject

/**
 * Sealed, so a when over the subtypes is exhaustive; the base holds only what every resource
 * shares.
 */
sealed class CachedResource(
        val id: Int, val url: String,
        val cacheFile: File
) {
    /**
     * Computed on each read from cacheFile, so it always matches the file passed in.
     */
    val cacheFilePath: String get() = cacheFile.absolutePath

    class MediaResource(id: Int, url: String, cacheFile: File)
        : CachedResource(id, url, cacheFile)

    class BackgroundResource(id: Int, url: String, cacheFile: File)
        : CachedResource(id, url, cacheFile)

    class BlendModelResource(id: Int, url: String, cacheFile: File,
                             val blendMode: String, val loop: Boolean)
        : CachedResource(id, url, cacheFile)

    class FilterResource(id: Int, url: String, cacheFile: File,
                         val intensity: Float)
        : CachedResource(id, url, cacheFile) {

        /**
         * A plain string suffix on the full path, e.g. /m/k.zip becomes /m/k.zip.dir; the
         * directory is only named here, not created.
         */
        val dirPath: String = "$cacheFilePath.dir"
        val dirFile: File = File(dirPath)
    }

    class EffectResource(id: Int, url: String, cacheFile: File)
        : CachedResource(id, url, cacheFile) {

        val dirPath: String = "$cacheFilePath.dir"
        val dirFile: File = File(dirPath)
    }

    class MaskResource(id: Int, url: String, cacheFile: File,
                       val width: Int, val height:Int)
        : CachedResource(id, url, cacheFile)

    companion object ResourceFactory {
        fun parseMedia(item: CmsEntity): MediaResource? {
            return try {
                val content = item.content ?: return null
                // optString yields an empty string when url is absent, so a MediaResource is still
                // built with an empty url.
                val url = JSONObject(content).optString("url")
                MediaResource(item.id, url, File(
                        VideoClipStorage.materialDir,
                        "${item.key}.${url.extension()}"))
            } catch (e: Exception) {
                // Errors from malformed JSON are only logged, and the caller gets the same null as
                // for missing content.
                e.printStackTrace()
                null
            }
        }

        fun parseBackground(item: CmsEntity): BackgroundResource? {
            return try {
                val content = item.content ?: return null
                val layout = JSONObject(content).optJSONObject("layout") ?: return null
                val url = layout.optString("backgroundImage") ?: return null
                BackgroundResource(item.id, url, File(
                        VideoClipStorage.materialDir,
                        "${item.key}.${url.extension()}"))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun parseBlendModel(item: CmsEntity): BlendModelResource? {
            return try {
                val content = item.content ?: return null
                val model = JSONObject(content).optJSONObject("model") ?: return null
                val url = model.optString("url")
                val blendMode = model.optString("blendMode")
                // optBoolean gives false when loop is missing or not a boolean.
                val loop = model.optBoolean("loop")
                BlendModelResource(item.id, url, File(VideoClipStorage.materialDir,
                        "${item.key}.${url.extension()}"), blendMode, loop)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun parseFilter(item: CmsEntity): FilterResource? {
            return try {
                val content = item.content ?: return null
                val model = JSONObject(content).optJSONObject("model") ?: return null
                val filterInfo = model.optJSONObject("filterInfo") ?: return null
                val url = filterInfo.optString("url")
                // Falls back to 0.8 when strong is absent or not numeric, then narrows to Float.
                val intensity = filterInfo.optDouble("strong", 0.8).toFloat()
                FilterResource(item.id, url, File(VideoClipStorage.materialDir,
                        "${item.key}.${url.extension()}"), intensity)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun parseEffect(item: CmsEntity): EffectResource? {
            return try {
                val content = item.content ?: return null
                val model = JSONObject(content).optJSONObject("model") ?: return null
                val effectInfos = model.optJSONArray("effectInfos") ?: return null
                // Only the first entry of effectInfos is used; an empty array gives null.
                val effectInfo = effectInfos.optJSONObject(0) ?: return null
                val url = effectInfo.optString("url")
                EffectResource(item.id, url, File(VideoClipStorage.materialDir,
                        "${item.key}.${url.extension()}"))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun parseMask(item: CmsEntity): MaskResource? {
            return try {
                val content = item.content ?: return null
                val model = JSONObject(content).optJSONObject("model") ?: return null
                val url = model.optString("mask")
                // Width and height default to 0 when absent, so callers cannot tell a missing size
                // from a zero one.
                val width = model.optInt("width")
                val height = model.optInt("height")
                MaskResource(item.id, url, File(VideoClipStorage.materialDir,
                        "${item.key}.${url.extension()}"), width, height)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
