/*
 * Serializable record of one matting outcome, with checks for which of its fields are missing.
 */
package com.ixsatix.module.ttxs.imageedit.bean.template

import com.ixsatix.foundations.sdk.core.ObjectUtils
import java.io.Serializable

data class MattingResult(
        val mattingID: Int,
        val originImageUrl: String = "",
        val path: String = "",
        var replaceTag: String? = ""
) : Serializable {

    /**
     * 抠图结果集是否为空
     */
    fun isEmpty(): Boolean {
        return ObjectUtils.isEmptyNumber(mattingID) && isPathEmpty()
    }

    /**
     * Stricter than isEmpty: true if any one of id, origin URL or path is missing, e.g. id 5 with
     * an empty path.
     */
    fun isMattingEmpty(): Boolean {
        return mattingID == 0 || ObjectUtils.isEmpty(originImageUrl) || ObjectUtils.isEmpty(path)
    }

    fun isPathEmpty() = ObjectUtils.isEmpty(path)

    fun isReplaceTagEmpty() = ObjectUtils.isEmpty(replaceTag)
}
