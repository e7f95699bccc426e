package com.ixsatix.analytics.android.sdk.analyticsa;

import java.util.UUID;

/**
 * Ids of the analytics events (editor sessions, tasks).
 */
public class GDUtils {

    /**
     * A random UUID as 32 hex digits, without dashes.
     */
    public static String getUUID32() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
