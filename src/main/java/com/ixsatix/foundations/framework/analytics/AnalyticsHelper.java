/*
 * Singleton that sends named events to IxsatixDataLoader with JSON properties. Each event starts
 * from the stored page name and material ID, and each call's key/value pairs are then written over
 * them. A non-null per-call page_name or material_id therefore replaces the stored one for that
 * event only. trackPage also updates the stored page name for later events.
 */
package com.ixsatix.foundations.framework.analytics;

import com.ixsatix.analytics.android.sdk.analyticsa.IxsatixDataLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The editors' analytics events: each goes to the app's analytics collector with the page and
 * material the user is on and the event's own values.
 */
public final class AnalyticsHelper {

    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    /**
     * Volatile so values set on one thread are seen by events sent from another.
     */
    private volatile String pageName;
    private volatile String materialId;

    private AnalyticsHelper() {
    }

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * keyValues alternate between a String key and its value; the i + 1 bound skips an odd
     * trailing key. putOpt ignores null values, so a null argument leaves the stored default in
     * place. For example, trackEvent with a null page still sends the stored page_name.
     */
    private JSONObject props(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("page_name", pageName);
            json.putOpt("material_id", materialId);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                if (value instanceof List) {
                    // Lists are converted to JSONArray so the property is a JSON array.
                    value = new JSONArray((List<?>) value);
                }
                json.putOpt((String) keyValues[i], value);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    private void send(String event, JSONObject props) {
        IxsatixDataLoader.getLoader().track(event, props);
    }

    /** An event on a page: trackEvent("视频模板编辑器", "视频模板编辑器_抠图"). */
    public void trackEvent(String page, String event) {
        // This page applies to this event only; the stored page name is not changed.
        send(event, props("page_name", page));
    }

    public void track(String page, String event) {
        trackEvent(page, event);
    }

    public void trackEvent(String event, String page, String element, String materialId, String templateId,
                           String extra) {
        send(event, props("page_name", page, "element", element, "material_id", materialId,
                "template_id", templateId, "extra", extra));
    }

    public void trackPage(String page) {
        // Stored before sending so later events without their own page use it.
        this.pageName = page;
        send("page_view", props("page_name", page));
    }

    public void trackPageView(String page, String referPage, String element, String extra, String materialId,
                              String workId) {
        send("page_view", props("page_name", page, "refer_page", referPage, "element", element, "extra", extra,
                "material_id", materialId, "work_id", workId));
    }

    public void report(String event, String page, String element, List<String> materialIds, String templateId,
                       String extra) {
        // materialIds goes out as a material_ids array, alongside the stored page and material.
        send(event, props("page_name", page, "element", element, "material_ids", materialIds,
                "template_id", templateId, "extra", extra));
    }

    public void reportMaterialExposure(List<String> materialIds) {
        // The stored page_name and material_id are still included with this event.
        send("material_exposure", props("material_ids", materialIds));
    }
}
