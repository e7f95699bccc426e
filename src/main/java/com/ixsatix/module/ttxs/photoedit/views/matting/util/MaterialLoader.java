/*
 * Builds the fixed background list for matting. A ShadowMaterial of type "background_mosaic" comes
 * first, then one "background_color" material for each entry of DEFAULT_COLORS, in array order, so
 * the list holds seven items.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.util;

import android.graphics.Color;

import com.ixsatix.module.ttxs.photoedit.views.matting.material.ShadowMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 抠图背景的内置素材：透明（马赛克）背景在前，其后是几种纯色背景。
 */
public class MaterialLoader {

    /**
     * Opaque ARGB values; their order here is the order of the colour items after the mosaic item.
     */
    private static final int[] DEFAULT_COLORS = {
            Color.WHITE, Color.BLACK, 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835
    };

    public static List<ShadowMaterial> loadDefaultMaterials() {
        List<ShadowMaterial> list = new ArrayList<>();
        ShadowMaterial mosaic = new ShadowMaterial();
        mosaic.setType("background_mosaic");
        list.add(mosaic);
        for (int color : DEFAULT_COLORS) {
            ShadowMaterial material = new ShadowMaterial();
            material.setType("background_color");
            material.setColor(color);
            list.add(material);
        }
        return list;
    }
}
