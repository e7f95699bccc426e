/*
 * Wraps an optional tab type string, which is null when omitted.
 */
package com.ixsatix.video.clip.edit.model

data class CmsTabConfig(val type: String? = null)
