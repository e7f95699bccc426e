/*
 * Reads a tint effect's property list into a TintEffect made of two animated colors and an
 * animated intensity. Each entry's "mn" name picks where its "v" value goes, matched exactly
 * against the three name constants. Unknown names are skipped. The method returns null unless all
 * three values are found.
 */
package com.airbnb.lottie.parser;

import android.text.TextUtils;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.effect.TintEffect;

import java.io.IOException;

public class TintParse {

    private TintParse() {
    }

    /**
     * These are compared in a switch, so a name must equal one of them exactly, including case.
     */
    public static final String FIRST_COLOR = "ADBE Tint-0001";
    public static final String SECOND_COLOR = "ADBE Tint-0002";
    public static final String INTENSITY = "ADBE Tint-0003";

    static TintEffect parse(JsonReader reader, LottieComposition composition) throws IOException {
        AnimatableColorValue firstColor = null;
        AnimatableColorValue secondColor = null;
        AnimatableFloatValue intensity = null;
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            // The name is reset for each entry. An empty name, which includes a "v" read before
            // "mn", skips the value.
            String object = "";
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "mn":
                        object = reader.nextString();
                        break;
                    case "v":
                        if (TextUtils.isEmpty(object)) {
                            reader.skipValue();
                            break;
                        }
                        switch (object) {
                            case FIRST_COLOR:
                                firstColor = AnimatableValueParser.parseColor(reader, composition);
                                break;
                            case SECOND_COLOR:
                                secondColor = AnimatableValueParser.parseColor(reader, composition);
                                break;
                            case INTENSITY:
                                intensity = AnimatableValueParser.parseFloat(reader, composition, false);
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endArray();
        // Any missing value yields null. A duplicate name in a later entry overwrites the earlier
        // value.
        if (firstColor == null || secondColor == null || intensity == null)
            return null;
        return new TintEffect(firstColor, secondColor, intensity);
    }
}
