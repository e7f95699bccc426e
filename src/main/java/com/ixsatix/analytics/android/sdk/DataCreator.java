/*
 * Turns a tracked event into the JSON record that is sent upstream. TRACK_LOG events become log
 * records, and every other event type becomes an event record. Callers fill a DataCreatorArgs
 * through Builder, which rejects a missing context, environment, event name or type, and then pass
 * the args to generate. Each creator combines the caller's properties with the send properties
 * into one working object. It then moves known keys out of that object into an attributes object
 * and a top-level data object, filling gaps from device info, the user bridge, the session holder
 * and the network state. Each step removes the keys it takes, so the order of the steps decides
 * where a key lands; for event records, whatever is left becomes attributes.detail.
 */
package com.ixsatix.analytics.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatix.analytics.android.sdk.data.persistent.PersistentSessionId;
import com.ixsatix.analytics.android.sdk.exceptions.InvalidDataException;
import com.ixsatix.analytics.android.sdk.util.SensorsDataUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Picks a creator from args.eventType and delegates to it; a new creator is made on every call, so
 * nothing carries over between events.
 */
class DataCreator implements IDataCreator {

    private static final String TAG = "GD.SensorsDataAPI.DataCreator";

    @Override
    public JSONObject generate(DataCreatorArgs args) throws Exception {
        IDataCreator creator;
        // Only TRACK_LOG takes the log shape; any other value, including null if build was
        // skipped, goes to WindDataCreator.
        if (args.eventType == EventType.TRACK_LOG) {
            creator = new LogDataCreator();
        } else {
            creator = new WindDataCreator();
        }
        return creator.generate(args);
    }

    /**
     * Builds event records: top-level event, user, session and device fields; an attributes object
     * with page context; and a detail object holding every property that no step claimed.
     */
    public static class WindDataCreator implements IDataCreator {

        private static final String TAG = "GD.SensorsDataAPI.WindDataCreator";

