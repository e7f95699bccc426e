/*
 * Lottie 2.8.0's JsonUtils (Apache License 2.0), patched for the modified Lottie of this app: colour components as an array (jsonToColors) and 3D points (jsonToCubicPoint).
 */
package com.airbnb.lottie.parser;

import android.graphics.Color;
import android.graphics.PointF;
import androidx.annotation.ColorInt;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.model.CubicPointF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class JsonUtils {
  private JsonUtils() {
  }

  /**
   * [r,g,b]
   */
  @ColorInt static int jsonToColor(JsonReader reader) throws IOException {
    // Each component is a 0..1 fraction scaled to 0..255 and truncated, so [1, 0.5, 0] gives (255,
    // 127, 0). A fourth value or any later one is skipped, and alpha is always 255.
    reader.beginArray();
    int r = (int) (reader.nextDouble() * 255);
    int g = (int) (reader.nextDouble() * 255);
    int b = (int) (reader.nextDouble() * 255);
    while (reader.hasNext()) {
      reader.skipValue();
    }
    reader.endArray();
    return Color.argb(255, r, g, b);
  }

  /**
   * [r,g,b] with components 0..1, as {r, g, b} in 0..255.
   */
  static int[] jsonToColors(JsonReader reader) throws IOException {
    reader.beginArray();
    int[] colors = new int[3];
    // Reads at most three components, and a short array leaves the rest at 0, so [1, 0.5] gives
    // {255, 127, 0}. Further values are skipped by the loop below so that endArray finds the
    // closing bracket.
    for (int i = 0; i < colors.length && reader.hasNext(); i++) {
      colors[i] = (int) (reader.nextDouble() * 255);
    }
    while (reader.hasNext()) {
      reader.skipValue();
    }
    reader.endArray();
    return colors;
  }

  /**
   * A 3D point from [x,y,z] or {"x":..,"y":..,"z":..}; a missing z is 0.
   */
  static CubicPointF jsonToCubicPoint(JsonReader reader, float scale) throws IOException {
    float x = 0f;
    float y = 0f;
    float z = 0f;
    // In the object form, x, y and z are looked up by name through valueFromObject, so each may be
    // a number or an array whose first element is used. In the array form, x and y are required
    // and z is read only when the third token is a number.
    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "x":
            x = valueFromObject(reader);
            break;
          case "y":
            y = valueFromObject(reader);
            break;
          case "z":
            z = valueFromObject(reader);
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();
    } else {
      reader.beginArray();
      x = (float) reader.nextDouble();
      y = (float) reader.nextDouble();
      if (reader.peek() == JsonToken.NUMBER) {
        z = (float) reader.nextDouble();
      }
      while (reader.hasNext()) {
        reader.skipValue();
      }
      reader.endArray();
    }
    // The scale multiplies all three axes, z included.
    return new CubicPointF(x * scale, y * scale, z * scale);
  }

  static List<PointF> jsonToPoints(JsonReader reader, float scale) throws IOException {
    List<PointF> points = new ArrayList<>();

    reader.beginArray();
    // The loop reads one inner array per point. jsonToPoint then sees a NUMBER token and uses
    // jsonNumbersToPoint, which stops at that inner array's end and leaves it for the endArray
    // here. For example, [[1,2],[3,4]] at scale 2 gives (2,4) and (6,8).
    while (reader.peek() == JsonToken.BEGIN_ARRAY) {
      reader.beginArray();
      points.add(jsonToPoint(reader, scale));
      reader.endArray();
    }
    reader.endArray();
    return points;
  }

  static PointF jsonToPoint(JsonReader reader, float scale) throws IOException {
    // The next token picks the form: bare numbers inside an array the caller has already opened, a
    // whole array, or an object with x and y keys. Any other token throws.
    switch (reader.peek()) {
      case NUMBER: return jsonNumbersToPoint(reader, scale);
      case BEGIN_ARRAY: return jsonArrayToPoint(reader, scale);
      case BEGIN_OBJECT: return jsonObjectToPoint(reader, scale);
      default: throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
    }
  }

  private static PointF jsonNumbersToPoint(JsonReader reader, float scale) throws IOException {
    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();
    // Skips any extra values but does not consume the closing bracket, because the caller opened
    // the array and must close it.
    while (reader.hasNext()) {
      reader.skipValue();
    }
    return new PointF(x * scale, y * scale);
  }

  private static PointF jsonArrayToPoint(JsonReader reader, float scale) throws IOException {
    float x;
    float y;
    reader.beginArray();
    x = (float) reader.nextDouble();
    y = (float) reader.nextDouble();
    // Inside an array this stop condition matches hasNext, so values after x and y, such as a z,
    // are skipped before endArray.
    while (reader.peek() != JsonToken.END_ARRAY) {
      reader.skipValue();
    }
    reader.endArray();
    return new PointF(x * scale, y * scale);
  }

  /**
   * A key that is absent leaves that coordinate at 0 before scaling.
   */
  private static PointF jsonObjectToPoint(JsonReader reader, float scale) throws IOException {
    float x = 0f;
    float y = 0f;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "x":
          x = valueFromObject(reader);
          break;
        case "y":
          y = valueFromObject(reader);
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return new PointF(x * scale, y * scale);
  }

  /**
   * A number is returned as is, and for an array only the first element is used, so [12, 3] gives
   * 12. Any other token throws IllegalArgumentException.
   */
  static float valueFromObject(JsonReader reader) throws IOException {
    JsonToken token = reader.peek();
    switch (token) {
      case NUMBER:
        return (float) reader.nextDouble();
      case BEGIN_ARRAY:
        reader.beginArray();
        float val = (float) reader.nextDouble();
        while (reader.hasNext()) {
          reader.skipValue();
        }
        reader.endArray();
        return val;
      default:
        throw new IllegalArgumentException("Unknown value for token of type " + token);
    }
  }
}
