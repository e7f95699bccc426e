/*
 * Holds a created image's id, which defaults to 0, and an optional preview.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

@Keep
data class CreateDaySignImageBean(
    var id: Int = 0,
    /**
     * 预览图
     */
    var preview: CreateDaySignImagePreview? = null,
)
