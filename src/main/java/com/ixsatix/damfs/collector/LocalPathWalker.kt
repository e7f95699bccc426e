/*
 * Walks the JSON attributes of a DAM file and visits every string value that names an existing
 * local file (not a URL). Md5Collector collects them, DAMFSItemMetaUpdater swaps them for their
 * remote URLs.
 */
package com.ixsatix.damfs.collector

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.io.File

internal fun JsonElement.replaceLocalPaths(replace: (String) -> String?) {
    when {
        isJsonObject -> asJsonObject.entrySet().forEach { entry ->
            val value = entry.value
            val path = value.localPath()
            if (path == null) {
                value.replaceLocalPaths(replace)
            } else {
                replace(path)?.let { entry.setValue(JsonPrimitive(it)) }
            }
        }

        isJsonArray -> asJsonArray.let { array ->
            for (i in 0 until array.size()) {
                val path = array[i].localPath()
                if (path == null) {
                    array[i].replaceLocalPaths(replace)
                } else {
                    replace(path)?.let { array[i] = JsonPrimitive(it) }
                }
            }
        }
    }
}

private fun JsonElement.localPath(): String? {
    if (!isJsonPrimitive || !asJsonPrimitive.isString) return null
    val value = asString
    return if (value.startsWith("/") && File(value).isFile) value else null
}
