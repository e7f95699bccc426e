/*
 * Tracks one current DataStatus plus the last modified time seen for each data key, in a single
 * shared instance created on first call to getInstance. loadStatuses parses a JSON array of
 * statuses and records each keyed entry both in memory and in preferences. isDataKey and
 * isModified compare the status given to setStatus against that data, so setStatus must be called
 * before them.
 */
package com.pelvivia.pelvivia.ui.launch.data;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.shadowinterface.model.DataStatus;
import com.google.gson.Gson;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class DataStatusCache {
    private DataStatus status;
    /**
     * Maps data_key to modified_at; only loadStatuses fills it, and entries with an empty key are
     * skipped.
     */
    private HashMap<String, Integer> modifiedTimes;

    private static DataStatusCache instance;

    private DataStatusCache() {
        modifiedTimes = new HashMap<>();
    }

    public static DataStatusCache getInstance() {
        if (instance == null) {
            instance = new DataStatusCache();
        }
        return instance;
    }

    public void setStatus(DataStatus status) {
        this.status = status;
    }

    public void loadStatuses(JSONArray arrays) {
        Gson gson = new Gson();
        try {
            for (int i = 0; i < arrays.length(); i++) {
                // Each array element is turned back into JSON text so Gson can map it onto
                // DataStatus.
                DataStatus status = gson.fromJson(arrays.get(i).toString(), DataStatus.class);
                if (StringUtils.isNotEmpty(status.data_key)) {
                    modifiedTimes.put(status.data_key, status.modified_at);
                    PreferenceUtils.putLong(IxsatixApplication.getContext(), status.data_key, status.modified_at);
                }
            }
        } catch (JSONException e) {
            // A JSONException from arrays.get ends the loop early; entries stored before it stay
            // in the map and in preferences.
            e.printStackTrace();
        }
    }

    public boolean isDataKey(String dataKey) {
        return dataKey.equals(status.data_key);
    }

    public DataStatus getStatus() {
        return status;
    }

    public boolean isModified() {
        // True when the key was never loaded or its loaded time differs, e.g. map holds 5 for the
        // key and status says 7.
        if (modifiedTimes.get(status.data_key) == null || modifiedTimes.get(status.data_key) != status.modified_at) {
            return true;
        } else {
            return false;
        }
    }
}
