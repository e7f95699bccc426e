package com.ixsatix.video.clip.edit

import com.ixsatix.video.clip.old.utils.MediaUtils
import java.io.File

fun getFileNameWithoutExtension(path: String): String = MediaUtils.getFileNameWithoutExtension(path)

val String.fileNameWithoutExtension: String
    get() = getFileNameWithoutExtension(this)

fun String.removeDots(): String = replace(".", "")

/**
 * The folder an archive is unpacked into: beside it, named after it without its extension.
 */
fun getCacheFile(path: String): File {
    val file = File(path)
    return File(file.parentFile, getFileNameWithoutExtension(file.name))
}
