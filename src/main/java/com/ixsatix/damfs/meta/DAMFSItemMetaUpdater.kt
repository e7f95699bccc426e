/*
 * After the OSS tokens came back: makes one item per local file (md5, local path, remote URL) and
 * writes the remote URLs into the attributes in place of the local paths, so the metadata posted
 * to the server names uploaded files only.
 */
package com.ixsatix.damfs.meta

import com.google.gson.JsonParser
import com.ixsatix.damfs.DAMFile
import com.ixsatix.damfs.DAMFileItemModel
import com.ixsatix.damfs.collector.replaceLocalPaths
import com.ixsatix.damfs.service.token.DAMFSAliyunTokenModel

internal class DAMFSItemMetaUpdater {
    fun update(file: DAMFile, md5List: List<String>, localPaths: List<String>, tokens: List<DAMFSAliyunTokenModel>) {
        val remoteUrls = HashMap<String, String>()
        file.items.clear()
        localPaths.indices.forEach {
            remoteUrls[localPaths[it]] = tokens[it].finalUrl
            file.items.add(DAMFileItemModel(md5List[it], localPaths[it], tokens[it].finalUrl, file.fileId))
        }
        val attributes = JsonParser.parseString(file.attributes)
        attributes.replaceLocalPaths { remoteUrls[it] }
        file.attributes = attributes.toString()
    }
}
