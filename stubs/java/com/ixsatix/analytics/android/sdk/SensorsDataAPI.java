/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served
 * and not rebuilt). What it keeps of the real one: each tracked event or log becomes one record
 * built by the project's DataCreator (device info, session id, user, env, attributes), the record
 * is handed to the project's payload hooks (IxsatixDataLoader.processData) as {"data": record} in
 * debug mode and {"list": [record]} otherwise, and the payload is written to the log. Nothing is
 * uploaded. Before sharedInstance(Application, ...) has configured it, tracking does nothing.
 */
package com.ixsatix.analytics.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixsatix.analytics.android.sdk.analyticsa.IxsatixDataLoader;
import com.ixsatix.analytics.android.sdk.data.persistent.PersistentSessionId;
import com.ixsatix.analytics.android.sdk.util.SensorsDataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SensorsDataAPI {

    private static final String TAG = "SA.SensorsDataAPI";

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    public enum AutoTrackEventType {
        APP_START("$AppStart"), APP_END("$AppEnd"), APP_VIEW_SCREEN("$AppViewScreen");

        private final String eventName;

        AutoTrackEventType(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    private static SensorsDataAPI instance = new SensorsDataAPI(null, DebugMode.DEBUG_OFF);

    private final Context context;
    private final DebugMode debugMode;
    private final PersistentSessionId sessionId = new PersistentSessionId(SensorsDataUtils.getSessionId());
    private final Map<String, Object> deviceInfo = new HashMap<>();
    private final List<AutoTrackEventType> autoTrackEvents = new ArrayList<>();
    private final List<SensorsDataDynamicSuperProperties> superProperties = new ArrayList<>();
    private String environment = "";
    private String project;
    private String logProject;

    private SensorsDataAPI(Context context, DebugMode debugMode) {
        this.context = context;
        this.debugMode = debugMode;
        deviceInfo.put("os_ver", Build.VERSION.RELEASE);
        deviceInfo.put("device_type", Build.MODEL);
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, String logUrl, DebugMode debugMode) {
        // Each call here builds and stores a new instance, which drops earlier super properties
        // and auto-track settings, and serverUrl and logUrl are not kept. Sensors Analytics
        // instead keeps the first instance made for an application context and sends its data to
        // the server URL.
        instance = new SensorsDataAPI(context.getApplicationContext(), debugMode);
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    public boolean isDebugMode() {
        return debugMode != DebugMode.DEBUG_OFF;
    }

    /**
     * Sensors Analytics takes this as the gap after which leaving the app ends the session. This
     * stub ignores it, and sessionId keeps the id made at construction.
     */
    public void setSessionIntervalTime(int sessionIntervalTime) {
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Sensors Analytics then tracks these events itself from the activity lifecycle. Here the list
     * is read only by trackStart and trackViewScreen when the app calls them, so APP_END is never
     * tracked.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        autoTrackEvents.addAll(eventTypes);
    }

    /**
     * Sensors Analytics switches its own log output with this flag. Here it is ignored, and record
     * still writes every payload to the log.
     */
    public void enableLog(boolean enable) {
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        superProperties.add(properties);
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogProject(String logProject) {
        this.logProject = logProject;
    }

    public void track(String eventName, JSONObject properties) {
        record(EventType.TRACK, eventName, properties);
    }

    /**
     * The event id travels with the properties (event_id), where the record builder picks it up.
     */
    public void track(String eventName, String eventId, JSONObject properties) {
        JSONObject props = copy(properties);
        try {
            props.put("event_id", Integer.parseInt(eventId));
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
        record(EventType.TRACK, eventName, props);
    }

    public void trackLog(JSONObject log) {
        record(EventType.TRACK_LOG, "log", log);
    }

    public void trackApm(JSONObject attributes) {
        JSONObject props = new JSONObject();
        try {
            props.put("log_type", "apm");
            props.put("attributes", toMap(attributes));
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
        record(EventType.TRACK_LOG, "apm", props);
    }

    public void trackStart() {
        if (autoTrackEvents.contains(AutoTrackEventType.APP_START)) {
            track(AutoTrackEventType.APP_START.getEventName(), null);
        }
    }

    public void trackViewScreen(Activity activity) {
        trackViewScreen((Object) activity);
    }

    public void trackViewScreen(Object page) {
        if (page == null || !autoTrackEvents.contains(AutoTrackEventType.APP_VIEW_SCREEN)) {
            return;
        }
        JSONObject props = new JSONObject();
        try {
            if (page instanceof ScreenAutoTracker) {
                ScreenAutoTracker tracker = (ScreenAutoTracker) page;
                JSONObject trackProperties = tracker.getTrackProperties();
                if (trackProperties != null) {
                    SensorsDataUtils.mergeJSONObject(trackProperties, props);
                }
                props.put("page", tracker.getScreenUrl());
            } else {
                props.put("page", page.getClass().getCanonicalName());
            }
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
        track(AutoTrackEventType.APP_VIEW_SCREEN.getEventName(), props);
    }

    private void record(EventType type, String eventName, JSONObject properties) {
        if (context == null) {
            return;
        }
        try {
            JSONObject props = copy(properties);
            synchronized (this) {
                for (SensorsDataDynamicSuperProperties p : superProperties) {
                    JSONObject extra = p.getDynamicSuperProperties();
                    if (extra == null) continue;
                    Iterator<String> keys = extra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!props.has(key)) props.put(key, extra.get(key));
                    }
                }
            }
            JSONObject data = new DataCreator().generate(new DataCreator.Builder()
                    .setContext(context)
                    .setCurrentEnv(environment)
                    .setEventName(eventName)
                    .setEventType(type)
                    .setProperties(props)
                    .setDeviceInfo(deviceInfo)
                    .setAppSessionId(sessionId)
                    .setIsFirstDay(false)
                    .build());
            JSONObject payload = new JSONObject();
            if (isDebugMode()) {
                payload.put("data", data);
            } else {
                payload.put("list", new JSONArray().put(data));
            }
            IxsatixDataLoader.getLoader().processData(type == EventType.TRACK ? 0 : 1, payload);
            Log.d(TAG, (type == EventType.TRACK ? project : logProject) + " " + payload);
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject target = new JSONObject();
        if (source != null) {
            try {
                SensorsDataUtils.mergeJSONObject(source, target);
            } catch (Exception e) {
                SALog.printStackTrace(e);
            }
        }
        return target;
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
