/*
 * Holds one tab's type, optional icon resource or URL, and label; label and URL are mutable.
 */
package com.ixsatix.module.ttxs.imageedit.view.tab

import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView

data class MarkTabLayoutItem(

    override val type: Int,

    val iconResId: Int? = null,

    var textResId: Int,

    var iconUrl: String? = null
) : PropertyView.PropertyItem
