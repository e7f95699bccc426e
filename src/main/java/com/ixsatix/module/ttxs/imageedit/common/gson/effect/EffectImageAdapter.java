/*
 * Maps image fills between JSON and EffectImage, reconciling a numeric or string "repeat" field
 * with the model's type and tileMode strings. Reading fills a missing type and tileMode from
 * repeat. Writing recomputes repeat from tileMode: repeat stays numeric when the model holds a
 * Number, and otherwise the tileMode string is copied. Field mapping is done by a private Gson
 * from the painter builder.
 */
package com.ixsatix.module.ttxs.imageedit.common.gson.effect;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.gdcanvasview.effects.model.EffectImage;
import com.ixsatix.painter.editor.common.gson.PainterGsonProvider;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * @ClassName EffectImageAdapter
 */
public class EffectImageAdapter implements JsonDeserializer<EffectImage>, JsonSerializer<EffectImage> {

    private final Gson gson = PainterGsonProvider.createBuilder().create();

    @Override
    public EffectImage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = (JsonObject) json;
        EffectImage image = null;

        try {
            // Failures are printed and swallowed, so the returned image may be null or only partly
            // adjusted.
            image = gson.fromJson(jsonObject.toString(), EffectImage.class);
            JsonPrimitive repeatElement = jsonObject.getAsJsonPrimitive("repeat");
            // A missing type becomes fill when repeat is numeric, and crop when repeat is absent
            // or a string.
            if (StringUtils.isEmpty(image.getType())) {
                if (repeatElement == null || !repeatElement.isNumber()) {
                    image.setType("crop");
                } else {
                    image.setType("fill");
                }
            }
            // tileMode is derived only when it is absent and a repeat value exists; an explicit
            // tileMode is kept.
            if (StringUtils.isEmpty(image.getTileMode()) && repeatElement != null) {
                String style = "repeat";
                if (repeatElement.isNumber()) {
                    int repeat = repeatElement.getAsInt();
                    // Example: repeat 1 gives repeat, 2 gives repeat-x, 3 gives repeat-y, and 0 or
                    // any other number gives no-repeat. The number is also stored back as repeat.
                    switch (repeat) {
                        case 1:
                            style = "repeat";
                            break;
                        case 2:
                            style = "repeat-x";
                            break;
                        case 3:
                            style = "repeat-y";
                            break;
                        default:
                            style = "no-repeat";
                            break;
                    }
                    image.setRepeat(repeat);
                } else {
                    style = repeatElement.getAsString();
                }
                image.setTileMode(style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public JsonElement serialize(EffectImage src, Type typeOfSrc, JsonSerializationContext context) {
        JsonParser jsonParser = new JsonParser();
        String tileMode = src.getTileMode();
        // This is the inverse mapping: repeat-x 2, repeat-y 3, repeat 1, and no-repeat or any
        // unlisted mode 0.
        if (src.getRepeat() instanceof Number) {
            int repeat = 0;
            switch (tileMode) {
                case "repeat-x":
                    repeat = 2;
                    break;
                case "repeat-y":
                    repeat = 3;
                    break;
                case "repeat":
                    repeat = 1;
                    break;
                default:
                    break;
            }
            // src is modified in place before it is written, so the caller's model changes too.
            src.setRepeat(repeat);
        } else {
            src.setRepeat(tileMode);
        }
        String srcJson = gson.toJson(src);
        return jsonParser.parse(srcJson);
    }

}
