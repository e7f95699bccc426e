/*
 * Singleton JsonHelper that does no work itself: each method forwards to getHelper(1), which is
 * the GsonJsonHelper singleton. Its results, null returns and caught failures are therefore
 * exactly those of GsonJsonHelper.
 */
package com.ixsatix.foundations.sdk.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DefaultJsonHelper extends JsonHelper {

    /**
     * Private, so the only instance is the one getInstance returns.
     */
    private DefaultJsonHelper() {

    }


    public static JsonHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Loaded on the first getInstance call, so the instance is built lazily and only once.
     */
    static class InstanceHolder {
        static final JsonHelper INSTANCE = new DefaultJsonHelper();
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        // The 1 passed as priority has no effect on which helper is chosen.
        JsonHelper helper = getHelper(1);
        return helper.fromJson(json,
                classOfT);
    }

    @Override
    public String toJson(Object src) {
        return getHelper(1).toJson(src);
    }

    @Override
    public <T> String toJsonList(List<T> src) {
        return getHelper(1).toJsonList(src);
    }

    @Override
    public boolean isValidJson(String rawJson) {
        return getHelper(1).isValidJson(rawJson);
    }

    @Override
    public <T> T fromJsonSafe(String json, Class<T> classOfT) {
        // Reaches GsonJsonHelper.fromJsonSafe, which uses the shared Gson rather than the per-call
        // one that fromJson builds.
        return getHelper(1).fromJsonSafe(json, classOfT);
    }

    @Override
    public <T> Map<String, T> fromJsonToMap(String json) {
        return getHelper(1).fromJsonToMap(json);
    }

    @Override
    public JSONObject toJsonObject(Object src) {
        return getHelper(1).toJsonObject(src);
    }

    @Override
    public String toJsonNulls(Object src) {
        return getHelper(1).toJsonNulls(src);
    }

    @Override
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        return getHelper(1).fromJsonList(json, cls);
    }

    @Override
    public String toJsonPlain(Object src) {
        return getHelper(1).toJsonPlain(src);
    }
}
