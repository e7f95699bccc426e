/*
 * Builds the JSON envelopes that are sent back to H5 callers. A success envelope has status
 * "success" and code 0, plus an optional data field. An error envelope has status "error" with the
 * caller's code and message. toJsonString turns either envelope into text and gives an empty
 * string for anything that is not a JSONObject.
 */
package com.ixsatix.module.ttxs.webview.web.js;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5调用原生APP成功或失败数据格式处理管理类
 *
 */
public class JsCallbackDataManager {
  /**
   * 返回json成功格式数据
   *
   * @param data
   * @return
   */
  public static Object createSuccessJson(Object data) {
    Logger.debug("JsCallBackDataManager", "createJsCallbackJson() - " + data);
    JSONObject json = new JSONObject();
    try {
      json.put("status", "success");
      // A null value, an empty string or any other type adds no data key, so the envelope then
      // holds only status and code.
      if (data instanceof JSONObject) {
        json.put("data", data);
      } else if (data instanceof String && StringUtils.isNotEmpty((String) data)) {
        String datastr = (String) data;
        try {
          // Text inside brackets is parsed as an array and text inside braces as an object, so
          // "[1,2]" becomes a JSON array under data. Anything else, or text that fails to parse
          // such as "{bad}", is stored as the raw string.
          if (datastr.startsWith("[") && datastr.endsWith("]")) {
            json.put("data", new JSONArray(datastr));
          } else if (datastr.startsWith("{") && datastr.endsWith("}")) {
            json.put("data", new JSONObject(datastr));
          } else {
            json.put("data", datastr);
          }
        } catch (JSONException e) {
          json.put("data", datastr);
        }
      }

      // This is set after the data branch, and the inner catch makes sure a malformed string does
      // not skip it.
      json.put("code", 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Logger.debug("JsCallBackDataManager", "createJsCallbackJson() - " + json.toString());
    return json;
  }

  /**
   * 返回json错误格式数据
   *
   * @param code
   * @param msg
   * @return
   */
  public static Object createErrorJson(int code, String msg) {
    Logger.debug("JsCallBackDataManager", "createJsCallbackJson() - code:"
        + code + " msg: " + msg);
    JSONObject json = new JSONObject();
    try {
      json.put("status", "error");
      json.put("code", code);
      json.put("message", msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.error("JsCallBackDataManager", "createJsCallbackJson() - " + json.toString());
    return json;
  }

  public static String toJsonString(Object data) {
    if (data instanceof JSONObject) {
      return ((JSONObject) data).toString();
    }
    return "";
  }
}
