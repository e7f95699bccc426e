/*
 * Holds a preview's nullable size, hex, type and image or video URLs.
 */
package com.ixsatix.dam.bean

data class ExtendsPreview(
    val height: Int?,
    val hex: String?,
    val partial_video: String?,
    val type: String?,
    val url: String?,
    val video: String?,
    val width: Int?
)
