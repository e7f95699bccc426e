/*
 * Parses 3D point values (x, y, z) from Lottie JSON into animatable values, scaling each
 * coordinate by the display density from Utils.dpScale(). parse accepts either a JSON array or a
 * single static point; the array goes through KeyframeParser with CubicPointFParser as the value
 * reader. parseSplitPath reads a position object that holds either a combined "k" animation or
 * separate "x", "y" and "z" float animations, and it prefers the combined one. String values in
 * the split dimensions are expressions: they are skipped, and the composition gets one warning per
 * object.
 */
package com.airbnb.lottie.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.CubicPointF;
import com.airbnb.lottie.model.animatable.AnimatableCubicPointValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionCubicPointValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnimatableCubicPointValueParser {

  private AnimatableCubicPointValueParser() {
  }

  public static AnimatableCubicPointValue parse(JsonReader reader, LottieComposition composition) throws IOException {
    List<Keyframe<CubicPointF>> keyframes = new ArrayList<>();

    // An array is read element by element through KeyframeParser; any other token is read directly
    // as one static point.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
      reader.beginArray();
      while (reader.hasNext()) {
        // Each element is passed to KeyframeParser with a flag that is true only when it starts
        // with an object.
        final boolean hasNestedPoint = reader.peek() == JsonToken.BEGIN_OBJECT;
        Keyframe<CubicPointF> keyframe =
            KeyframeParser.parse(reader, composition, Utils.dpScale(), CubicPointFParser.INSTANCE, hasNestedPoint);

        keyframes.add(keyframe);
      }
      reader.endArray();
      // This runs only after the closing bracket, so every parsed keyframe is already in the list.
      KeyframesParser.setEndFrames(keyframes);
    } else {
      // The static point is wrapped in one keyframe, so both branches build the value from the
      // same kind of list.
      keyframes.add(new Keyframe<>(JsonUtils.jsonToCubicPoint(reader, Utils.dpScale())));
    }

    return new AnimatableCubicPointValue(keyframes);
  }

  /**
   * If "k" is present, its value is returned and any x/y/z values parsed alongside it are dropped.
   * If none of the four keys appear, the result is a split value whose three dimensions are all
   * null.
   */
  static AnimatableValue<CubicPointF, CubicPointF> parseSplitPath(
      JsonReader reader, LottieComposition composition) throws IOException {
    AnimatableCubicPointValue pathAnimation = null;
    AnimatableFloatValue xAnimation = null;
    AnimatableFloatValue yAnimation = null;
    AnimatableFloatValue zAnimation = null;

    boolean hasExpression = false;
    reader.beginObject();
    while (reader.peek() != JsonToken.END_OBJECT) {
      switch (reader.nextName()) {
        case "k":
          pathAnimation = parse(reader, composition);
          break;
        case "x":
          // A string in a dimension is an expression. Skipping it leaves that dimension null but
          // still consumes the token, so the object loop stays aligned.
          if (reader.peek() == JsonToken.STRING) {
            reader.skipValue();
            hasExpression = true;
          } else {
            xAnimation = AnimatableValueParser.parseFloat(reader, composition);
          }
          break;
        case "y":
          if (reader.peek() == JsonToken.STRING) {
            reader.skipValue();
            hasExpression = true;
          } else {
            yAnimation = AnimatableValueParser.parseFloat(reader, composition);
          }
          break;
        case "z":
          if (reader.peek() == JsonToken.STRING) {
            reader.skipValue();
            hasExpression = true;
          } else {
            zAnimation = AnimatableValueParser.parseFloat(reader, composition);
          }
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();

    if (hasExpression) {
      composition.addWarning("Lottie doesn't support expressions.");
    }

    if (pathAnimation != null) {
      return pathAnimation;
    }

    return new AnimatableSplitDimensionCubicPointValue(xAnimation, yAnimation, zAnimation);
  }
}
