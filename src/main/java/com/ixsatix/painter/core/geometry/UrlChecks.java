package com.ixsatix.painter.core.geometry;

import android.text.TextUtils;

/**
 * Url타입 체크도구
 * isHttpUrl()
 * isLocalPath()
 */
public class UrlChecks {

    /**
     * Any prefix "http" counts, so "https" matches too. Null gives false.
     */
    public static boolean isHttpUrl(String path) {
        return path != null && path.startsWith("http");
    }

    /**
     * Null or empty gives false. Any other string not starting with "http" is treated as local.
     */
    public static boolean isLocalPath(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) && !isHttpUrl(imageUrl);
    }

    /**
     * A protocol-relative url such as "//cdn.example/a.png" has no scheme.
     */
    public static boolean isMissingScheme(String url) {
        return url != null && url.startsWith("//");
    }
}
