/*
 * Abstract JSON conversion contract shared by GsonJsonHelper and DefaultJsonHelper.
 */
package com.ixsatix.foundations.sdk.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonHelper {

    /** The app's JsonHelper, the one DefaultJsonHelper.getInstance hands out. */
    public static JsonHelper getInstance() {
        return DefaultJsonHelper.getInstance();
    }

    /**
     * The priority argument is not consulted: every call returns the GsonJsonHelper singleton, so
     * subclasses calling getHelper always reach the Gson implementation.
     */
    public JsonHelper getHelper(int priority) {
        return GsonJsonHelper.getInstance();
    }

    public abstract <T> T fromJson(String json, Class<T> classOfT);

    public abstract String toJson(Object src);

    public abstract <T> String toJsonList(List<T> src);

    public abstract boolean isValidJson(String rawJson);

    public abstract <T> T fromJsonSafe(String json, Class<T> classOfT);

    public abstract <T> Map<String, T> fromJsonToMap(String json);

    public abstract JSONObject toJsonObject(Object src);

    public abstract String toJsonNulls(Object src);

    public abstract <T> ArrayList<T> fromJsonList(String json, Class<T> classOfT);

    public abstract String toJsonPlain(Object src);

    /** The callers' name for fromJsonList. */
    public <T> ArrayList<T> parseList(String json, Class<T> classOfT) {
        return fromJsonList(json, classOfT);
    }


}
