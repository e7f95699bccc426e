package com.ixsatix.painter.editor.util

import com.ixsatix.gdstorage.GDFileStorage

/**
 * Turns a resource address into the file that the app's storage (GDFileStorage, where DAM
 * downloads land) holds for it.
 */
object UriResolver {

    /**
     * The local file of [uri], or null while the storage has no copy of it.
     */
    @JvmStatic
    fun resolve(uri: String): String? = GDFileStorage.getCachedFilePath(uri)
}
