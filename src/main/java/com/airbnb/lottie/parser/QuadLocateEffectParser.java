/*
 * Parses an effect's property list into a QuadLocateEffect with four animated points. Each array
 * entry is an object whose "mn" name decides which point its "v" value fills, matched by
 * substring. The method returns null when any point is missing. It also returns null when reading
 * fails with an IOException; that exception is printed rather than thrown, so callers must handle
 * null.
 */
package com.airbnb.lottie.parser;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.effect.QuadLocateEffect;

import java.io.IOException;

public class QuadLocateEffectParser {

    public static QuadLocateEffect parse(JsonReader reader, LottieComposition composition) {
        AnimatableValue<PointF, PointF> point1 = null;
        AnimatableValue<PointF, PointF> point2 = null;
        AnimatableValue<PointF, PointF> point3 = null;
        AnimatableValue<PointF, PointF> point4 = null;
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                // The name is reset for each entry. If "v" comes before "mn" in an entry, the name
                // is still null and the value is skipped.
                String object = null;
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "mn":
                            object = reader.nextString();
                            break;
                        case "v":
                            if (object == null) {
                                reader.skipValue();
                            } else if (object.contains("Corner Pin-0001")) {
                                point1 = AnimatablePathValueParser.parseSplitPath(reader, composition);
                            } else if (object.contains("Corner Pin-0002")) {
                                point2 = AnimatablePathValueParser.parseSplitPath(reader, composition);
                            } else if (object.contains("Corner Pin-0003")) {
                                point3 = AnimatablePathValueParser.parseSplitPath(reader, composition);
                            } else if (object.contains("Corner Pin-0004")) {
                                point4 = AnimatablePathValueParser.parseSplitPath(reader, composition);
                            } else {
                                reader.skipValue();
                            }
                            break;
                        default:
                            reader.skipValue();
                    }
                }
                reader.endObject();
            }
            reader.endArray();
            // All four points are required. A duplicate tag in a later entry overwrites the
            // earlier value.
            if (point1 == null || point2 == null || point3 == null || point4 == null) {
                return null;
            }
            return new QuadLocateEffect(point1, point2, point3, point4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
