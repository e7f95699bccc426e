/*
 * Assembles request metadata: a user-agent string built from device, display, network, channel and
 * package-version values. It also has helpers that turn a JSON object into a key-sorted
 * "key=value&..." string, bytes into uppercase hex, and a String or Map into JSON text.
 * toSignString is the entry point that chains sortedKeys and joinParams.
 */
package com.ixsatix.foundations.framework.http;

import android.content.Context;
import android.os.Build;

import com.ixsatix.foundations.framework.app.InstallInfo;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {

    public static String getUserAgent(Context context) {
        String packageVersion = ShadowManager.getPlatformBridge().getH5PackageVersion();

        String type = NetworkUtils.getNetworkType(context);
        // The network type fills both the bracket slot and the final slot. Density is printed with
        // two decimals, so 3.0 becomes "Scale/3.00". The format string ends in a space.
        String userAgent = String.format("(%s %s; Android %s; Scale/%.2f; %s) %s/%s/%s ",
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                context.getResources().getDisplayMetrics().density,
                type,
                EnvironmentManager.getInstance().isDebug() ? "ttxs-dev" : "ttxs",
                InstallInfo.getInstance().getChannel() + "-" + packageVersion,
                type
        );

        if (EnvironmentManager.getInstance().isDebug()) {
            // trim drops that trailing space before "/debug" is appended, so the debug string ends
            // in ".../type/debug".
            userAgent = userAgent.trim() + "/debug";
        }

        Logger.debug("SignatureUtil", "getUserAgent() - " + userAgent);

        return userAgent;
    }

    /**
     * 加密方式转化
     */
    public static String toSignString(Object obj) {

        String str = "";
        JSONObject object = null;
        // A String that fails to parse is printed and yields "". The same "" comes back for any
        // argument that is neither a String nor a JSONObject, including null.
        if (obj instanceof String) {
            try {
                object = new JSONObject((String) obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj instanceof JSONObject) {
            object = (JSONObject) obj;
        }
        if (object != null) {

            // An empty object also gives "", so "" stands for both no input and no fields.
            if (object.length() > 0) {
                // For example, {"b":2,"a":"x"} gives "a=x&b=2".
                ArrayList<String> keyList = sortedKeys(object);
                str = joinParams(keyList, object);
            }
        }
        return str;
    }

    /**
     * 拼接参数
     */
    public static String joinParams(ArrayList<String> keyList, JSONObject jsonObject) {

        StringBuilder builder = new StringBuilder();
        int size = keyList.size();
        for (int i = 0; i < size; i++) {
            String key = keyList.get(i);
            String value = jsonObject.optString(key);

            // The separator goes only between pairs, so a single key gives "k=v" and an empty list
            // gives "". A key missing from the object prints as "key=", because optString falls
            // back to "".
            if (i != size - 1) {
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            } else {
                builder.append(key);
                builder.append("=");
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /**
     * byte类型转换为16进制
     */
    public static String bytesToHex(byte[] src) {

        StringBuilder builder = new StringBuilder();

        for (int i = 0; src != null && i < src.length; i++) {
            // Masking with 0xFF makes negative bytes positive, so -1 gives "ff". Single digits are
            // padded, so 10 gives "0a", and the whole string is then uppercased to "FF" and "0A".
            // A null array gives "".
            String hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() == 1) {
                builder.append('0');
            }
            builder.append(hv);
        }
        return builder.toString().toUpperCase();
    }

    /**
     * 返回按字典序排列好的key值
     */
    public static ArrayList<String> sortedKeys(JSONObject jsonObject) {

        Iterator iterator = jsonObject.keys();
        ArrayList<String> keyList = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            keyList.add(key);
        }

        // Natural String order sorts by UTF-16 code units, so uppercase letters come before
        // lowercase: "b", "A", "a" becomes "A", "a", "b".
        Collections.sort(keyList);
        return keyList;
    }

    /**
     * 获取字符串
     */
    public static String toJsonString(Object obj) {
        // A String is returned as-is, without checking that it is JSON.
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Map) {
            Map map = (Map) obj;
            JSONObject object = new JSONObject(map);
            // The JSON writer escapes slashes as "\/", and the replace turns them back, so a value
            // "a/b" prints as "a/b". Any other type, including null, gives "".
            return object.toString().replace("\\/", "/");
        }
        return "";
    }
}
