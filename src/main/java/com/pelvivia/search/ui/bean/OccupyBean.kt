/*
 * Holds one titled entry with an integer id, for OccupyAllBean.
 */
package com.pelvivia.search.ui.bean

import androidx.annotation.Keep

@Keep
data class OccupyBean(
    val title: String,
    val id: Int
)
