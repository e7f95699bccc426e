/*
 * Carries optional preview media fields for a content item; duration, height and width default to
 * zero when absent.
 */
package com.ixsatix.video.clip.edit.model

data class CmsPreview(
        val image: String? = null,
        val video: String? = null,
        val url: String? = null,
        val type: String? = null,
        val hex: String? = null,
        val duration: Long = 0,
        val height: Int = 0,
        val width: Int = 0)
