package com.ixsatix.module.ttxs.webview.web.js;

/**
 * Data of a page call as the text handed to the native bridges: a JSON object or array as its
 * JSON text, a string as it is, nothing as "".
 */
public class JsBridgeHelper {

    public static String toDataString(Object data) {
        if (data == null) {
            return "";
        }
        return data.toString();
    }
}
