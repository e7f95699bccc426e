/*
 * Int codes 0 to 5 for crop ratio choices, checked only by lint through @IntDef; FREE is 0, so an
 * Int field left unset reads as FREE.
 */
package com.ixsatix.shadowinterface.enums

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(CropRatio.FREE, CropRatio.RATIO_1_1, CropRatio.RATIO_4_3, CropRatio.RATIO_3_4, CropRatio.RATIO_16_9, CropRatio.RATIO_9_16)
@Retention(AnnotationRetention.SOURCE)
annotation class CropRatio {
    companion object {
        const val FREE = 0
        const val RATIO_1_1 = 1
        const val RATIO_4_3 = 2
        const val RATIO_3_4 = 3
        const val RATIO_16_9 = 4
        const val RATIO_9_16 = 5
    }
}
