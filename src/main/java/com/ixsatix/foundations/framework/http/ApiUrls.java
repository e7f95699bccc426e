/*
 * Reads base addresses from the environment bridge on each call, so no value is cached here.
 */
package com.ixsatix.foundations.framework.http;

import com.ixsatix.shadowinterface.manager.ShadowManager;

public class ApiUrls {

    public static String getApiBaseUrl() {
        return ShadowManager.getEnvBridge().getApi();
    }

    public static String getUmsUrl() {
        return ShadowManager.getEnvBridge().getUms();
    }

    /**
     * Returns the same getUms() value as getUmsUrl.
     */
    public static String getUmsUrlFallback() {
        return ShadowManager.getEnvBridge().getUms();
    }
}
