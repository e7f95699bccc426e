package com.pelvivia.search.ui.bean

import androidx.annotation.Keep

/**
 *筛选/联想bean
 */
@Keep
data class RelationBean(
    val word: String,
    val num: Int
)
