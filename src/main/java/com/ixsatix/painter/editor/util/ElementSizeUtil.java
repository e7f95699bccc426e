/*
 * Sizes and positions editor elements and scales their visual effects. fitRect does the core
 * geometry: fitRectFromString, fitElement and fitModelToImage give it image or display sizes, then
 * either return the rectangle or copy it onto an element's bounds. Two scaleEffects overloads
 * change effect parameters in place, one for the core effect model and one for the native
 * renderer's model, and both skip the parts named in each effect's excludeScale list. fitSize sets
 * a minimum side length and is used by scaleModel. effectsEqual compares effect lists by their
 * string forms.
 */
package com.ixsatix.painter.editor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectFilling;
import com.ixsatix.painter.core.model.EffectOffset;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.core.model.EffectStroke;
import com.ixsatix.painter.core.model.ImageEffect;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.ImageElementModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ElementSizeUtil {

    /**
     * Scales the display size so its longer side becomes half of the destination's shorter side,
     * then centres it. Example: destination 1000x600 and display 250x125 give dstMinSize 600 and
     * scale 600 / 2 / 250 = 1.2. That makes the size 300x150, with offsets (1000-300)/2 = 350 and
     * (600-150)/2 = 225, so the rectangle is (350, 225, 650, 375). A square display takes the
     * height branch, which gives the same scale.
     */
    public static RectF fitRect(float dstWidth, float dstHeight, float displayWidth, float displayHeight) {
        float rawWidth = displayWidth;
        float rawHeight = displayHeight;

        float scale;
        float dstMinSize = Math.min(dstWidth, dstHeight);
        if (rawWidth > rawHeight) {
            scale = dstMinSize / 2.0f / rawWidth;
        } else {
            scale = dstMinSize / 2.0f / rawHeight;
        }
        // The offsets are computed from the scaled size, so the rectangle's centre always matches
        // the destination's centre; rawWidth and rawHeight are multiplied only afterwards.
        float offsetX = (dstWidth - rawWidth * scale) / 2.0f;
        float offsetY = (dstHeight - rawHeight * scale) / 2.0f;
        rawWidth *= scale;
        rawHeight *= scale;

        RectF rect = new RectF();
        rect.set(offsetX, offsetY, offsetX + rawWidth, offsetY + rawHeight);
        return rect;
    }

    public static RectF fitRectFromString(String url, float dstWidth, float dstHeight) {
        // An empty url returns an all-zero RectF without reading the image. Otherwise getImageSize
        // gives the width at index 0 and the height at index 1.
        if (StringUtils.isEmpty(url)) return new RectF();
        int[] size = BitmapUtils.getImageSize(url);
        return fitRect(dstWidth, dstHeight, size[0], size[1]);
    }

    public static Uri buildResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + File.separator + resId);
    }

    /**
     * Centers the element inside the destination area, keeping the aspect ratio of the display size.
     *
     * @param display displayed width and height of the element content
     */
    public static void fitElement(BaseElement element, float dstWidth, float dstHeight, float[] display) {
        // display[0] is taken as the width and display[1] as the height. The fitted rectangle
        // replaces the element's previous size and position.
        RectF rect = fitRect(dstWidth, dstHeight, display[0], display[1]);
        element.setWidth(rect.width());
        element.setHeight(rect.height());
        element.setLeft(rect.left);
        element.setTop(rect.top);
    }

    public static void fitModelToImage(ImageBoxElementModel model, String imgUrl, float dstWidth, float dstHeight) {
        // The image's pixel width and height become the display size, so the model ends up
        // centred, with its longer edge at half the destination's shorter side.
        int[] size = BitmapUtils.getImageSize(imgUrl);
        fitElement(model, dstWidth, dstHeight, new float[]{size[0], size[1]});
    }

    public static void scaleModel(ImageElementModel model, float scale) {
        // The scale does not multiply the size. It only divides the minimum-size threshold inside
        // fitSize, so a model already at or above that threshold keeps its width and height.
        float[] newSize = fitSize(model.getWidth(), model.getHeight(), scale);
        model.setWidth(newSize[0]);
        model.setHeight(newSize[1]);
    }

    /**
     * Changes every effect in place: offsets, stroke width, shadow offsets and blur, and the
     * filling image's scale are all multiplied by scale. Example with scale 2: offset (3, -1)
     * becomes (6, -2). A null or empty list does nothing.
     */
    public static void scaleEffects(List<ImageEffect> effects, float scale) {
        if (effects == null || effects.isEmpty()) {
            return;
        }
        for (ImageEffect effect : effects) {
            List<String> excludeScale = effect.getExcludeScale();
            if (excludeScale == null) {
                excludeScale = new ArrayList<>();
            }
            EffectOffset associatedValues = effect.getOffset();
            if (associatedValues != null) {
                // A part is skipped when excludeScale names it with the exact key offset, stroke,
                // shadow or filling. A missing list counts as empty.
                boolean contains = excludeScale.contains("offset");
                if (!contains) {
                    associatedValues.setX(associatedValues.getX() * scale);
                    associatedValues.setY(associatedValues.getY() * scale);
                }
            }
            EffectStroke strokeAssociatedValues = effect.getStroke();
            if (strokeAssociatedValues != null) {
                boolean contains = excludeScale.contains("stroke");
                if (!contains) {
                    strokeAssociatedValues.setWidth(strokeAssociatedValues.getWidth() * scale);
                }
            }
            EffectShadow shadowAssociatedValues = effect.getShadow();
            if (shadowAssociatedValues != null) {
                boolean contains = excludeScale.contains("shadow");
                if (!contains) {
                    shadowAssociatedValues.setOffsetX(shadowAssociatedValues.getOffsetX() * scale);
                    shadowAssociatedValues.setOffsetY(shadowAssociatedValues.getOffsetY() * scale);
                    shadowAssociatedValues.setBlur(shadowAssociatedValues.getBlur() * scale);
                }
            }
            EffectFilling fillingAssociatedValues = effect.getFilling();
            if (fillingAssociatedValues != null) {
                boolean contains = excludeScale.contains("filling");
                if (!contains) {
                    // Only the image content's scale factors change. A filling without image
                    // content is left as it is.
                    EffectFilling.ImageContent imageContent = fillingAssociatedValues.getImageContent();
                    if (imageContent != null) {
                        imageContent.setScaleX(imageContent.getScaleX() * scale);
                        imageContent.setScaleY(imageContent.getScaleY() * scale);
                    }
                }
            }
        }
    }

    /**
     * Same rules as scaleEffects for the effect model of the native renderer, which also holds an
     * inset shadow per effect and a separate shadow list. Plain shadows in that list have their
     * offsets, blur and spread scaled; advanced shadows keep their parameters.
     */
    public static void scaleEffects(List<com.ixsatix.gdcanvasview.effects.model.ImageEffect> effects,
                                    List<com.ixsatix.gdcanvasview.effects.model.EffectShadowBase> shadows, float scale) {
        if (effects != null) {
            for (com.ixsatix.gdcanvasview.effects.model.ImageEffect effect : effects) {
                // Uses the same exclusion keys as the other overload, but shadow scaling here also
                // multiplies spread.
                List<String> excludeScale = effect.getExcludeScale() != null ? effect.getExcludeScale() : new ArrayList<>();
                com.ixsatix.gdcanvasview.effects.model.EffectOffset offset = effect.getOffset();
                if (offset != null && !excludeScale.contains("offset")) {
                    offset.setX(offset.getX() * scale);
                    offset.setY(offset.getY() * scale);
                }
                com.ixsatix.gdcanvasview.effects.model.EffectStroke stroke = effect.getStroke();
                if (stroke != null && !excludeScale.contains("stroke")) {
                    stroke.setWidth(stroke.getWidth() * scale);
                }
                // The one shadow key covers both the regular and the inset shadow. scaleShadow
                // ignores a null shadow, so no null check is needed here.
                if (!excludeScale.contains("shadow")) {
                    scaleShadow(effect.getShadow(), scale);
                    scaleShadow(effect.getInsetShadow(), scale);
                }
                com.ixsatix.gdcanvasview.effects.model.EffectFilling filling = effect.getFilling();
                if (filling != null && filling.getImageContent() != null && !excludeScale.contains("filling")) {
                    filling.getImageContent().setScaleX(filling.getImageContent().getScaleX() * scale);
                    filling.getImageContent().setScaleY(filling.getImageContent().getScaleY() * scale);
                }
            }
        }
        // The separate shadow list is scaled no matter what any effect excludes, and it is handled
        // even when effects is null.
        if (shadows != null) {
            for (com.ixsatix.gdcanvasview.effects.model.EffectShadowBase shadow : shadows) {
                if (shadow instanceof com.ixsatix.gdcanvasview.effects.model.EffectShadow) {
                    scaleShadow((com.ixsatix.gdcanvasview.effects.model.EffectShadow) shadow, scale);
                }
            }
        }
    }

    private static void scaleShadow(com.ixsatix.gdcanvasview.effects.model.EffectShadow shadow, float scale) {
        if (shadow == null) {
            return;
        }
        shadow.setOffsetX(shadow.getOffsetX() * scale);
        shadow.setOffsetY(shadow.getOffsetY() * scale);
        shadow.setBlur(shadow.getBlur() * scale);
        shadow.setSpread(shadow.getSpread() * scale);
    }

    /**
     * Two lists are equal when they are the same reference, or when they have the same size and
     * each pair at the same index has equal toString output. Order matters, and equality reaches
     * only as far as toString shows each effect's fields.
     */
    public static boolean effectsEqual(List<ImageEffect> effects, List<ImageEffect> effects2) {
        if (effects == effects2) {
            return true;
        }
        if (effects == null || effects2 == null) {
            return false;
        }
        if (effects.size() != effects2.size()) {
            return false;
        }
        int size = effects.size();

        for (int i = 0; i < size; i++) {
            ImageEffect e1 = effects.get(i);
            ImageEffect e2 = effects2.get(i);

            boolean equals = TextUtils.equals(e1.toString(), e2.toString());
            if (!equals) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets a minimum side length dim, taken from EditGuard's getSelectedCount value divided by
     * scale. If either side is below dim, the smaller side becomes dim and the other side follows
     * the aspect ratio. Otherwise the size is returned unchanged. Example: 10x20 with dim 30 gives
     * ratio 0.5, width 30 and height 30 / 0.5 = 60.
     */
    public static float[] fitSize(float width, float height, float scale) {
        float dim = EditGuard.getInstance().getSelectedCount() / scale;
        float ratio = width / height;
        if (width < dim || height < dim) {
            if (width < height) {
                //固定width，height根据图片宽高比计算
                width = dim;
                height = width / ratio;
            } else {
                // Here height is the smaller or equal side, so it becomes dim and width keeps the
                // ratio: 40x20 with dim 30 gives 60x30.
                width = dim * ratio;
                height = dim;
            }
            return new float[]{width, height};
        }
        return new float[]{width, height};
    }
}
