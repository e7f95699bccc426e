/*
 * Source-retained annotation grouping the integer scale modes an image box can use: center crop is
 * 0 and fit center is 1.
 */
package com.ixsatix.painter.editor.element.imagebox.constant

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * ImageBox scale type constants
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ImageBoxScaleType {

    companion object {
        const val Scale_Type_Center_Crop = 0
        const val Scale_Type_Fit_Center = 1
    }
}
