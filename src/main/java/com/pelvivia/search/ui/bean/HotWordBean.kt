package com.pelvivia.search.ui.bean

import androidx.annotation.Keep

/**
 * @desc : 热门搜索词bean
 */
@Keep
data class HotWordBean(
  val title:String ,
  val logo:Int,
  val id : Int
)
