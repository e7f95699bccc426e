/*
 * Reads an effect's property list and gathers gradient, light and drop-shadow settings into one
 * TextEffect. Each entry's "mn" name is matched exactly against a fixed name list. For listed
 * names, the "k" value inside "v" is read into a local; everything else is skipped. The type
 * passed on comes from whichever marker property was read last: gradient shape sets 0, light
 * radius 1 and shadow radius 2. It stays -1 if none appears. Shadow values depend on entry order,
 * because the color and direction are used as soon as opacity and radius arrive.
 */
package com.airbnb.lottie.parser;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.effect.TextEffect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextEffectParse {

    private TextEffectParse() {
    }

    private static final String GRADIENT_NAME = "渐变 3";
    private static final String GRADIENT_NAME_EN = "ADBE Ramp";
    private static final String START_POINT = "ADBE Ramp-0001";
    private static final String END_POINT = "ADBE Ramp-0003";
    private static final String START_COLOR = "ADBE Ramp-0002";
    private static final String END_COLOR = "ADBE Ramp-0004";
    private static final String GRADIENT_SHAPE = "ADBE Ramp-0005";

    private static final String LIGHT_NAME_EN = "ADBE Glo2";
    private static final String LIGHT_COLOR = "ADBE Glo2-0007";
    private static final String LIGHT_INTENSITY = "ADBE Glo2-0004";
    private static final String LIGHT_RADIUS = "ADBE Glo2-0003";

    private static final String SHADOW_NAME_EN = "ADBE Drop Shadow";
    private static final String SHADOW_COLOR = "ADBE Drop Shadow-0001";
    private static final String SHADOW_OPACITY = "ADBE Drop Shadow-0002";
    private static final String SHADOW_DIRECTION = "ADBE Drop Shadow-0003";
    private static final String SHADOW_RADIUS = "ADBE Drop Shadow-0004";

    /**
     * The number of degrees in a half turn; getOffset divides by it to turn degrees into radians.
     */
    private static final double PI = 180D;

    /**
     * Only these names have their "v" object read; membership is tested by exact string equality.
     * A new list is built on each call.
     */
    private static List<String> getEffectList() {
        List<String> effect = new ArrayList<>();
        effect.add(START_POINT);
        effect.add(END_POINT);
        effect.add(START_COLOR);
        effect.add(END_COLOR);
        effect.add(GRADIENT_SHAPE);

        effect.add(LIGHT_COLOR);
        effect.add(LIGHT_INTENSITY);
        effect.add(LIGHT_RADIUS);

        effect.add(SHADOW_COLOR);
        effect.add(SHADOW_OPACITY);
        effect.add(SHADOW_DIRECTION);
        effect.add(SHADOW_RADIUS);
        return effect;
    }

    /**
     * The angle is treated as degrees and measured as π minus it. Example: direction 90 with
     * distance 10 gives π/2, so cos gives about 0 and sin gives 10. Direction 180 gives 0, so cos
     * gives 10 and sin gives 0.
     */
    private static double getOffset(double radians, double distance, boolean cos) {
        double value = Math.PI - radians * Math.PI / PI;
        return distance * (cos ? Math.cos(value) : Math.sin(value));
    }

    /**
     * True only for an exact match with one of the three English effect names. TextUtils.equals
     * makes a null name return false here, because the constants are non-null.
     */
    static boolean isTextEffect(String name) {
        boolean equal = TextUtils.equals(GRADIENT_NAME_EN, name);
        equal = equal || TextUtils.equals(LIGHT_NAME_EN, name);
        equal = equal || TextUtils.equals(SHADOW_NAME_EN, name);
        return equal;
    }

    /**
     * Each value starts at 0 or null, so a property absent from the JSON reaches TextEffect as
     * zero or null.
     */
    static TextEffect parse(JsonReader reader, LottieComposition composition, String group) throws IOException {
        List<String> effectList = getEffectList();

        AnimatablePointValue startPoint = null;
        AnimatablePointValue endPoint = null;
        int startColor = 0;
        int endColor = 0;
        int shapeType = 0;
        int lightIntensity = 0;
        int lightRadius = 0;
        int[] shadowColors = new int[3];
        int shadowColor = 0;
        double shadowDirection = 0;
        double shadowRadius = 0;
        double shadowOffSetX = 0;
        double shadowOffSetY = 0;
        double shadowOpacity = 0;
        int type = -1;

        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            // Resetting the name to an empty string for each entry means a "v" that precedes "mn"
            // fails the list check and is skipped.
            String object = "";
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "mn":
                        object = reader.nextString();
                        break;
                    case "v":
                        if (!effectList.contains(object)) {
                            reader.skipValue();
                            break;
                        }
                        // Inside "v" only "k" is used; other keys are skipped.
                        reader.beginObject();
                        while (reader.hasNext()) {
                            switch (reader.nextName()) {
                                case "k":
                                    switch (object) {
                                        case START_POINT:
                                            startPoint = AnimatableValueParser.parsePointFromK(reader, composition);
                                            break;
                                        case END_POINT:
                                            endPoint = AnimatableValueParser.parsePointFromK(reader, composition);
                                            break;
                                        case START_COLOR:
                                            startColor = JsonUtils.jsonToColor(reader);
                                            break;
                                        case END_COLOR:
                                            endColor = JsonUtils.jsonToColor(reader);
                                            break;
                                        case GRADIENT_SHAPE:
                                            shapeType = reader.nextInt();
                                            type = 0;
                                            break;
                                        case LIGHT_COLOR:
                                            // The light color value is consumed but not kept; the
                                            // constructor below receives 0 in its place.
                                            reader.skipValue();
                                            break;
                                        case LIGHT_INTENSITY:
                                            lightIntensity = reader.nextInt();
                                            break;
                                        case LIGHT_RADIUS:
                                            lightRadius = reader.nextInt();
                                            type = 1;
                                            break;
                                        case SHADOW_COLOR:
                                            shadowColors = JsonUtils.jsonToColors(reader);
                                            break;
                                        case SHADOW_OPACITY:
                                            // An array here (an animated opacity) becomes 1, and
                                            // the array is skipped. A plain number is used as is.
                                            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                                shadowOpacity = 1;
                                                reader.skipValue();
                                            } else {
                                                shadowOpacity = reader.nextDouble();
                                            }
                                            // The alpha is the opacity truncated to int, and the
                                            // RGB comes from shadowColors as read so far. A shadow
                                            // color entry that appears after opacity therefore
                                            // never reaches shadowColor.
                                            shadowColor = Color.argb((int) shadowOpacity, shadowColors[0], shadowColors[1], shadowColors[2]);
                                            break;
                                        case SHADOW_DIRECTION:
                                            shadowDirection = reader.nextDouble();
                                            break;
                                        case SHADOW_RADIUS:
                                            shadowRadius = reader.nextDouble();
                                            // The offsets use the direction read so far. If radius
                                            // comes first, the direction is still 0, the angle is
                                            // π, and the offsets are (-radius, about 0).
                                            shadowOffSetX = getOffset(shadowDirection, shadowRadius, true);
                                            shadowOffSetY = getOffset(shadowDirection, shadowRadius, false);
                                            type = 2;
                                            break;
                                        default:
                                            reader.skipValue();
                                    }
                                    break;
                                default:
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endArray();
        // The doubles are narrowed to float.
        return new TextEffect(type, startPoint, endPoint, startColor, endColor, shapeType, 0, lightRadius, lightIntensity, shadowColor,
                (float) shadowOffSetX, (float) shadowOffSetY, (float) shadowRadius, (float) shadowOpacity);
    }

}
