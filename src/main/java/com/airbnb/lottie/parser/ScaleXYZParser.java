/*
 * Reads a three-axis scale given in percent, as an array or as bare numbers inside an array the
 * caller already opened, and converts each axis to a fraction multiplied by the given scale.
 */
package com.airbnb.lottie.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.value.ScaleXYZ;

import java.io.IOException;

public class ScaleXYZParser implements ValueParser<ScaleXYZ> {

  public static final ScaleXYZParser INSTANCE = new ScaleXYZParser();

  private ScaleXYZParser() {
  }

  @Override
  public ScaleXYZ parse(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;

    if (isArray) {
      reader.beginArray();
    }

    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();
    float z = (float) reader.nextDouble();

    // Values beyond the third are skipped; fewer than three make nextDouble throw.
    while (reader.hasNext()) {
      reader.skipValue();
    }

    if (isArray) {
      reader.endArray();
    }

    // Example: [50, 100, 200] with scale 1 gives (0.5, 1, 2).
    return new ScaleXYZ(x / 100 * scale, y / 100 * scale, z / 100 * scale);
  }
}
