/*
 * Converts JSON into a CubicPointF multiplied by the given scale, through a shared singleton with
 * no state. Arrays and objects are delegated to JsonUtils. A bare number means the caller has
 * already opened an array, so three numbers are read and the rest of that array is skipped,
 * leaving its closing bracket to the caller. Any other token throws.
 */
package com.airbnb.lottie.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.model.CubicPointF;

import java.io.IOException;

public class CubicPointFParser implements ValueParser<CubicPointF> {
  public static final CubicPointFParser INSTANCE = new CubicPointFParser();

  private CubicPointFParser() {
  }

  @Override
  public CubicPointF parse(JsonReader reader, float scale) throws IOException {
    JsonToken token = reader.peek();
    if (token == JsonToken.BEGIN_ARRAY) {
      return JsonUtils.jsonToCubicPoint(reader, scale);
    } else if (token == JsonToken.BEGIN_OBJECT) {
      return JsonUtils.jsonToCubicPoint(reader, scale);
    } else if (token == JsonToken.NUMBER) {
      // Example: inside an opened array [10, 20, 30, 40] with scale 2, this gives (20, 40, 60) and
      // skips the 40. Fewer than three numbers makes nextDouble throw.
      CubicPointF point = new CubicPointF((float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale);
      while (reader.hasNext()) {
        reader.skipValue();
      }
      return point;
    } else {
      throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
  }
}
