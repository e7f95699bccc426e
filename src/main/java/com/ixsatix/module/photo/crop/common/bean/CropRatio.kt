/*
 * Declares the integer codes for crop aspect ratio modes under an IntDef, so lint flags values
 * outside this set. SOURCE retention drops the annotation from compiled code.
 */
package com.ixsatix.module.photo.crop.common.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    CropRatio.FREE,
    CropRatio.RATIO_1_1,
    CropRatio.RATIO_4_3,
    CropRatio.RATIO_3_4,
    CropRatio.RATIO_16_9,
    CropRatio.RATIO_9_16
)
annotation class CropRatio {
    companion object {
        //自由
        const val FREE = 0
        //固定1:1
        const val RATIO_1_1 = 1
        //固定4:3
        const val RATIO_4_3 = 2
        //固定3:4
        const val RATIO_3_4 = 3
        //固定16:9
        const val RATIO_16_9 = 4
        //固定9:16
        const val RATIO_9_16 = 5
    }
}
