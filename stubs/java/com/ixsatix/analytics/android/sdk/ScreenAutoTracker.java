/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): a screen that names itself and its properties for the page-visit event.
 */
package com.ixsatix.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {
    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
