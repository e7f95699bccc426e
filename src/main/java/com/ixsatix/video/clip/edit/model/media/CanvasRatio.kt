/*
 * Lists canvas aspect ratios as width over height. Each subclass fixes its value except
 * RATIO_ORIGINAL, which accepts any ratio and defaults to 0.5.
 */
package com.ixsatix.video.clip.edit.model.media

sealed class CanvasRatio(val value:Float) {

    class RATIO_ORIGINAL(ratio:Float =  0.5f) : CanvasRatio (ratio)

    class RATIO_9_16: CanvasRatio(9f / 16)
    class RATIO_16_9 : CanvasRatio(16f / 9)

    class RATIO_1_1: CanvasRatio(1f)
    class RATIO_3_4:CanvasRatio(3f / 4)

    class RATIO_4_3: CanvasRatio(4f /3)
    class RATIO_6_7: CanvasRatio(6f / 7)


    /**
     * Only RATIO_ORIGINAL reaches the else branch, so it is labelled 原始 whatever its value.
     */
    fun getText() =  when(this){
        is RATIO_9_16 -> "9:16"
        is RATIO_16_9 -> "16:9"
        is RATIO_1_1  -> "1:1"
        is RATIO_3_4  -> "3:4"
        is RATIO_4_3  -> "4:3"
        is RATIO_6_7  -> "6:7"
        else ->  "原始"
    }
}
