/*
 * Gson-based JsonHelper in which one shared Gson, built with number adapters for Integer, Double
 * and Long and their primitives, serves most methods. fromJson, toJsonNulls and toJsonPlain build
 * their own Gson on each call instead. Nearly every method catches its exceptions, prints the
 * stack trace and returns a fallback such as null, an empty string or false. Empty input is
 * normalised before parsing: "" or "[]" becomes "{}" for object parsing, and "" or "{}" becomes
 * "[]" for list parsing.
 */
package com.ixsatix.foundations.sdk.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonJsonHelper extends JsonHelper {

    private GsonJsonHelper() {

    }

    /**
     * Shared Gson used by toJson, toJsonList, fromJsonSafe, fromJsonToMap, toJsonObject and
     * fromJsonList.
     */
    private Gson gson;

    {
        // Runs at construction, before the private constructor's body; the same adapter is
        // registered for each boxed and primitive number type so int and Integer fields
        // deserialise alike.
        gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(int.class, new IntegerAdapter())
                .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(Long.class, new LongGsonAdapter())
                .registerTypeAdapter(long.class, new LongGsonAdapter())
                .create();
    }

    public static GsonJsonHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String serialize(Object object) {
        // Falls back to an empty-object string when gson is null, which toJsonObject then parses
        // into an empty JSONObject.
        return gson != null ? gson.toJson(object) : "{}";
    }


    static class InstanceHolder {
        static final GsonJsonHelper INSTANCE = new GsonJsonHelper();
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        // Built fresh on every call with the number adapters plus a deserializer for
        // HashMap<String, Object>; it is built outside the try, so a failure here propagates
        // instead of returning null.
        Gson localGson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(int.class, new IntegerAdapter())
                .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(Long.class, new LongGsonAdapter())
                .registerTypeAdapter(long.class, new LongGsonAdapter())
                .registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
                }.getType(), new JsonDeserializer() {
                    // Primitive values are stored unwrapped, other elements as they are
                    public HashMap<String, Object> deserializeMap(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        HashMap<String, Object> map = new HashMap<>();
                        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                            Object val = entry.getValue();
                            if (val instanceof JsonPrimitive) {
                                map.put(entry.getKey(), ((JsonPrimitive) val).getAsString());
                            } else {
                                // A JSON null value is therefore stored as a JsonNull element, not
                                // as Java null, and nested objects and arrays stay Gson tree
                                // types.
                                map.put(entry.getKey(), val);
                            }
                        }
                        return map;
                    }

                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        // Gson calls this for any value declared as HashMap<String, Object>,
                        // including nested fields.
                        return deserializeMap(json, typeOfT, context);
                    }
                })
                .create();

        T o = null;
        try {
            // Example: null, "" and "[]" all become "{}", so fromJson("", Foo.class) yields a Foo
            // with default field values rather than null.
            if (TextUtils.isEmpty(json) || json.equals("[]")) {
                json = "{}";
            }
            o = localGson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toJson(Object src) {
        // Starts as an empty string, so a null gson and a serialisation failure both return "".
        String json = "";
        try {
            if (gson != null) {
                json = gson.toJson(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public <T> String toJsonList(List<T> src) {
        // Unlike toJson, a failure here returns null, not an empty string.
        String json = null;
        try {
            json = gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean isValidJson(String rawJson) {
        if (TextUtils.isEmpty(rawJson)) {
            return false;
        }
        try {
            // Only a JSON object passes, because org.json's JSONObject rejects arrays; "[1]" gives
            // false, as do null and "".
            new JSONObject(rawJson);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public <T> T fromJsonSafe(String json, Class<T> classOfT) {
        T t = null;
        try {
            // Same empty-input normalisation as fromJson, but parsing uses the shared gson, which
            // lacks the HashMap<String, Object> deserializer.
            if (TextUtils.isEmpty(json) || json.equals("[]")) {
                json = "{}";
            }
            if (gson != null) {
                t = gson.fromJson(json, classOfT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public <T> Map<String, T> fromJsonToMap(String json) {
        Map<String, T> datas = null;
        try {
            // Unlike fromJson, empty input is not replaced before parsing; any failure is printed
            // and null is returned.
            datas = gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    @Override
    public JSONObject toJsonObject(Object src) {
        JSONObject jsonObject = null;
        try {
            // Round-trips through a JSON string: src is serialised by the shared gson and then
            // re-parsed by org.json. Only JSONException is caught, so a Gson failure during
            // serialisation propagates.
            jsonObject = new JSONObject(serialize(src));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toJsonNulls(Object src) {
        // A separate Gson from a plain builder chain, so none of the number adapters apply here.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = "";
        try {
            json = gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        try {
            // Example: null, "" or "{}" becomes "[]", which parses to an empty list.
            if (TextUtils.isEmpty(json) || json.equals("{}")) {
                json = "[]";
            }
            ArrayList<T> mList = new ArrayList<>();
            if (gson != null) {
                JsonParser parser = new JsonParser();
                JsonElement jsonElement = parser.parse(json);
                // Each array element is converted on its own with the shared gson, so one bad
                // element fails the whole call, which then returns null.
                for (JsonElement ele : jsonElement.getAsJsonArray()) {
                    mList.add(gson.fromJson(ele, cls));
                }
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure yields null, while a null gson yields an empty list, so callers must
            // handle both.
            return null;
        }
    }

    @Override
    public String toJsonPlain(Object src) {
        // Built per call with the same number adapters as the shared gson, plus the extra builder
        // step disableHtmlEscaping().
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(int.class, new IntegerAdapter())
                .registerTypeAdapter(Double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(double.class, new DoubleGsonAdapter())
                .registerTypeAdapter(Long.class, new LongGsonAdapter())
                .registerTypeAdapter(long.class, new LongGsonAdapter())
                .disableHtmlEscaping()
                .create();
        String json = "";
        try {
            json = gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Converts Integer values both ways for Gson; it is registered for Integer and int on the
     * shared and per-call instances.
     */
    public static class IntegerAdapter implements JsonDeserializer<Integer>, JsonSerializer<Integer> {
        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            int value = 0;
            try {
                // Empty or "null" text maps to 0. An exception from this check is swallowed, so
                // the numeric read below still runs and decides the result.
                if (json.getAsString().equals("") || json.getAsString().equals("null")) {
                    return 0;
                }
            } catch (Exception ignored) {
            }
            try {
                // Only NumberFormatException is converted to JsonSyntaxException; other exceptions
                // from getAsInt() propagate unchanged.
                value = json.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
            return value;
        }
    }

    /**
     * Double counterpart of IntegerAdapter, registered for Double and double; empty or "null" text
     * becomes 0.0.
     */
    public static class DoubleGsonAdapter implements JsonDeserializer<Double>, JsonSerializer<Double> {
        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        @Override
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            double value = 0.0;
            try {
                if (json.getAsString().equals("") || json.getAsString().equals("null")) {
                    return 0.0;
                }
            } catch (Exception ignored) {
            }
            try {
                value = json.getAsDouble();
            } catch (NumberFormatException e) {
                // Rethrown as JsonSyntaxException, which the helper methods' catch blocks then
                // print and turn into a null or fallback result.
                throw new JsonSyntaxException(e);
            }
            return value;
        }
    }

    /**
     * Float counterpart of the adapters above: empty or "null" text becomes 0.0f, and a
     * NumberFormatException from e() becomes JsonSyntaxException.
     */
    public static class FloatGsonAdapter implements JsonDeserializer<Float>, JsonSerializer<Float> {
        @Override
        public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        @Override
        public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            float value = 0.0f;
            try {
                if (json.getAsString().equals("") || json.getAsString().equals("null")) {
                    return 0.0f;
                }
            } catch (Exception ignored) {
            }
            try {
                value = json.getAsFloat();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
            return value;
        }
    }

    /**
     * Long counterpart, registered for Long and long; e.g. a value whose c() is "null"
     * deserialises to 0L instead of failing.
     */
    public static class LongGsonAdapter implements JsonDeserializer<Long>, JsonSerializer<Long> {
        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            long value = 0;
            try {
                if (json.getAsString().equals("") || json.getAsString().equals("null")) {
                    return 0L;
                }
            } catch (Exception ignored) {
            }
            try {
                value = json.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
            return value;
        }
    }

    /**
     * Boolean adapter that also accepts numbers; serialisation wraps the Boolean directly.
     */
    public static class BooleanGsonAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {
        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Numbers map to false when zero, otherwise fall back to the boolean value
            try {
                // If getAsInt() yields 0 the result is false, and any other value it yields falls through
                // to the true below; getAsBoolean() is consulted only when getAsInt() throws.
                if (json.getAsInt() == 0) {
                    return false;
                }
            } catch (Exception e) {
                try {
                    return json.getAsBoolean();
                } catch (Exception e33) {
                    // If both getAsInt() and getAsBoolean() fail, the second exception is wrapped as
                    // JsonSyntaxException.
                    throw new JsonSyntaxException(e33);
                }
            }
            return true;
        }
    }
}
