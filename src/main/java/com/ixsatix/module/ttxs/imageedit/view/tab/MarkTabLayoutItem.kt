package com.ixsatix.module.ttxs.imageedit.view.tab

/**
 * textResId and iconUrl are var because TabBar and MarkTabFactory change them in place.
 */
data class MarkTabLayoutItem(

    val type: Int,

    val iconResId: Int? = null,

    var textResId: Int,

    var iconUrl: String? = null
)
