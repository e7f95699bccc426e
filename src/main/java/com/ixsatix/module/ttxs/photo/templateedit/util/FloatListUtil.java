/*
 * Guarantees a non-empty float list: a populated list is returned as the same instance, while null
 * or empty input becomes a new list of four zeros.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import java.util.ArrayList;
import java.util.List;

public class FloatListUtil {

    public static List<Float> normalizeFloats(List<Float> mirrorFloats) {
        if (mirrorFloats != null && mirrorFloats.size() > 0) {
            return mirrorFloats;
        }

        List<Float> normalFloats = new ArrayList<>();
        if (mirrorFloats == null || mirrorFloats.size() == 0) {
            for (int i = 0; i < 4; i++) {
                normalFloats.add(0f);
            }
        }
        return normalFloats;
    }
}
