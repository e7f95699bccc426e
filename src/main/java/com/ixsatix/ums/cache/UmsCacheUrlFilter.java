package com.ixsatix.ums.cache;

/**
 * URLs whose responses the token refresh must not act on: the UMS token calls themselves, so a
 * failed refresh or logout never starts another refresh.
 */
public class UmsCacheUrlFilter {

    private static final String[] EXCLUDED_PATHS = {"/connect/oauth/tokens", "/connect/oauth/revoke"};

    public static boolean isExcluded(String url) {
        if (url == null) {
            return false;
        }
        for (String path : EXCLUDED_PATHS) {
            if (url.contains(path)) {
                return true;
            }
        }
        return false;
    }
}
