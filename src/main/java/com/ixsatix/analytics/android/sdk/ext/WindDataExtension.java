/*
 * Adds custom attributes to outgoing analytics payloads. Values registered through addContent are
 * kept in one shared map. When onDataProcess receives event type 0, those values are copied into
 * the attributes object of each event: the single "data" object in debug mode, otherwise every
 * element of the "list" array. A subclass can override processAttributes, which runs just before
 * the map merge for every event that has attributes.
 */
package com.ixsatix.analytics.android.sdk.ext;

import com.ixsatix.analytics.android.sdk.IWindDataProcess;
import com.ixsatix.analytics.android.sdk.SensorsDataAPI;
import com.ixsatix.foundations.framework.application.IxsatixApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用WindData统计的APP建议使用此类拦截默认上报数据实现定制化属性
 */
public class WindDataExtension implements IWindDataProcess {

    /**
     * Shared by all events. Each key holds one value, so adding an existing key replaces it, and
     * removeContent keeps that key out of later events.
     */
    private final HashMap<String, Object> mMap = new HashMap<>();

    /**
     * 处理事件
     *
     * @param event
     */
    private void processEvent(JSONObject event) {
        try {
            // The debug flag of the shared SDK instance decides which payload shape is expected.
            final SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(IxsatixApplication.getContext());
            if (sensorsDataAPI.isDebugMode()) {
                // A payload without the expected key is left unchanged.
                if (!event.has("data")) return;
                //Debug模式或校验数据
                JSONObject eventData = event.getJSONObject("data");
                processEventData(eventData);
            } else {
                if (!event.has("list")) return;
                JSONArray jsonArray = event.getJSONArray("list");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws if an element is not an object, and the catch below
                        // then skips every remaining element.
                        JSONObject eventData = jsonArray.getJSONObject(i);
                        processEventData(eventData);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so no exception reaches the caller of
            // onDataProcess.
            e.printStackTrace();
        }
    }

    /**
     * 处理事件数据
     *
     * @param eventData
     * @throws JSONException
     */
    private void processEventData(JSONObject eventData) throws JSONException {
        JSONObject attributes;
        // optJSONObject gives null when "attributes" is missing or is not an object. Such events
        // get neither the hook call nor the map entries.
        attributes = eventData.optJSONObject("attributes");
        //按需调用attributes增加统计属性
        if (attributes != null) {
            // The hook receives the whole event, not just its attributes, and runs before the
            // merge, so a map entry overwrites any same-named key the hook set.
            processAttributes(eventData);
        }

        if (attributes != null) {
            if (mMap.size() != 0) {
                // Every entry is put as it is, whatever its type, replacing any existing attribute
                // with the same key.
                for (Map.Entry<String, Object> entry : mMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String)
                        attributes.put(key, value);
                    else if (value instanceof Integer) {
                        attributes.put(key, value);
                    } else if (value instanceof JSONObject) {
                        attributes.put(key, value);
                    } else if (value instanceof JSONArray) {
                        attributes.put(key, value);
                    } else {
                        attributes.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * 增加要存储的字段
     *
     * @param key
     * @param value
     */
    public void addContent(String key, Integer value) {
        mMap.put(key, value);
    }

    /**
     * 增加要存储的字段
     *
     * @param key
     * @param value
     */
    public void addContent(String key, String value) {
        mMap.put(key, value);
    }

    /**
     * 增加要存储的字段
     *
     * @param key
     * @param value
     */
    public void addContent(String key, JSONArray value) {
        mMap.put(key, value);

    }

    /**
     * 增加要存储的字段
     *
     * @param key
     * @param value
     */
    public void addContent(String key, JSONObject value) {
        mMap.put(key, value);
    }

    /**
     * 处理数据接口
     */
    @Override
    public void onDataProcess(int eventType, JSONObject eventData) {
        // Only event type 0 is processed; every other type passes through untouched.
        if (eventType == 0) {
            processEvent(eventData);
        }
    }

    /**
     * 自定义补充数据 此方法不要外部调用
     */
    public void processAttributes(JSONObject eventData) {
    }

    /**
     * 删除map数据
     *
     * @param key
     */
    public void removeContent(String key) {
        mMap.remove(key);
    }
}
