/*
 * Serializable launch arguments for photo template editing; constructor values are fixed, while
 * editFrom, the forced-login flag and the auto-matting results stay mutable and are set after
 * construction.
 */
package com.ixsatix.module.ttxs.photo.templateedit.model

import com.ixsatix.module.ttxs.imageedit.bean.template.MattingResult
import java.io.Serializable

data class PhotoTemplateModel @JvmOverloads constructor(
    val type: Int = 0,
    val materialId:Int,//模版id
    val teamId : Int=0 ,// 团队id
    val jsonPreviewStr: String? = null,//预览json
    val userOverRole:Int = 0,//权限
    val hideSaveBtn: Boolean = false,//隐藏保存按钮
    val contentId:Long = 0,
    val sourceFrom: String? = null,
    val materialFrom: String? = null,
    val topicId: String? = null,
    val topicTitle: String? = null,
    val isVipRes: Boolean = false
) : Serializable {
    var editFrom: String? = null
    var isCompelLogin: Boolean = false
    var autoMattingPaths: MutableList<MattingResult>? = null
}
