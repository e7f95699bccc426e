/*
 * Pairs each blend mode's string key with the AndroidX BlendModeCompat value used to draw it. Only
 * darken, lighten, screen, overlay and multiply are usable on every API level.
 */
package com.ixsatix.painter.core.graphics

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.graphics.BlendModeCompat

/**
 * 作用:混合模式
 */
enum class BlendModeEnum(val key: String, val value: BlendModeCompat) {
    BLEND_DARKEN("blendDarken", BlendModeCompat.DARKEN),
    BLEND_LIGHTEN("blendLighten", BlendModeCompat.LIGHTEN),
    BLEND_SCREEN("blendScreen", BlendModeCompat.SCREEN),
    BLEND_OVERLAY("blendOverlay", BlendModeCompat.OVERLAY),
    /**
     * Below API Q multiply uses MODULATE instead of MULTIPLY. This entry can therefore be used on
     * any API level.
     */
    BLEND_MULTIPLY("blendMultiply", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) BlendModeCompat.MULTIPLY else BlendModeCompat.MODULATE),
    /**
     * From here on, each entry is marked as needing API Q. The annotation only guides lint and
     * does not block use. These constants still exist on older devices, so callers must check the
     * SDK level before using their values.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_COLOR_BURN("blendColorBurn", BlendModeCompat.COLOR_BURN),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_COLOR_DODGE("blendColorDodge", BlendModeCompat.COLOR_DODGE),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_SOFT_LIGHT("blendSoftLight", BlendModeCompat.SOFT_LIGHT),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_HARD_LIGHT("blendHardLight", BlendModeCompat.HARD_LIGHT),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_DIFFERENCE("blendDifference", BlendModeCompat.DIFFERENCE),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_EXCLUSION("blendExclusion", BlendModeCompat.EXCLUSION),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_HUE("blendHue", BlendModeCompat.HUE),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_SATURATION("blendSaturation", BlendModeCompat.SATURATION),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_COLOR("blendColor", BlendModeCompat.COLOR),
    @RequiresApi(Build.VERSION_CODES.Q)
    BLEND_LUMINOSITY("blendLuminosity", BlendModeCompat.LUMINOSITY),
}
