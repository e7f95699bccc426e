/*
 * Converts painter elements to and from JSON. Reading uses the shared Gson from
 * ElementGsonProvider, while writing builds a new Gson on each call that skips three fields by
 * name.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import com.ixsatix.painter.core.model.BaseElement;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

public class ElementJsonHelper {
    public static BaseElement fromJson(String str) {
        return ElementGsonProvider.getGson().fromJson(str, BaseElement.class);
    }

    // Serializes the element without its render-only fields; NaN or infinite values (see
    // ElementTransform.isNaN) are written as such instead of failing the whole element
    public static String toJson(BaseElement baseElement) {
        return new GsonBuilder().serializeSpecialFloatingPointValues().setExclusionStrategies(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                // Fields are matched only by name, in any class of the object graph, so a nested
                // object's markType field is dropped too.
                if ("markType".equals(fieldAttributes.getName()) || "textRenderType".equals(fieldAttributes.getName()) || "textRect".equals(fieldAttributes.getName())) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> cls) {
                return false;
            }
        }).create().toJson(baseElement);
    }
}
