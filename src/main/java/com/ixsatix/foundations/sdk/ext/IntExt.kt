package com.ixsatix.foundations.sdk.ext

import com.ixsatix.foundations.sdk.color.parseColor as parseColorText

/**
 * Colour parsing and checks on resource addresses.
 */
object IntExt {

    /** "#RRGGBB" / "#AARRGGBB" (also without '#') to a colour int; transparent when it is none. */
    @JvmStatic
    fun parseColor(color: String?): Int = parseColorText(color)

    /** An address in one of the app's own schemes ("xxx://"), not http(s), file or content. */
    @JvmStatic
    fun isResolvable(uri: String?): Boolean {
        val scheme = uri?.substringBefore("://", "")?.lowercase() ?: return false
        return scheme.isNotEmpty() && scheme !in setOf("http", "https", "file", "content")
    }

    @JvmStatic
    fun needsResolving(uri: String?): Boolean = isResolvable(uri)
}
