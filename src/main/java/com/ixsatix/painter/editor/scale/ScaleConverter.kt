/*
 * Maps a value between min and max to a 0–100 slider position and back through three linear
 * segments split at 5% and 30% of max, giving small values more slider travel.
 */
package com.ixsatix.painter.editor.scale

object ScaleConverter {

    @JvmStatic
    fun percentToRatio(percent: Float): Float {
        // 100 percent gives a ratio of 0.5.
        return percent * 0.005f
    }

    /**
     * 0 ~ max 的 5% 对应 0 ~ 25,
     * 5% ~ 30% 对应 26 ~ 76,
     * 30% ~ 100% 对应 76 ~ 100
     */
    @JvmStatic
    fun valueToSlider(value: Float, min: Float, max: Float): Int {
        // A zero max would make every segment width zero, so position 0 is returned instead of
        // dividing.
        if (max == 0f) {
            return 0
        }
        val thirdScale = max * 0.3f
        val secondScale = max * 0.05f
        val v = if (value - min < 0) min else value - min
        // With min 0 and max 100: value 5 gives 25, value 17.5 gives 51, value 65 gives 88.
        return when {
            v <= (secondScale - min) -> {
                (v / (secondScale - min) * 25).toInt()
            }
            else -> {
                if (v - secondScale <= (thirdScale - secondScale - min)) {
                    (((v - secondScale) / (thirdScale - secondScale - min)) * 50).toInt() + 26
                } else {
                    (((v - thirdScale) / (max - thirdScale - min) * 24).toInt()) + 76
                }
            }
        }
    }

    @JvmStatic
    fun sliderToValue(slider: Int, min: Float, max: Float): Float {
        if (max == 0f) {
            return min
        }
        val thirdScale = max * 0.3f
        val secondScale = max * 0.05f
        return when {
            // With min 0 and max 100: slider 51 gives 18, slider 100 gives 100.
            slider <= 25 -> {
                min + (secondScale - min) * (slider / 25f)
            }
            slider in 26..76 -> {
                secondScale + (slider - 25) / 50f * (thirdScale - secondScale)
            }
            else -> {
                thirdScale + (slider - 75) / 25f * (max - thirdScale)
            }
        }
    }
}
