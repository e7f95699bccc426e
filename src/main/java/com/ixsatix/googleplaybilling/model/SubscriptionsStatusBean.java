package com.ixsatix.googleplaybilling.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订阅商品状态
 */
public class SubscriptionsStatusBean {

    /**
     * Subscription state, e.g. "on_hold", "paused" or "cancelled".
     */
    private String status;

    /**
     * Time the subscription (re)starts, with millis and a zone offset.
     */
    @SerializedName("start_time")
    private String startTime;

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }
}
