package com.ixsatix.foundations.framework.manager;

import com.ixsatix.analytics.android.sdk.analyticsa.IxsatixDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page and pay source shared by the analytics events of the whole app; events sent here carry
 * them.
 */
public final class WindSharedInfoManager {

    private static final WindSharedInfoManager INSTANCE = new WindSharedInfoManager();

    private volatile String currentPage;
    private volatile String paySource;

    private WindSharedInfoManager() {
    }

    public static WindSharedInfoManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    /** The editor the user is in: the current page. */
    public String getEditorType() {
        return currentPage;
    }

    public void setPaySource(String paySource) {
        this.paySource = paySource;
    }

    public String getPaySource() {
        return paySource;
    }

    /** Where a payment started: the pay source. */
    public String getSource() {
        return paySource;
    }

    public String getTrackSource() {
        return paySource;
    }

    public void trackEvent(String event) {
        JSONObject props = new JSONObject();
        try {
            props.putOpt("page_name", currentPage);
            props.putOpt("pay_source", paySource);
        } catch (JSONException ignored) {
        }
        IxsatixDataLoader.getLoader().track(event, props);
    }
}
