/*
 * Checks blend-mode strings against the keys of BlendModeEnum. isValidBlendMode scans the enum;
 * needsBlend returns its result and isPassThroughBlendMode returns the opposite.
 */
package com.ixsatix.painter.core.graphics;

import android.text.TextUtils;

/**
 * 元素的混合模式（BlendModeEnum 的 key）判断
 */
public class GraphicsUtils {

    /**
     * 是否是支持的混合模式
     */
    public static boolean isValidBlendMode(String blendMode) {
        // TextUtils.isEmpty covers both null and "", which are rejected before the scan.
        if (TextUtils.isEmpty(blendMode)) {
            return false;
        }
        for (BlendModeEnum mode : BlendModeEnum.values()) {
            if (mode.getKey().equals(blendMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 没有设置或不支持的混合模式按普通叠加（穿透）处理
     */
    public static boolean isPassThroughBlendMode(String blendMode) {
        return !isValidBlendMode(blendMode);
    }

    public static boolean needsBlend(String blendMode) {
        return isValidBlendMode(blendMode);
    }

    public static boolean isMultiply(String blendMode) {
        // equals is called on the constant's key, so a null argument just returns false.
        return BlendModeEnum.BLEND_MULTIPLY.getKey().equals(blendMode);
    }
}