        /**
         * Moves page-context keys from property into a new attributes object and deletes each one
         * it takes, so generateDataObject and the detail merge never see it again. page_time must
         * be readable as a long, otherwise getLong throws and the whole record fails.
         */
        private JSONObject generateAttribute(JSONObject property) throws Exception {
            JSONObject attributes = new JSONObject();
            if (property.has("page_time")) {
                attributes.put("page_time", property.getLong("page_time"));
                property.remove("page_time");
            }
            if (property.has("position")) {
                String value = property.getString("position");
                // An empty position is dropped, but the key is still removed below, so it does not
                // reappear in detail.
                if (!TextUtils.isEmpty(value)) {
                    attributes.put("position", value);
                }
                property.remove("position");
            }
            if (property.has("uri_path")) {
                attributes.put("uri_path", property.optString("uri_path", ""));
                property.remove("uri_path");
            }
            if (property.has("uri_query")) {
                attributes.put("uri_query", property.optString("uri_query", ""));
                property.remove("uri_query");
            }
            // bi_meta is moved only when it is a non-empty string that parses as JSON, and it is
            // stored as a nested object; any other value stays in property and ends up unchanged
            // in attributes.detail.
            if (property.has("bi_meta")) {
                String value = property.optString("bi_meta", "");
                if (!TextUtils.isEmpty(value) && SensorsDataUtils.isJson(value)) {
                    attributes.put("bi_meta", new JSONObject(value));
                    property.remove("bi_meta");
                }
            }
            if (property.has("sub_page")) {
                attributes.put("sub_page", property.getString("sub_page"));
                property.remove("sub_page");
            }
            if (property.has("page")) {
                attributes.put("page", property.getString("page"));
                property.remove("page");
            }

            if (property.has("source_page")) {
                attributes.put("source_page", property.getString("source_page"));
                property.remove("source_page");
            }

            if (property.has("editor_session_id")) {
                attributes.put("editor_session_id", property.getString("editor_session_id"));
                property.remove("editor_session_id");
            }

            // ab_tags keeps its original JSON type. A failure here is printed and skipped instead
            // of failing the record, and the key then stays in property.
            if (property.has("ab_tags")) {
                try {
                    attributes.put("ab_tags", property.get("ab_tags"));
                    property.remove("ab_tags");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return attributes;
        }

        /**
         * Generates a fresh id and persists it as the app session; with a null holder the new id
         * is simply discarded.
         */
        private void resetSessionId(PersistentSessionId appSessionId) {
            String newSessionId = SensorsDataUtils.getSessionId();
            if (appSessionId != null) appSessionId.commit(newSessionId);
        }

        /**
         * For most fields a value in properties wins and is removed, and device info fills in only
         * when properties lacks the key; carrier is the reverse. This runs after
         * generateAttribute, so keys already taken there, such as page, are gone by now.
         */
        private JSONObject generateDataObject(JSONObject properties, boolean mFirstDay, PersistentSessionId mAppSessionId, String mCurrentEnv, String eventName, Context context, Map<String, Object> mDeviceInfo, long eventTime) throws Exception {
            JSONObject dataObj = new JSONObject();
            int isAppEnd = 0;
            if (properties.has("device_id")) {
                dataObj.put("device_id", properties.optString("device_id", ""));
                properties.remove("device_id");
            } else if (mDeviceInfo.containsKey("device_id")) {
                dataObj.put("device_id", mDeviceInfo.get("device_id"));
            }

            if (properties.has("os_ver")) {
                dataObj.put("os_ver", properties.optString("os_ver", "UNKNOWN"));
                properties.remove("os_ver");
            } else if (mDeviceInfo.containsKey("os_ver")) {
                dataObj.put("os_ver", mDeviceInfo.get("os_ver"));
            }

            if (properties.has("region_id")) {
                dataObj.put("region_id", properties.optString("region_id", ""));
                properties.remove("region_id");
            }
            if (properties.has("biz_code")) {
                dataObj.put("biz_code", properties.optString("biz_code", ""));
                properties.remove("biz_code");
            }
            if (properties.has("endpoint")) {
                dataObj.put("endpoint", properties.optString("endpoint", ""));
                properties.remove("endpoint");
            }
            if (properties.has("channel")) {
                dataObj.put("channel", properties.optString("channel", ""));
                properties.remove("channel");
            }

            // Without a user_id property, the id comes from the user bridge and is sent as a
            // string; if the bridge throws, the value sent is "0".
            if (properties.has("user_id")) {
                dataObj.put("user_id", properties.getString("user_id"));
                properties.remove("user_id");
            } else {
                int user_id = 0;
                try {
                    user_id = ShadowManager.getUserBridge().getUserOrGuestId();
                } catch (Exception e) {
                    SALog.printStackTrace(e);
                }
                dataObj.put("user_id", "" + user_id);
            }

            // An is_login property must be numeric for getInt; otherwise the bridge's login state
            // is sent as 1 or 0, and 0 if the bridge throws.
            if (properties.has("is_login")) {
                dataObj.put("is_login", properties.getInt("is_login"));
                properties.remove("is_login");
            } else {
                boolean user_logined = false;
                try {
                    user_logined = ShadowManager.getUserBridge().isLogin();
                } catch (Exception e) {
                    SALog.printStackTrace(e);
                }
                dataObj.put("is_login", user_logined ? 1 : 0);
            }

            dataObj.put("is_first_day", mFirstDay ? 1 : 0);
            // An event property overrides the eventName argument, and the mapping below uses the
            // overriding value.
            if (properties.has("event")) {
                eventName = properties.getString("event");
                properties.remove("event");
            }
            // The three auto-track names map to fixed wire names. Any other name is sent
            // lowercased, so "OrderPaid" becomes "orderpaid", and a null name becomes an empty
            // string.
            if (TextUtils.equals(eventName, SensorsDataAPI.AutoTrackEventType.APP_END.getEventName())) {
                dataObj.put("event", "app_exit");
                isAppEnd = 1;
            } else if (TextUtils.equals(eventName, SensorsDataAPI.AutoTrackEventType.APP_START.getEventName())) {
                // App start resets the session before session_id is read below, so the start event
                // already carries the new id.
                resetSessionId(mAppSessionId);
                dataObj.put("event", "app_start");
            } else if (TextUtils.equals(eventName, SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN.getEventName())) {
                dataObj.put("event", "page_visit");
            } else {
                dataObj.put("event", eventName == null ? "" : eventName.toLowerCase());
            }
            // A session_id property is sent as editor_session_id, not session_id, and then no app
            // session field is written for this record. Any editor_session_id key was already
            // moved into attributes by generateAttribute.
            if (properties.has("session_id")) {
                dataObj.put("editor_session_id", properties.getString("session_id"));
                properties.remove("session_id");
            } else {
                if (mAppSessionId != null) {
                    dataObj.put("session_id", mAppSessionId.get());
                } else {
                    SALog.d(TAG, " mAppSessionId IS NULL check now");
                }
            }

            // The app-end reset comes after session_id was written, so the exit event keeps the
            // session it closes and the next event gets a new one.
            if (isAppEnd == 1) {
                // 应用退出后重置 session
                resetSessionId(mAppSessionId);
            }

            if (properties.has("event_id")) {
                dataObj.put("event_id", properties.getInt("event_id"));
                properties.remove("event_id");
            }

            if (properties.has("mac")) {
                dataObj.put("mac", properties.optString("mac", ""));
                properties.remove("mac");
            } else if (mDeviceInfo.containsKey("mac")) {
                dataObj.put("mac", mDeviceInfo.get("mac"));
            }

            // With no network property, the current connection type is read from context at build
            // time.
            if (properties.has("network")) {
                dataObj.put("network", properties.optString("network", ""));
                properties.remove("network");
            } else {
                dataObj.put("network", SensorsDataUtils.networkType(context));
            }

            // Here device info wins over properties. When device info has carrier, a carrier
            // property is not removed, so it is left for attributes.detail.
            if (mDeviceInfo.containsKey("carrier")) {
                dataObj.put("carrier", mDeviceInfo.get("carrier"));
            } else if (properties.has("carrier")) {
                dataObj.put("carrier", properties.optString("carrier", ""));
                properties.remove("carrier");
            }

            if (properties.has("project_ver")) {
                dataObj.put("project_ver", properties.optString("project_ver", ""));
                properties.remove("project_ver");
            } else if (mDeviceInfo.containsKey("project_ver")) {
                dataObj.put("project_ver", mDeviceInfo.get("project_ver"));
            }

            // eventTime is the current time unless generate read event_time for AppEnd. A value of
            // 0 or less falls back to now, so event_time 0 gives the time of this call.
            dataObj.put("timestamp", eventTime > 0 ? eventTime : System.currentTimeMillis());

            if (properties.has("env")) {
                dataObj.put("env", properties.optString("env", ""));
                properties.remove("env");
            } else {
                dataObj.put("env", mCurrentEnv == null ? "" : mCurrentEnv);
            }

            if (properties.has("device_type")) {
                dataObj.put("device_type", properties.optString("device_type", ""));
                properties.remove("device_type");
            } else if (mDeviceInfo.containsKey("device_type")) {
                dataObj.put("device_type", mDeviceInfo.get("device_type"));
            }
            return dataObj;
        }


        /**
         * sendProperties is used as the working object itself, not a copy, so the caller's object
         * loses every key moved out during this call.
         */
        @Override
        public JSONObject generate(DataCreatorArgs args) throws Exception {
            Context context = args.context;
            JSONObject properties = args.properties;
            String eventName = args.eventName;
            String mCurrentEnv = args.currentEnv;
            JSONObject sendProperties = args.sendProperties;
            Map<String, Object> mDeviceInfo = args.deviceInfo;
            PersistentSessionId mAppSessionId = args.appSessionId;
            boolean mFirstDay = args.isFirstDay;
            long eventTime = System.currentTimeMillis();

            JSONObject eventPropertiesJson = sendProperties == null ? new JSONObject() : sendProperties;
            if (properties != null) {
                try {
                    // Only for the literal name "AppEnd" is event_time read from properties and
                    // removed from the caller's object. If it is missing or not a long, the
                    // exception is logged and eventTime stays at the current time.
                    if ("AppEnd".equals(eventName)) {
                        eventTime = properties.getLong("event_time");
                        properties.remove("event_time");
                    }
                } catch (Exception e) {
                    SALog.printStackTrace(e);
                }

                // Merged before both extraction steps, so keys from either source are treated
                // alike; with null properties only the send properties are used.
                SensorsDataUtils.mergeJSONObject(properties, eventPropertiesJson);
            }

            JSONObject detailObj = new JSONObject();
            //add attributes
            JSONObject attributes = generateAttribute(eventPropertiesJson);
            //add dataObject
            JSONObject dataObj = generateDataObject(eventPropertiesJson, mFirstDay, mAppSessionId, mCurrentEnv, eventName, context, mDeviceInfo, eventTime);

            // Whatever neither step removed goes into detail. Detail is attached only when
            // non-empty, so an event made only of known keys has no detail field.
            SensorsDataUtils.mergeJSONObject(eventPropertiesJson, detailObj);
            if (detailObj.length() != 0) attributes.put("detail", detailObj);

            dataObj.put("attributes", attributes);

            return dataObj;
        }
    }

    /**
     * Builds log records: level, type and message at the top level plus the same user, session and
     * device fields as event records, with no event name. Keys it does not recognise are
     * discarded, not kept in a detail object.
     */
    public static class LogDataCreator implements IDataCreator {

        private static final String TAG = "GD.SensorsDataAPI.LogDataCreator";

        /**
         * Collects filename, method, module and the log ids into attributes. Entries of the
         * attributes map are flattened into the same object first, so a method property overwrites
         * a method key from that map.
         */
        private JSONObject generateAttributes(JSONObject properties) throws Exception {
            JSONObject attributes = new JSONObject();
            if (properties.has("filename")) {
                attributes.put("filename", properties.optString("filename", ""));
                properties.remove("filename");
            }
            if (properties.has("attributes")) {
                // The attributes value must be a java.util.Map, because opt's result is cast to
                // it; a value of another type fails with ClassCastException and aborts the record.
                Map<String, Object> attr = (Map<String, Object>) properties.opt("attributes");
                Set<Map.Entry<String, Object>> entries = attr.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    Object obj = entry.getValue();
                    // Boxed numbers and booleans are put as primitives so they keep their JSON
                    // types; any other value is stored as its toString text.
                    if (obj instanceof Double) {
                        attributes.put(entry.getKey(), ((Double) obj).doubleValue());
                    } else if (obj instanceof Float) {
                        attributes.put(entry.getKey(), ((Float) obj).floatValue());
                    } else if (obj instanceof Long) {
                        attributes.put(entry.getKey(), ((Long) obj).longValue());
                    } else if (obj instanceof Integer) {
                        attributes.put(entry.getKey(), ((Integer) obj).intValue());
                    } else if (obj instanceof String) {
                        attributes.put(entry.getKey(), (String) obj);
                    } else if (obj instanceof Boolean) {
                        attributes.put(entry.getKey(), ((Boolean) obj).booleanValue());
                    } else {
                        attributes.put(entry.getKey(), obj.toString());
                    }
                }
                properties.remove("attributes");
            }
            if (properties.has("method")) {
                attributes.put("method", properties.optString("method", ""));
                properties.remove("method");
            }
            if (properties.has("module")) {
                attributes.put("module", properties.optString("module", ""));
                properties.remove("module");
            }
            if (properties.has("source_log_id")) {
                attributes.put("source_log_id", properties.optString("source_log_id", ""));
                properties.remove("source_log_id");
            }

            if (properties.has("log_id")) {
                attributes.put("log_id", properties.optString("log_id", ""));
                properties.remove("log_id");
            }
            return attributes;
        }

        /**
         * Mirrors the event-record data object with the same precedence rules, including device
         * info winning for carrier, but adds the log fields and never handles events or session
         * resets.
         */
        private JSONObject generateDataObject(JSONObject properties, Map<String, Object> mDeviceInfo, boolean mFirstDay, PersistentSessionId mAppSessionId, Context context, String mCurrentEnv) throws Exception {
            JSONObject dataObj = new JSONObject();
            // Starts at 0 so that a failing login check still sends is_login 0.
            int isLogin = 0;
            if (properties.has("level")) {
                dataObj.put("level", properties.optString("level", ""));
                properties.remove("level");
            }

            if (properties.has("log_type")) {
                dataObj.put("log_type", properties.optString("log_type", ""));
                properties.remove("log_type");
            }

            if (properties.has("message")) {
                dataObj.put("message", properties.optString("message", ""));
                properties.remove("message");
            }

            if (properties.has("device_id")) {
                dataObj.put("device_id", properties.optString("device_id", ""));
                properties.remove("device_id");
            } else if (mDeviceInfo.containsKey("device_id")) {
                dataObj.put("device_id", mDeviceInfo.get("device_id"));
            }
            if (properties.has("os_ver")) {
                dataObj.put("os_ver", properties.optString("os_ver", "UNKNOWN"));
                properties.remove("os_ver");
            } else if (mDeviceInfo.containsKey("os_ver")) {
                dataObj.put("os_ver", mDeviceInfo.get("os_ver"));
            }
            if (properties.has("user_id")) {
                dataObj.put("user_id", properties.getString("user_id"));
                properties.remove("user_id");
            } else {
                int user_id = 0;
                try {
                    user_id = ShadowManager.getUserBridge().getUserOrGuestId();
                } catch (Exception e) {
                    SALog.printStackTrace(e);
                }
                dataObj.put("user_id", "" + user_id);
            }
            if (properties.has("is_login")) {
                dataObj.put("is_login", properties.getInt("is_login"));
                properties.remove("is_login");
            } else {
                try {
                    isLogin = ShadowManager.getUserBridge().isLogin() ? 1 : 0;
                } catch (Exception e) {
                    SALog.printStackTrace(e);
                }
                dataObj.put("is_login", isLogin);
            }
            dataObj.put("is_first_day", mFirstDay ? 1 : 0);
            // Log records only read the session; they never reset it, so a log shares the session
            // of surrounding events.
            if (properties.has("session_id")) {
                dataObj.put("editor_session_id", properties.getString("session_id"));
                properties.remove("session_id");
            } else {
                if (mAppSessionId != null) {
                    dataObj.put("session_id", mAppSessionId.get());
                } else {
                    SALog.d(TAG, " mAppSessionId IS NULL check now");
                }
            }
            if (properties.has("mac")) {
                dataObj.put("mac", properties.optString("mac", ""));
                properties.remove("mac");
            } else if (mDeviceInfo.containsKey("mac")) {
                dataObj.put("mac", mDeviceInfo.get("mac"));
            }
            if (properties.has("network")) {
                dataObj.put("network", properties.optString("network", ""));
                properties.remove("network");
            } else {
                dataObj.put("network", SensorsDataUtils.networkType(context));
            }
            if (mDeviceInfo.containsKey("carrier")) {
                dataObj.put("carrier", mDeviceInfo.get("carrier"));
            } else if (properties.has("carrier")) {
                dataObj.put("carrier", properties.optString("carrier", ""));
                properties.remove("carrier");
            }
            if (properties.has("project_ver")) {
                dataObj.put("project_ver", properties.optString("project_ver", ""));
                properties.remove("project_ver");
            } else if (mDeviceInfo.containsKey("project_ver")) {
                dataObj.put("project_ver", mDeviceInfo.get("project_ver"));
            }
            // Log records are always stamped with the time of this call; there is no event_time
            // override.
            dataObj.put("timestamp", System.currentTimeMillis());
            if (properties.has("env")) {
                dataObj.put("env", properties.optString("env", ""));
                properties.remove("env");
            } else {
                dataObj.put("env", mCurrentEnv == null ? "" : mCurrentEnv);
            }
            if (properties.has("device_type")) {
                dataObj.put("device_type", properties.optString("device_type", ""));
                properties.remove("device_type");
            } else if (mDeviceInfo.containsKey("device_type")) {
                dataObj.put("device_type", mDeviceInfo.get("device_type"));
            }
            return dataObj;
        }


        /**
         * Same working-object handling as event records, mutating sendProperties, but with no
         * AppEnd time lookup; leftover keys are dropped after both steps.
         */
        @Override
        public JSONObject generate(DataCreatorArgs args) throws Exception {
            Context context = args.context;
            JSONObject properties = args.properties;
            String mCurrentEnv = args.currentEnv;
            JSONObject sendProperties = args.sendProperties;
            Map<String, Object> mDeviceInfo = args.deviceInfo;
            PersistentSessionId mAppSessionId = args.appSessionId;
            boolean mFirstDay = args.isFirstDay;

            JSONObject eventPropertiesJson = sendProperties == null ? new JSONObject() : sendProperties;
            if (properties != null) {
                SensorsDataUtils.mergeJSONObject(properties, eventPropertiesJson);
            }
            //add attributes
            JSONObject attributes = generateAttributes(eventPropertiesJson);
            //add dataObject
            JSONObject dataObj = generateDataObject(eventPropertiesJson, mDeviceInfo, mFirstDay, mAppSessionId, context, mCurrentEnv);

            dataObj.put("attributes", attributes);

            return dataObj;
        }
    }

