/*
 * Turns a JSON value into a string-to-string map, and accepts either a JSON array or a JSON
 * object. An array becomes a map keyed by each element's decimal index. Any other value goes to a
 * private Gson instance that has FixedInt2DoubleMapDeserializer registered for HashMap<String,
 * Object>.
 */
package com.ixsatix.painter.editor.common.gson;

import com.ixsatix.foundations.sdk.json.FixedInt2DoubleMapDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class Array2MapCompatDeserializer implements JsonDeserializer<HashMap<String, String>> {
  /**
   * Built once per deserializer instance and used only for the non-array branch.
   */
  private final Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
  }.getType(), new FixedInt2DoubleMapDeserializer()).create();
  private final Type mapType = new TypeToken<HashMap<String, String>>() {
  }.getType();

  @Override
  public HashMap<String, String> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
    HashMap<String, String> result = new HashMap<>();
    if (jsonElement.isJsonArray()) {
      // An array is turned into a map keyed by the element index
      JsonArray array = jsonElement.getAsJsonArray();
      for (int i = 0; i < array.size(); i++) {
        // For example, ["a","b"] yields {"0":"a","1":"b"}. getAsString expects primitive elements.
        result.put(String.valueOf(i), array.get(i).getAsString());
      }
      return result;
    }
    // Decoded with the private gson and not with the passed context, so objects get the field
    // types of mapType.
    return gson.fromJson(jsonElement, mapType);
  }
}
