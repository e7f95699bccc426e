package com.ixsatix.painter.editor.config

import com.ixsatix.foundations.framework.application.IxsatixApplication
import java.io.File

/** Working folders of the editors in the app's cache, each ending in a separator. */
object EditorPaths {

    @JvmField
    val TEMP_DIR: String = dir("editor/temp")

    @JvmField
    val CACHE_PATH: String = dir("editor/cache")

    @JvmField
    val VIDEO_DIR: String = dir("editor/video")

    private fun dir(name: String): String {
        val dir = File(IxsatixApplication.getContext().cacheDir, name)
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }
}