    /**
     * Collects fields into a single DataCreatorArgs. build validates and returns that same
     * instance, so calling setters after build changes the args already handed out.
     */
    static class Builder {

        private DataCreatorArgs mArgs = new DataCreatorArgs();

        /**
         * context, currentEnv, eventName and eventType are required, and empty strings fail like
         * nulls. No other field is checked; deviceInfo must still be set, because both creators
         * call containsKey on it with no null check.
         */
        private void assertCheckArgs(DataCreatorArgs args) throws InvalidDataException {
            if (args == null) throw new InvalidDataException("The key is empty.");
            if (args.context == null
                    || TextUtils.isEmpty(args.currentEnv)
                    || TextUtils.isEmpty(args.eventName)
                    || args.eventType == null)
                throw new InvalidDataException("The main args (context,currentEnv,eventName,eventType)is empty  check it");

        }

        /**
         * Throws InvalidDataException instead of returning args that a creator could not handle.
         */
        public DataCreatorArgs build() throws InvalidDataException {
            assertCheckArgs(mArgs);
            return mArgs;
        }


        Builder setAppSessionId(PersistentSessionId appSessionId) {
            mArgs.appSessionId = appSessionId;
            return this;
        }

        public Builder setContext(Context context) {
            mArgs.context = context;
            return this;
        }

