package com.ixsatix.module.ttxs.imageedit.bean.template

import java.io.Serializable

/**
 * 描述：抠图数据
 */
data class MattingDataBean(
        val tag: String? = "",
        val originImageUrl: String? = ""
) : Serializable
