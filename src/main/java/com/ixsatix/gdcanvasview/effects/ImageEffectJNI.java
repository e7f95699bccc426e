package com.ixsatix.gdcanvasview.effects;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.ixsatix.gdcanvasview.effects.model.EffectOffset;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.effects.model.EffectShadowBase;
import com.ixsatix.gdcanvasview.effects.model.EffectStroke;
import com.ixsatix.gdcanvasview.effects.model.ImageEffect;

import java.util.List;

/**
 * Bounds of an image with its effects, as the effect renderer draws them: each enabled effect is
 * the image moved by its offset, grown by its stroke and by its outer shadow (offset, blur and
 * spread); enabled outer shadows of the shadow list grow it the same way. Inset shadows stay
 * inside the image.
 */
public class ImageEffectJNI {

    /**
     * @return the drawn area relative to the image's top-left corner, e.g. (-4, -4, 104, 104) for a
     * 100 x 100 image with a 4 px stroke
     */
    public static RectF fastComputeBounds(float width, float height,
                                          @Nullable List<ImageEffect> imageEffects,
                                          @Nullable List<? extends EffectShadowBase> shadows) {
        RectF image = new RectF(0, 0, width, height);
        RectF bounds = new RectF(image);
        if (imageEffects != null) {
            for (ImageEffect effect : imageEffects) {
                if (effect == null || !effect.isEnable()) {
                    continue;
                }
                RectF layer = new RectF(image);
                EffectOffset offset = effect.getOffset();
                if (offset != null && offset.isEnable()) {
                    layer.offset(offset.getX(), offset.getY());
                }
                EffectStroke stroke = effect.getStroke();
                if (stroke != null && stroke.isEnable() && stroke.getWidth() > 0) {
                    layer.inset(-stroke.getWidth(), -stroke.getWidth());
                }
                bounds.union(layer);
                unionShadow(bounds, layer, effect.getShadow());
            }
        }
        if (shadows != null) {
            for (EffectShadowBase shadow : shadows) {
                if (shadow instanceof EffectShadow) {
                    unionShadow(bounds, image, (EffectShadow) shadow);
                }
            }
        }
        return bounds;
    }

    private static void unionShadow(RectF bounds, RectF source, @Nullable EffectShadow shadow) {
        if (shadow == null || !shadow.isEnable() || shadow.isInset()) {
            return;
        }
        RectF cast = new RectF(source);
        cast.offset(shadow.getOffsetX(), shadow.getOffsetY());
        float grow = Math.max(0, shadow.getBlur()) + Math.max(0, shadow.getSpread());
        cast.inset(-grow, -grow);
        bounds.union(cast);
    }
}