        Builder setCurrentEnv(String currentEnv) {
            mArgs.currentEnv = currentEnv;
            return this;
        }

        Builder setDeviceInfo(Map<String, Object> deviceInfo) {
            mArgs.deviceInfo = deviceInfo;
            return this;
        }

        Builder setEventName(String eventName) {
            mArgs.eventName = eventName;
            return this;
        }

        Builder setEventTimer(EventTimer eventTimer) {
            mArgs.eventTimer = eventTimer;
            return this;
        }

        Builder setEventType(EventType eventType) {
            mArgs.eventType = eventType;
            return this;
        }

        Builder setIsFirstDay(boolean firstDay) {
            mArgs.isFirstDay = firstDay;
            return this;
        }

        Builder setProperties(JSONObject properties) {
            mArgs.properties = properties;
            return this;
        }

        Builder setSendProperties(JSONObject sendProperties) {
            mArgs.sendProperties = sendProperties;
            return this;
        }

    }

    /**
     * Plain field holder read by the creators. Its private constructor limits creation to code
     * inside DataCreator, which here is only Builder.
     */
    static class DataCreatorArgs {
        Context context;
        String currentEnv;
        String eventName;
        EventTimer eventTimer;
        EventType eventType;
        JSONObject properties;
        JSONObject sendProperties;
        /**
         * May be null; records then carry no session_id, a debug line is logged, and session
         * resets on app start or end are skipped.
         */
        PersistentSessionId appSessionId;
        Map<String, Object> deviceInfo;
        /**
         * Defaults to false, which is sent as is_first_day 0.
         */
        boolean isFirstDay;

        private DataCreatorArgs() {}
    }
}
