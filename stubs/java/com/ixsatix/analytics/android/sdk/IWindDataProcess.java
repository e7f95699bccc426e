/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): a hook that may change each outgoing payload; type 0 is an event payload, 1 a data payload.
 */
package com.ixsatix.analytics.android.sdk;

import org.json.JSONObject;

public interface IWindDataProcess {
    void onDataProcess(int type, JSONObject content);
}
