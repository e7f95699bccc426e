package com.ixsatix.video.clip.edit

import com.ixsatix.video.clip.old.utils.MediaUtils
import java.io.File

fun getFileNameWithoutExtension(path: String): String = MediaUtils.getFileNameWithoutExtension(path)

// its own JVM name: the getter would otherwise clash with the function above
val String.fileNameWithoutExtension: String
    @JvmName("fileNameWithoutExtensionOf") get() = getFileNameWithoutExtension(this)

fun String.removeDots(): String = replace(".", "")

/**
 * The folder an archive is unpacked into: beside it, named after it without its extension.
 */
fun getCacheFile(path: String): File {
    val file = File(path)
    return File(file.parentFile, getFileNameWithoutExtension(file.name))
}
