/*
 * Holds one analytics event, meaning a name, an integer id and any number of key/value properties,
 * and turns the id and properties into a JSONObject. The name is kept out of that JSON and is read
 * separately by the sender.
 */
package com.ixsatix.analytics.android.sdk.analyticsa;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GdAnalyticsData implements Serializable {

    private final Map<String,Object> mDataMap = new HashMap<>();
    private String eventName;
    private int eventId;

    /**
     * event_id is written first and the map entries after it, so a property keyed event_id would
     * overwrite the id. Each put has its own try, so a value JSONObject rejects is printed and
     * skipped and the remaining entries are still added.
     */
    JSONObject generateData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id", eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (Map.Entry<String, Object> it : this.mDataMap.entrySet()) {
            try {
                jsonObject.put(it.getKey(), it.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public String getEventName() {
        return eventName;
    }

    void putData(String key, Object value) {
        mDataMap.put(key, value);
    }

    void setEventId(int eventId) {
        this.eventId = eventId;
    }

    void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return "GdAnalyticsData{" +
                "mDataMap=" + mDataMap +
                ", eventName='" + eventName + '\'' +
                ", eventId=" + eventId +
                '}';
    }
}
