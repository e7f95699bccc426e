/* Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): helpers for containers. */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public class Utils {

    /** Appends the simple-valued parameters to the URL as a query ("url?" when there are none). */
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append('?');
        }
        if (urlParams != null) {
            for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    char last = builder.charAt(builder.length() - 1);
                    if (last != '?' && last != '&') {
                        builder.append('&');
                    }
                    builder.append(entry.getKey()).append('=').append(value);
                }
            }
        }
        return builder.toString();
    }

    /** Dark status-bar text when dark is true, light text otherwise. */
    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
