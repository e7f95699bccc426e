/*
 * Process-wide holder for a tab index; null means none recorded.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.state

object TabStateHolder {

    @JvmStatic
    var tabIndex: Int? = null
}
