/*
 * Describes one serializable export request: its type, the painter content, the cover config, the
 * target directory and album flag, and the video cover options.
 */
package com.ixsatix.painter.editor.export

import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.paint.ExportCoverConfig
import java.io.Serializable
import kotlin.jvm.Transient

/**
 * exportDir and isExportToAlbum are transient fields, so Java serialization skips them.
 */
data class PainterInfoExportBean(
    val exportType: String,
    var painterInfo: PainterInfo,
    var exportCoverConfig: ExportCoverConfig?,
    /**
     * 导出目录
     */
    @field:Transient
    val exportDir: String,
    /**
     * 是否导出相册
     */
    @field:Transient
    val isExportToAlbum: Boolean,
    val exportVideoWithCover: Boolean = true,
    val videoCoverPath: String? = null
) : Serializable {

    /**
     * Clones painterInfo and the cover config, so the copy can be edited without changing this
     * bean.
     */
    fun deepCopy(): PainterInfoExportBean {
        val painterInfo = painterInfo.clone()
        return copy(
            exportType,
            painterInfo,
            exportCoverConfig?.clone(),
            exportDir,
            isExportToAlbum,
            exportVideoWithCover,
            videoCoverPath
        )
    }

}
