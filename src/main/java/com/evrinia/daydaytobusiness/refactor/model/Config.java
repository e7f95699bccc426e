/*
 * Serializable holder for switches read through Gson. The "bugly" object fills bugly and the
 * "huawei_pad_hardware_white" object fills pad, and each carries a code string and an int enable
 * flag.
 */
package com.evrinia.daydaytobusiness.refactor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Config implements Serializable {
    public static final String BUGLY = "bugly";
    public static final String HUAWEI_PAD_HARDWARE_WHITE = "huawei_pad_hardware_white";

    public BuglyConfigModel bugly;
    @SerializedName(HUAWEI_PAD_HARDWARE_WHITE)
    public PadConfigModel pad;

    public static class BuglyConfigModel implements Serializable {
        public String code;
        public int enable;
    }

    public static class PadConfigModel implements Serializable {
        public String code;
        public int enable;
    }
}
