/*
 * Contract for an event and config service: init takes a Context, event sends a named event with
 * string parameters, and config values are read one at a time or all together.
 */
package com.ixsatix.shadowinterface.i18n;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public interface FirebaseInterface {
    void init(Context mContext);

    void event(String eventName, HashMap<String, String> parameters);

    String getConfigValue(String key);

    Map<String, String> allConfigValue();

    Boolean pushHandlePush(Activity activity);
}
