/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): builds one outgoing record from the tracked data (DataCreator implements it).
 */
package com.ixsatix.analytics.android.sdk;

import org.json.JSONObject;

interface IDataCreator {
    JSONObject generate(DataCreator.DataCreatorArgs args) throws Exception;
}
