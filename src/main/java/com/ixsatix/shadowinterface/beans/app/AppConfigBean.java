/*
 * The app configuration (GET /v3/app_config): the H5 offline package, the business settings (VIP
 * popup frequency) and the third-party SDK settings, mapped from the snake_case JSON keys.
 */
package com.ixsatix.shadowinterface.beans.app;

import com.google.gson.annotations.SerializedName;
import com.ixsatix.shadowinterface.model.H5OfflineBean;
import com.ixsatix.shadowinterface.model.ThirdSdk;

import java.io.Serializable;

public class AppConfigBean implements Serializable {

    @SerializedName("h5_offline")
    private H5OfflineBean h5Offline;

    @SerializedName("business")
    private Business business;

    @SerializedName("third_sdk")
    private ThirdSdk thirdSdk;

    public H5OfflineBean getH5Offline() {
        return h5Offline;
    }

    public Business getBusiness() {
        return business;
    }

    public ThirdSdk getThirdSdk() {
        return thirdSdk;
    }

    public static class Business implements Serializable {
        @SerializedName("vip")
        private Vip vip;

        public Vip getVip() {
            return vip;
        }
    }

    public static class Vip implements Serializable {
        @SerializedName("popup")
        private Popup popup;

        public Popup getPopup() {
            return popup;
        }
    }

    public static class Popup implements Serializable {
        /** How often the VIP popup may show; null when the config leaves it out. */
        @SerializedName("frequency")
        private Long frequency;

        public Long getFrequency() {
            return frequency;
        }
    }
}
