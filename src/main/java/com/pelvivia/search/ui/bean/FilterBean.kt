package com.pelvivia.search.ui.bean

import androidx.annotation.Keep

/**
 * @desc : 筛选类型bean
 */
@Keep
data class FilterBean(
  val id: String,
  val name: String,
  val alias: String
)
