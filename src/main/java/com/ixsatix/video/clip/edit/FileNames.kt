package com.ixsatix.video.clip.edit

import com.ixsatix.foundations.sdk.core.MD5Utils
import com.ixsatix.video.clip.old.utils.MediaUtils
import java.io.File

/**
 * The extension of a path or url, without the dot and without any query or fragment:
 * "https://a/b.mp3?t=1" gives "mp3"; "" when there is none.
 */
fun String.getFileExtension(): String {
    val name = substringBefore('?').substringBefore('#').substringAfterLast('/')
    val dot = name.lastIndexOf('.')
    return if (dot < 0) "" else name.substring(dot + 1)
}

/**
 * A file name made from the md5 of this path or url, keeping its extension, so one source always
 * maps to the same cached copy.
 */
fun String.md5FileName(): String {
    val extension = getFileExtension()
    val hash = MD5Utils.getMD5(this)
    return if (extension.isEmpty()) hash else "$hash.$extension"
}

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
