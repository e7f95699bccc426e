/*
 * Builds a request signature from environment fields and request parameters, and gathers a
 * request's parameters into one JSONObject. buildSignature hashes an environment string and a
 * sorted parameter string separately, joins the two results, wraps them with a salt and returns an
 * MD5 hex digest. parseRequestParams merges the JSON body, then the indexed name and value pairs
 * of the url object, then form fields. Later sources overwrite earlier keys.
 */
package com.ixsatix.foundations.framework.http;

import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSigner {

    public static String buildSignature(String appVersion, String platform, String deviceName, String netWorkType,
                                        String userId, String timestamp, JSONObject params) {
        String entryptKey = "YOUR_SIGN_KEY";
        String key1 = "YOUR_SIGN_SALT";

        // 环境相关的参数
        String str_env = new StringBuffer()
                .append("hardware").append(deviceName)
                .append("my-timestamp").append(timestamp)
                .append("network").append(netWorkType)
                .append("os").append(platform)
                .append("uid").append(userId)
                .append("version").append(appVersion)
                .toString();

        StringBuffer sb = new StringBuffer();
        // Keys are ordered by String.compareTo, with no separator between key and value, so params
        // {"b":2,"a":1} yield the model string "a1b2".
        Map<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        Iterator it = params.keys();
        while (it.hasNext()) {
            String key = it.next().toString();
            try {
                // Keys come from params.keys(), so get should find each one; a JSONException is
                // only printed and that key is left out.
                treeMap.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (String key : treeMap.keySet()) {
            sb.append(key);
            sb.append(treeMap.get(key));
        }

        String str_model = sb.toString();

        String value_env = HashUtils.hmacSha1Base64(entryptKey, str_env);
        // With no params, the model part is empty and not hashed, so only the environment hash is
        // signed. The environment names run hardware, my-timestamp, network, os, uid, version,
        // each followed directly by its value.
        String value_model = str_model.equals("") ? "" : HashUtils.hmacSha1Base64(entryptKey, str_model);
        String value_check = value_env + value_model;
        // The salt key1 is placed on both sides of the joined hashes before the MD5 step.
        String value = key1 + value_check + key1;

        String value_md5 = HashUtils.md5HexUtf8(value);

        return value_md5;
    }

    public static JSONObject parseRequestParams(Request request) {
        JSONObject values = null;
        try {
            // 尝试将 body 解析为 json
            HttpUrl url = request.url();

            try {
                // Body parsing is skipped for requests matched by isV2Request and when d() is
                // null. A body that fails isValidJson leaves values null.
                if (!UrlTypeChecker.isV2Request(url) && request != null && request.body() != null) {

                    Buffer buffer = new Buffer();
                    request.body().writeTo(buffer);
                    String body = buffer.readUtf8();
                    if (DefaultJsonHelper.getInstance().isValidJson(body)) {
                        values = new JSONObject(body);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (values == null) {
                // From here on values is non-null, so the method never returns null once this
                // point is reached.
                values = new JSONObject();
            }

            // 将参数放到 values 上
            if (url != null) {
                // The url pairs are put after the JSON body, so a url name that matches a body key
                // replaces the body value.
                for (int sz = 0; sz < url.querySize(); ++sz) {
                    values.put(url.queryParameterName(sz), url.queryParameterValue(sz));
                }
            }

            // Only FormBody bodies get this step; their values are URL-decoded as UTF-8 and overwrite any
            // same-named key from the body or the url. A JSONException stops the loop, leaving the
            // entries already put.
            if (request.body() instanceof FormBody) {
                // 将参数解码并放到 values 上
                FormBody encodedBody = (FormBody) request.body();

                if (encodedBody != null) {
                    for (int sz = 0; sz < encodedBody.size(); ++sz) {
                        values.put(
                                encodedBody.encodedName(sz),
                                URLDecoder.decode(encodedBody.encodedValue(sz), "utf-8")
                        );
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return values;
    }
}
