/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): helpers of the record builders (session ids, JSON checks and merges, network type).
 */
package com.ixsatix.analytics.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class SensorsDataUtils {

    public static String getSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isJson(String value) {
        try {
            new JSONObject(value);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(value);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }

    /** Copies every key of source into dest, replacing what dest holds under the same key. */
    public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, source.get(key));
        }
    }

    public static String networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NULL";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
