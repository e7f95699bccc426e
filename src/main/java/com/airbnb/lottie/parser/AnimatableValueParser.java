/*
 * Lottie 2.8.0's AnimatableValueParser (Apache License 2.0), patched for the modified Lottie of this app: points read from a "k" content (parsePointFromK) and 3D scales (parseCubicScale).
 */
package com.airbnb.lottie.parser;

import androidx.annotation.Nullable;
import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableCubicScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.animatable.AnimatableTextFrame;
import com.airbnb.lottie.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that read a JSON value into a list of keyframes and wrap it in the typed
 * animatable value for that property. Each helper pairs a value parser with a scale factor.
 * Positions, shape data and, by default, floats are multiplied by Utils.dpScale(), while integers,
 * scales, 3D scales, colors, gradients and text documents use a factor of 1. parsePointFromK
 * builds its keyframes itself with KeyframeParser; every other helper goes through
 * KeyframesParser.parse.
 */
public class AnimatableValueParser {
  /**
   * Holds only static methods, so no instance is ever created.
   */
  private AnimatableValueParser() {
  }

  public static AnimatableFloatValue parseFloat(
      JsonReader reader, LottieComposition composition) throws IOException {
    return parseFloat(reader, composition, true);
  }

  /**
   * isDp false keeps numbers as they are in the file. True multiplies them by dpScale, so 10
   * becomes 30 at dpScale 3.
   */
  public static AnimatableFloatValue parseFloat(
      JsonReader reader, LottieComposition composition, boolean isDp) throws IOException {
    return new AnimatableFloatValue(
        parse(reader, isDp ? Utils.dpScale() : 1f, composition, FloatParser.INSTANCE));
  }

  static AnimatableIntegerValue parseInteger(
      JsonReader reader, LottieComposition composition) throws IOException {
    return new AnimatableIntegerValue(parse(reader, composition, IntegerParser.INSTANCE));
  }

  static AnimatablePointValue parsePoint(
      JsonReader reader, LottieComposition composition) throws IOException {
    return new AnimatablePointValue(
        parse(reader, Utils.dpScale(), composition, PointFParser.INSTANCE));
  }

  static AnimatableScaleValue parseScale(
      JsonReader reader, LottieComposition composition) throws IOException {
    return new AnimatableScaleValue(parse(reader, composition, ScaleXYParser.INSTANCE));
  }

  /**
   * A point value read from the content of a "k" key (a static [x,y] or a list of keyframes),
   * where parsePoint reads the object that holds "k".
   */
  static AnimatablePointValue parsePointFromK(
      JsonReader reader, LottieComposition composition) throws IOException {
    List<Keyframe<PointF>> keyframes = new ArrayList<>();
    float scale = Utils.dpScale();
    // The array branch covers both a static point and a list of keyframes.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
      reader.beginArray();
      // A number right after the opening bracket means a static point. The reader is already
      // inside the array, so the point parser reads the bare numbers, and endArray closes the
      // array afterwards.
      if (reader.peek() == JsonToken.NUMBER) {
        keyframes.add(KeyframeParser.parse(reader, composition, scale, PointFParser.INSTANCE, false));
      } else {
        // Otherwise each element is a keyframe object and is parsed as animated.
        while (reader.hasNext()) {
          keyframes.add(KeyframeParser.parse(reader, composition, scale, PointFParser.INSTANCE, true));
        }
      }
      reader.endArray();
    } else {
      // A value that is not an array is read as a single static keyframe.
      keyframes.add(KeyframeParser.parse(reader, composition, scale, PointFParser.INSTANCE, false));
    }
    // End frames are filled in only when at least one keyframe was read.
    if (!keyframes.isEmpty()) {
      KeyframesParser.setEndFrames(keyframes);
    }
    return new AnimatablePointValue(keyframes);
  }

  /**
   * A 3D scale ("s" of a 3D layer's transform), in percent in the file.
   */
  static AnimatableCubicScaleValue parseCubicScale(
      JsonReader reader, LottieComposition composition) throws IOException {
    // No dp scaling, so the percentages stay as they are in the file.
    return new AnimatableCubicScaleValue(parse(reader, composition, ScaleXYZParser.INSTANCE));
  }

  static AnimatableShapeValue parseShapeData(
      JsonReader reader, LottieComposition composition) throws IOException {
    return new AnimatableShapeValue(
        parse(reader, Utils.dpScale(), composition, ShapeDataParser.INSTANCE));
  }

  static AnimatableTextFrame parseDocumentData(
      JsonReader reader, LottieComposition composition) throws IOException {
    return new AnimatableTextFrame(parse(reader, composition, DocumentDataParser.INSTANCE));
  }

  static AnimatableColorValue parseColor(
      JsonReader reader, LottieComposition composition) throws IOException {
    return new AnimatableColorValue(parse(reader, composition, ColorParser.INSTANCE));
  }

  static AnimatableGradientColorValue parseGradientColor(
      JsonReader reader, LottieComposition composition, int points) throws IOException {
    return new AnimatableGradientColorValue(
        parse(reader, composition, new GradientColorParser(points)));
  }

  /**
   * Will return null if the animation can't be played such as if it has expressions.
   */
  @Nullable private static <T> List<Keyframe<T>> parse(JsonReader reader,
      LottieComposition composition, ValueParser<T> valueParser) throws IOException {
    // Same as the scaled variant with a factor of 1, so the values stay as they are in the file.
    return KeyframesParser.parse(reader, composition, 1, valueParser);
  }

  /**
   * Will return null if the animation can't be played such as if it has expressions.
   */
  @Nullable private static <T> List<Keyframe<T>> parse(JsonReader reader, float scale,
      LottieComposition composition, ValueParser<T> valueParser) throws IOException {
    return KeyframesParser.parse(reader, composition, scale, valueParser);
  }
}
