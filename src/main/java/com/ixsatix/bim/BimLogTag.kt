/*
 * Holds the tag string that BimImageView passes to logError with each message.
 */
package com.ixsatix.bim

object BimLogTag {
    @JvmStatic
    val logTag: String = "BimImageView"
}
