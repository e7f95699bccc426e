package com.pelvivia.search.ui.bean

import androidx.annotation.Keep

/**
 *  占比 bean
 */
@Keep
data class OccupyAllBean(
  val resources: List<OccupyBean>?
)
