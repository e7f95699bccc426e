/*
 * Builds JSON strings for template statistics events: two source events (click and browse) and one
 * keyword event. Each is filled with the user id, the VIP flag taken from ShadowManager's user
 * bridge, the current time in seconds and the template fields. The nested classes are serialized
 * by DefaultJsonHelper, with @SerializedName giving some fields snake_case keys. Nothing is sent
 * here; the caller receives the JSON or a fixed error text.
 */
package com.ixsatix.module.ttxs.photo.template.stats;

import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.google.gson.annotations.SerializedName;

public class TemplateStats {

    public static class TimeInfo {
        String time; // 时间戳, 单位秒
    }

    public static class UserInfo {
        @SerializedName("user_id")
        String userId;
        @SerializedName("guest_token")
        String guestToken;
    }

    /**
     * 模版打点的请求体
     */
    public static class SourceStatsRequest {

        String eventName; // 打点事件名称
        /**
         * origin defaults to "original" and is never changed here.
         */
        String origin = "original"; // 示例:original
        UserInfo user; // 用户
        TimeInfo time; // 时间
        TemplateStatsBody data; // 模板信息
    }
    /**
     * 模版打点的模板信息
     */
    public static class TemplateStatsBody {

        String platform = "android"; // 平台类型 示例:android
        @SerializedName("is_vip")
        String isVip;// 用户是否是会员 示例:true
        @SerializedName("template_id")
        String templateId; // 模板 id
        String source; // 模版来源
    }

    /**
     * 主要用于打点关键词搜索
     */
    public static class KeywordStatsRequest {
        String type = "material_template_keyword"; // 打点事件名称 搜索关键词打点：material_template_keyword;
        UserInfo user; // 用户
        TimeInfo time; // 时间
        KidStatsBody data; // 模板信息
    }

    public static class KidStatsBody {
        String platform = "android"; // 平台类型 示例:android
        @SerializedName("is_vip")
        String isVip; // 用户是否是会员 示例:true
        @SerializedName("template_id")
        String templateId; // 当前模板ID
        String source;
    }

    /**
     * Both public source events share buildSourceStats and differ only in the event name.
     */
    public static String logTemplateClick(String templateId, String templatePlace) {
        return buildSourceStats("material_template_click", templateId, templatePlace);
    }

    public static String logTemplateBrowse(String templateId, String templatePlace) {
        return buildSourceStats("material_template", templateId, templatePlace);
    }

    private static String buildSourceStats(String event, String templateId, String templatePlace) {
        try {
            SourceStatsRequest sourceStatsRequest = new SourceStatsRequest();
            sourceStatsRequest.eventName = event;
            UserInfo userInfo = new UserInfo();
            // A logged-out user gets an empty user id; guestToken is never filled here, so it
            // stays null.
            userInfo.userId = ShadowManager.getUserBridge().isLogin() ? ShadowManager.getUserBridge().getUserId() + "" : "";
            sourceStatsRequest.user = userInfo;
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.time = System.currentTimeMillis() / 1000 + "";
            sourceStatsRequest.time = timeInfo;
            TemplateStatsBody templateStatsBody = new TemplateStatsBody();
            // isVip is the text "true" or "false", and a logged-out user is always "false".
            templateStatsBody.isVip = ShadowManager.getUserBridge().isLogin() ? ShadowManager.getUserBridge().isVip() + "" : "false";
            templateStatsBody.templateId = templateId;
            templateStatsBody.source = templatePlace;
            sourceStatsRequest.data = templateStatsBody;
            // Any exception, for example from the user bridge or from serialization, is logged and
            // replaced by the fixed text below, so callers must not assume the result parses as
            // JSON.
            return DefaultJsonHelper.getInstance().toJson(sourceStatsRequest);
        } catch (Exception e) {
            Logger.error("LogTemplateStats", "getTemplateSourceStats() - " + e.getMessage());
        }
        return "getTemplateSourceStats error";
    }

    public static String buildKidStats(String id, String hopedID) {
        try {
            // Unlike buildSourceStats, no event name is set; the type field carries the fixed
            // "material_template_keyword", and hopedID is sent as source.
            KeywordStatsRequest kidStatsRequest = new KeywordStatsRequest();
            UserInfo userInfo = new UserInfo();
            userInfo.userId = ShadowManager.getUserBridge().isLogin() ? ShadowManager.getUserBridge().getUserId() + "" : "";
            kidStatsRequest.user = userInfo;
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.time = System.currentTimeMillis() / 1000 + "";
            kidStatsRequest.time = timeInfo;
            KidStatsBody kidStatsBody = new KidStatsBody();
            kidStatsBody.isVip = ShadowManager.getUserBridge().isLogin() ? ShadowManager.getUserBridge().isVip() + "" : "false";
            kidStatsBody.templateId = id;
            kidStatsBody.source = hopedID;
            kidStatsRequest.data = kidStatsBody;
            return DefaultJsonHelper.getInstance().toJson(kidStatsRequest);
        } catch (Exception e) {
            Logger.error("LogTemplateStats", "getTemplateKidStats() - " + e.getMessage());
        }
        return "getTemplateKidStats error";
    }
}
