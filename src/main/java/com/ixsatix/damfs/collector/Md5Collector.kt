/*
 * Lists the local files a DAM file's attributes refer to, each once, in order of appearance:
 * these are the files that get an OSS token and an upload.
 */
package com.ixsatix.damfs.collector

import com.google.gson.JsonParser
import com.ixsatix.damfs.DAMFile

internal class Md5Collector {
    fun collect(file: DAMFile): List<String> {
        val paths = LinkedHashSet<String>()
        JsonParser.parseString(file.attributes).replaceLocalPaths { path ->
            paths.add(path)
            null
        }
        return paths.toList()
    }
}
