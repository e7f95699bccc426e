/*
 * Gathers the colors used by text elements, either as a key-to-value map for one element, a list
 * or the whole canvas, or as ToolItem rows for a color editor, and merges rows with equal colors.
 * Keys come from ColorKeyUtils with type codes: 1 background, 2 border, 31 effect stroke, 32
 * effect shadow, 33 effect filling, 34 plain text color. Codes 31–33 carry the effect index, and
 * 34 always uses index 0. The map and item builders test the same conditions, so an item's key
 * matches its map entry. Elements that are not TextElementModel contribute nothing.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.imageedit.text.edit.model.ToolItem;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.TextElementModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextColorUtils {

    public static HashMap<String, Object> collectElementColors(BaseElement element) {
        HashMap<String, Object> colorMap = new HashMap<>();

        if (element instanceof TextElementModel) {
            TextElementModel textModel = (TextElementModel) element;
            long identify = textModel.getIdentify();
            // When the background effect is usable, only a usable gradient is recorded, and
            // nothing if the gradient is unusable. Otherwise a non-empty plain color is recorded.
            // Both cases use key type 1.
            if (textModel.isBackgroundEffectCanUse()) {
                if (textModel.isBackgroundGradientCanUse()) {
                    colorMap.put(ColorKeyUtils.buildKey(identify, 1), textModel.getBackgroundGradient());
                }
            } else if (!TextUtils.isEmpty(textModel.getBackgroundColor())) {
                colorMap.put(ColorKeyUtils.buildKey(identify, 1), textModel.getBackgroundColor());
            }

            if (textModel.isBorderShow()) {
                colorMap.put(ColorKeyUtils.buildKey(identify, 2), textModel.getBorder().getColor());
            }

            if (textModel.getTextEffects() != null && textModel.getTextEffects().size() > 0) {
                // Effects are visited in order, so a later entry overwrites an earlier one with
                // the same key.
                for (int i = 0; i < textModel.getTextEffects().size(); ++i) {
                    TextElementModel.TextEffect textEffect = textModel.getTextEffects().get(i);
                    if (textEffect.isEnable()) {
                        if (textEffect.getStroke() != null && textEffect.getStroke().isEnable()) {
                            colorMap.put(ColorKeyUtils.buildKeyWithIndex(identify, 31, i), textEffect.getStroke().getColor());
                        }
                        if (textEffect.getShadows() != null && textEffect.getShadows().size() > 0) {
                            // All enabled shadows of one effect share the key for type 32 and
                            // index i, so only the last one's color stays in the map.
                            for (EffectShadow effectShadow : textEffect.getShadows()) {
                                if (effectShadow != null && effectShadow.isEnable()) {
                                    colorMap.put(ColorKeyUtils.buildKeyWithIndex(identify, 32, i), effectShadow.getColor());
                                }
                            }
                        }
                        if (textEffect.getFilling() != null && textEffect.getFilling().isEnable()) {
                            // Filling type 0 stores a color, type 2 a gradient and type 1 image
                            // content; other types add nothing.
                            if (textEffect.getFilling().getType() == 0) {
                                colorMap.put(ColorKeyUtils.buildKeyWithIndex(identify, 33, i), textEffect.getFilling().getColor());
                            } else if (textEffect.getFilling().getType() == 2) {
                                colorMap.put(ColorKeyUtils.buildKeyWithIndex(identify, 33, i), textEffect.getFilling().getGradient());
                            } else if (textEffect.getFilling().getType() == 1) {
                                colorMap.put(ColorKeyUtils.buildKeyWithIndex(identify, 33, i), textEffect.getFilling().getImageContent());
                            }
                        } else {
                            // Every enabled effect without an enabled filling writes the text
                            // color under the same key, type 34 with index 0.
                            colorMap.put(ColorKeyUtils.buildKeyWithIndex(identify, 34, 0), textModel.getColor());
                        }
                    }
                }
            } else {
                // With no effects, only the plain text color is recorded.
                colorMap.put(ColorKeyUtils.buildKeyWithIndex(identify, 34, 0), textModel.getColor());
            }
        }
        return colorMap;
    }

    public static HashMap<String, Object> collectCanvasColors(PainterEditor painterEditor) {
        return collectElementListColors(painterEditor.getAllElements2(true));
    }

    public static HashMap<String, Object> collectElementListColors(List<BaseElement> elementList) {
        HashMap<String, Object> colorMap = new HashMap<>();

        // elementList must be non-null. Entries from later elements replace equal keys from
        // earlier ones.
        if (elementList.size() > 0) {
            for (BaseElement element : elementList) {
                colorMap.putAll(collectElementColors(element));
            }
        }
        return colorMap;
    }


    /**
     * The first ToolItem argument is the color value and the second a kind code: 0 background, 1
     * text color, 2 border, 3 effect stroke, 4 shadow, 5 filling. The last argument is the edited
     * object, or null for background and text color.
     */
    public static List<ToolItem> buildColorItems(TextElementModel elementModel) {
        List<ToolItem> colorItems = new ArrayList<>();

        long identify = elementModel.getIdentify();

        if (elementModel.isBackgroundEffectCanUse()) {
            if (elementModel.isBackgroundGradientCanUse()) {
                colorItems.add(new ToolItem(elementModel.getBackgroundGradient(), 0, elementModel.getBackgroundColor(), ColorKeyUtils.buildKey(identify, 1), null));
            }
        } else {
            if (StringUtils.isNotEmpty(elementModel.getBackgroundColor())) {
                // The background is shown as a normalized color string, while the raw string is
                // passed as the third argument.
                colorItems.add(new ToolItem(ColorConverter.normalizeColorString(elementModel.getBackgroundColor()), 0, elementModel.getBackgroundColor(), ColorKeyUtils.buildKey(identify, 1), null));
            }
        }
        if (elementModel.isBorderShow()) {
            colorItems.add(new ToolItem(elementModel.getBorder().getColor(), 2, elementModel.getBorder().getColor(), ColorKeyUtils.buildKey(identify, 2), elementModel.getBorder()));
        }
        if (elementModel.getTextEffects() != null && elementModel.getTextEffects().size() > 0) {
            // Effects are walked from last to first, so the items list the top effect first,
            // unlike the map.
            for (int i = elementModel.getTextEffects().size() - 1; i >= 0; --i) {
                TextElementModel.TextEffect textEffect = elementModel.getTextEffects().get(i);
                if (textEffect.isEnable()) {
                    if (textEffect.getStroke() != null && textEffect.getStroke().isEnable()) {
                        String key = ColorKeyUtils.buildKeyWithIndex(identify, 31, i);
                        colorItems.add(new ToolItem(textEffect.getStroke().getColor(), 3, textEffect.getStroke().getColor(), key, textEffect.getStroke()));
                    }
                    if (textEffect.getShadows() != null && textEffect.getShadows().size() > 0) {
                        // Unlike the map, each enabled shadow gets its own item, even though they
                        // share one key.
                        for (EffectShadow effectShadow : textEffect.getShadows()) {
                            if (effectShadow != null && effectShadow.isEnable()) {
                                String key = ColorKeyUtils.buildKeyWithIndex(identify, 32, i);
                                colorItems.add(new ToolItem(effectShadow.getColor(), 4, effectShadow.getColor(), key, effectShadow));
                            }
                        }
                    }
                    if (textEffect.getFilling() != null && textEffect.getFilling().isEnable()) {
                        String key = ColorKeyUtils.buildKeyWithIndex(identify, 33, i);
                        if (textEffect.getFilling().getType() == 0) {
                            // Filling items pass the element's text color as the third argument,
                            // not the filling value.
                            colorItems.add(new ToolItem(textEffect.getFilling().getColor(), 5, elementModel.getColor(), key, textEffect.getFilling()));
                        } else if (textEffect.getFilling().getType() == 2) {
                            colorItems.add(new ToolItem(textEffect.getFilling().getGradient(), 5, elementModel.getColor(), key, textEffect.getFilling()));
                        } else if (textEffect.getFilling().getType() == 1) {
                            colorItems.add(new ToolItem(textEffect.getFilling().getImageContent(), 5, elementModel.getColor(), key, textEffect.getFilling()));
                        }
                    } else {
                        // An empty text color is shown as opaque black, but the raw, possibly
                        // empty, color is still passed. Each effect without a filling adds such an
                        // item, so duplicates with the same key can occur.
                        String text_color = TextUtils.isEmpty(elementModel.getColor()) ? "#FF000000" : elementModel.getColor();
                        colorItems.add(new ToolItem(text_color, 1, elementModel.getColor(), ColorKeyUtils.buildKeyWithIndex(identify, 34, 0), null));
                    }
                }
            }
        } else {
            String text_color = TextUtils.isEmpty(elementModel.getColor()) ? "#FF000000" : elementModel.getColor();
            colorItems.add(new ToolItem(text_color, 1, elementModel.getColor(), ColorKeyUtils.buildKeyWithIndex(identify, 34, 0), null));
        }

        return colorItems;
    }

    // Items whose String tags match (ignoring case) are merged into one item holding all their indexes
    public static List<ToolItem> mergeSameColorItems(List<ToolItem> colorItems) {
        List<ToolItem> uniqueItems = new ArrayList<>();
        // Marks items already absorbed into an earlier group, so each input item ends up in
        // exactly one merged item.
        SparseBooleanArray indexCheckState = new SparseBooleanArray();
        for (int i = 0; i < colorItems.size(); i++) {
            indexCheckState.put(i, false);
        }

        for (int i = 0; i < colorItems.size(); i++) {
            ToolItem colorItem = colorItems.get(i);
            Object tag = colorItem.getTag();
            if (indexCheckState.get(i)) {
                continue;
            }

            indexCheckState.put(i, true);

            // The merged item is built from tag, title and subtitle only. It refers back to the
            // original items through the index list.
            ToolItem uniqueItem = new ToolItem(colorItem.getTag(), colorItem.getTitle(), colorItem.getSubtitle());
            List<Integer> sameColorItemIndex = new ArrayList<>();
            sameColorItemIndex.add(i);
            // Items with non-String tags are never merged and each becomes its own item. Example:
            // tags "#ff0000", "#FF0000", "#00ff00" give two items, with indexes [0,1] and [2].
            if (tag instanceof String) {
                for (int j = i + 1; j < colorItems.size(); j++) {
                    if (indexCheckState.get(j)) {
                        continue;
                    }
                    Object tag2 = colorItems.get(j).getTag();
                    if (tag2 instanceof String) {
                        if (((String) tag).equalsIgnoreCase((String) tag2)) {
                            sameColorItemIndex.add(j);
                            indexCheckState.put(j, true);
                        }
                    }
                }
            }
            // Indexes are positions in the input list, in ascending order.
            uniqueItem.setIndexes(sameColorItemIndex);
            uniqueItems.add(uniqueItem);
        }
        return uniqueItems;
    }
}
