/*
 * Reads a 3D layer transform from JSON into an AnimatableCubicTransform in one pass over an
 * object's keys. Anchor, position, scale, rotations and opacities are each handed to a dedicated
 * parser. Afterwards, defaults fill in a missing anchor, scale or opacity. Position, the three
 * rotations and start/end opacity stay null when absent. The reader may sit at the transform
 * object itself or inside an object the caller already opened; the wrapper is consumed only if it
 * was opened here.
 */
package com.airbnb.lottie.parser;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.CubicPointF;
import com.airbnb.lottie.model.animatable.AnimatableCubicPointValue;
import com.airbnb.lottie.model.animatable.AnimatableCubicScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableCubicTransform;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.ScaleXYZ;

import java.io.IOException;

public class AnimatableCubicTransformParser {
  private AnimatableCubicTransformParser() {
  }

  public static AnimatableCubicTransform parse(JsonReader reader, LottieComposition composition) throws IOException {
    // The transform may or may not be wrapped in an object.
    boolean isObject = reader.peek() == JsonToken.BEGIN_OBJECT;
    // The matching endObject below runs only when this method opened the object. When the
    // transform is unwrapped, the caller opened the enclosing object and must close it.
    if (isObject) {
      reader.beginObject();
    }

    AnimatableCubicPointValue anchorPoint = null;
    AnimatableValue<CubicPointF, CubicPointF> position = null;
    AnimatableCubicScaleValue scale = null;
    AnimatableFloatValue customRotationX = null;
    AnimatableFloatValue customRotationY = null;
    AnimatableFloatValue customRotationZ = null;
    AnimatableIntegerValue opacity = null;

    AnimatableFloatValue startOpacity = null;
    AnimatableFloatValue endOpacity = null;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "a":
          // The anchor value is nested under "k" inside its own object, and every other key there
          // is skipped. If "a" exists without "k", the anchor still counts as missing and falls
          // through to the default below.
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "k":
                anchorPoint = AnimatableCubicPointValueParser.parse(reader, composition);
                break;
              default:
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case "p":
          // Position uses split-path parsing, so it may come back as one combined animation or as
          // per-axis x/y/z animations.
          position = AnimatableCubicPointValueParser.parseSplitPath(reader, composition);
          break;
        case "s":
          scale = AnimatableValueParser.parseCubicScale(reader, composition);
          break;
        case "rx":
          customRotationX = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "ry":
          customRotationY = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "rz":
          customRotationZ = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "o":
          opacity = AnimatableValueParser.parseInteger(reader, composition);
          break;
        case "so":
          startOpacity = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "eo":
          endOpacity = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        default:
          reader.skipValue();
      }
    }
    if (isObject) {
      reader.endObject();
    }

    // A missing anchor triggers a log warning and an empty default, so the transform is still
    // built.
    if (anchorPoint == null) {
      Log.w("LOTTIE", "Layer has no transform property. You may be using an unsupported layer type such as a camera.");
      anchorPoint = new AnimatableCubicPointValue();
    }

    // Scale and opacity get default-constructed values, so callers never receive null for these
    // three properties. Position and the rotations can still be null.
    if (scale == null) {
      scale = new AnimatableCubicScaleValue(new ScaleXYZ());
    }
    if (opacity == null) {
      opacity = new AnimatableIntegerValue();
    }

    return new AnimatableCubicTransform(anchorPoint, position, scale, customRotationX, customRotationY, customRotationZ,
        opacity, startOpacity, endOpacity);

  }
}
