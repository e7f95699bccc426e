/*
 * Process-wide front for analytics: a lazily created singleton that configures SensorsDataAPI in
 * init and then forwards events, screen views, logs and project settings to its shared instance.
 * Channel and coordinate values become dynamic super properties. Registered IWindDataProcess hooks
 * can edit JSON through processData. The only state it keeps is a flush flag, the hook list and
 * the id of the last uploaded log.
 */
package com.ixsatix.analytics.android.sdk.analyticsa;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ixsatix.analytics.android.sdk.IWindDataProcess;
import com.ixsatix.analytics.android.sdk.SensorsDataAPI;
import com.ixsatix.analytics.android.sdk.SensorsDataDynamicSuperProperties;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.base.AppCoordinate;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IxsatixDataLoader {

    public static final String WIND_DTA_URL = "https://collect.example/";
    public static final String WIND_LOG_URL = "https://logs.collect.example/";

    /**
     * Only stored and read back here; nothing in this class acts on it.
     */
    private boolean mFlushEnable;
    /**
     * Log id from the previous trackLog call, sent as source_log_id with the next log so that logs
     * form a chain.
     */
    private String mSourceLogId;
    /**
     * Hooks run in the order they were added, and addDataProcess rejects one that is already
     * present by equals.
     */
    private List<IWindDataProcess> mDataProcess = new ArrayList<>();

    public static IxsatixDataLoader getLoader(){
        return Holder.ANALYTICS_LOADER;
    }

    private IxsatixDataLoader() {
    }

    private void initGdAnalytics(Application application) {
        final EnvironmentManager em = EnvironmentManager.getInstance();
        // Debug environments use DEBUG_AND_TRACK and turn SDK logging on; all others turn debug
        // mode off.
        final SensorsDataAPI instance = SensorsDataAPI.sharedInstance(application, WIND_DTA_URL, WIND_LOG_URL, em.isDebug() ? SensorsDataAPI.DebugMode.DEBUG_AND_TRACK :
                SensorsDataAPI.DebugMode.DEBUG_OFF);
        // The value is in milliseconds: 30 * 1000 gives 30 seconds.
        instance.setSessionIntervalTime(30 * 1000);
        instance.setEnvironment(ShadowManager.getEnvBridge().getWindEnv());
        List<SensorsDataAPI.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
        autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        instance.enableAutoTrack(autoTrackEventTypeList);
        instance.enableLog(em.isDebug());
    }

    public void addDataProcess(IWindDataProcess dataProcess){
        if(mDataProcess.contains(dataProcess)){
            return;
        }
        mDataProcess.add(dataProcess);
    }

    public void addDynamicSuperProperties(final JSONObject jsonObject) {
        // The provider returns this same object on every call, so later edits to it show up in
        // every event. A null object is ignored.
        if (jsonObject == null) return;
        final SensorsDataAPI instance = SensorsDataAPI.sharedInstance();
        instance.registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                return jsonObject;
            }
        });
    }

    public void init(Application application){
        initGdAnalytics(application);
    }

    public boolean isFlushEnable() {
        return mFlushEnable;
    }

    /**
     * Each hook edits the given object in place, and the returned value is that same reference.
     * With no hooks it comes back unchanged.
     */
    public JSONObject processData(int dataType, JSONObject jsonObject){
        if(!mDataProcess.isEmpty()){
            for(IWindDataProcess process: mDataProcess){
                process.onDataProcess(dataType, jsonObject);
            }
        }
        return jsonObject;
    }

    public void setChannel(String channel) {
        try {
            final JSONObject channelJson = new JSONObject();
            channelJson.put("channel", channel);
            addDynamicSuperProperties(channelJson);
        } catch (JSONException e2) {
            Logger.error(e2.getLocalizedMessage());
        }
    }

    public void setCoordinate(AppCoordinate coordinate) {
        try {
            final JSONObject coorJson = new JSONObject();
            coorJson.put("region_id", coordinate.getRegionId());
            coorJson.put("biz_code", coordinate.getBizCode());
            coorJson.put("endpoint", coordinate.getEndpoint());
            addDynamicSuperProperties(coorJson);
        } catch (JSONException e2) {
            Logger.error(e2.getLocalizedMessage());
        }

    }

    public void setFlushEnable(boolean flushEnable){
        mFlushEnable = flushEnable;
    }

    public void setLogProject(String project) {
        SensorsDataAPI.sharedInstance().setLogProject(project);
    }

    public void setProject(String project) {
        SensorsDataAPI.sharedInstance().setProject(project);
    }

    public void track(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    /**
     * Synchronized so that reading and updating mSourceLogId stay paired. For logs A then B, A is
     * sent without source_log_id and B carries A's log_id. A null record still sends an empty
     * object, and a JSON error still sends the partly filled object.
     */
    public synchronized void trackLog(GdLogData logData) {
        JSONObject jsonObject = new JSONObject();
            try {
                if(logData != null){
                    jsonObject.put("message", logData.getMessage());
                    jsonObject.put("module", logData.getModule());
                    jsonObject.put("method", logData.getMethod());
                    jsonObject.put("filename", logData.getFilename());
                    jsonObject.put("attributes", logData.getAttributes());
                    jsonObject.put("level", logData.getLevel());
                    jsonObject.put("log_type", logData.getLogType());
                    jsonObject.put("log_id", logData.getLogId());
                    // A null or empty previous id, as on the first log or after a log without an
                    // id, leaves the source field out.
                    if(!TextUtils.isEmpty(mSourceLogId)){
                        jsonObject.put("source_log_id", mSourceLogId);
                    }
                    mSourceLogId = logData.getLogId();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        SensorsDataAPI.sharedInstance().trackLog(jsonObject);
    }

    public void trackStart() {
        SensorsDataAPI.sharedInstance().trackStart();
    }

    public void trackViewScreen(Activity mActivity) {
        SensorsDataAPI.sharedInstance().trackViewScreen(mActivity);
    }

    public void trackViewScreen(Object fragment) {
        SensorsDataAPI.sharedInstance().trackViewScreen(fragment);
    }

    /**
     * Holder idiom: class initialization creates the instance on the first getLoader call, exactly
     * once even across threads.
     */
    private static class Holder {
        static final IxsatixDataLoader ANALYTICS_LOADER = new IxsatixDataLoader();
    }
}
