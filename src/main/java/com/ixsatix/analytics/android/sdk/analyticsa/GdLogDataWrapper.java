/*
 * Fluent builder for one log record: each setter fills the wrapped GdLogData and returns the same
 * wrapper. onTrackLog ends the chain by either uploading the record or printing it locally.
 */
package com.ixsatix.analytics.android.sdk.analyticsa;

import android.text.TextUtils;

import com.ixsatix.analytics.android.sdk.util.SensorsDataUtils;
import com.ixsatix.foundations.sdk.log.Logger;

import java.util.Map;

public class GdLogDataWrapper {

    private GdLogData mAnalyticsData;

    private GdLogDataWrapper() {
        this.mAnalyticsData = new GdLogData();
    }

    public static GdLogDataWrapper newWrapper() {
        return new GdLogDataWrapper();
    }

    public GdLogDataWrapper attributes(Map<String, Object> data) {
        this.mAnalyticsData.setAttributes(data);
        return this;
    }
    public GdLogDataWrapper filename(String filename) {
        this.mAnalyticsData.setFilename(filename);
        return this;
    }

    public GdLogDataWrapper level(String level) {
        this.mAnalyticsData.setLevel(level);
        return this;
    }

    public GdLogDataWrapper logType(String logType) {
        this.mAnalyticsData.setLogType(logType);
        return this;
    }
    public GdLogDataWrapper message(String message) {
        this.mAnalyticsData.setMessage(message);
        return this;
    }

    public GdLogDataWrapper method(String method) {
        this.mAnalyticsData.setMethod(method);
        return this;
    }


    public GdLogDataWrapper module(String module) {
        this.mAnalyticsData.setModule(module);
        return this;
    }

    /**
     * Only INFO, ERROR and WARN are uploaded. DEBUG, any other text and a null level are printed
     * through Logger.debug instead, tagged with the log type, or with GD.Log when that is empty.
     * For example, a WARN record is given the session id as its log id and goes to the loader,
     * while a DEBUG record never gets a log id.
     */
    public void onTrackLog(){
        String level = mAnalyticsData.getLevel();
        if(TextUtils.equals(level, LogLevelType.INFO)
        || TextUtils.equals(level, LogLevelType.ERROR)
        || TextUtils.equals(level, LogLevelType.WARN)){
            mAnalyticsData.setLogId(SensorsDataUtils.getSessionId());
            IxsatixDataLoader.getLoader().trackLog(mAnalyticsData);
        } else {
            String logType = mAnalyticsData.getLogType();
            Logger.debug(TextUtils.isEmpty(logType) ? "GD.Log" : logType, mAnalyticsData.toString());
        }

    }
}
