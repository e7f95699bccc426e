/*
 * Supplies the "filters" path under VideoClipStorage.rootDir as a File, built on first access and
 * then reused.
 */
package com.ixsatix.video.clip.old.model

import com.ixsatix.video.clip.VideoClipStorage
import java.io.File

object FilterDirectory {
    private val dirLazy: File by lazy {
        File(VideoClipStorage.rootDir, "filters")
    }

    fun getFilterDir(): File {
        return dirLazy
    }
}
