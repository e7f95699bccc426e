/*
 * Server result for invite sharing. The payload sits in a nested Data object, and each getter
 * returns null while data is absent instead of throwing. The class also defines string constants
 * for share scenes.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class InviteInfo extends BaseResult implements Serializable {
    public Data data;

    /**
     * Share scene identifiers held as plain strings.
     */
    public static final String SENCE_QZONE = "QZone";
    public static final String SENCE_QQ = "QQ";
    public static final String SENCE_WEIBO = "Weibo";
    public static final String SENCE_WEIXIN = "WeChatSession";
    public static final String SENCE_TIME_LINE = "WeChatTimeline";

    public String getInviteDesc() {
        if (data != null) {
            return data.invite_desc;
        }
        return null;
    }

    public String getInviteIcon() {
        if (data != null) {
            return data.invite_icon;
        }
        return null;
    }

    public String getInviteTitle() {
        if (data != null) {
            return data.invite_title;
        }
        return null;
    }

    public String getInviteUrl() {
        if (data != null) {
            return data.invite_url;
        }
        return null;
    }

    public String getShareScene() {
        if (data != null) {
            return data.shareScene;
        }
        return null;
    }
    /**
     * A non-static inner class, so each Data instance holds a reference to its enclosing
     * InviteInfo.
     */
    public class Data implements Serializable {
        public String invite_desc;
        public String invite_icon;
        public String invite_title;
        public String invite_url;
        public String shareScene;
    }
}
