/*
 * Holds one popup entry that Gson fills from JSON, using the keys named in the @SerializedName
 * annotations, and a nested ConfigBean with its display settings. JSON keys that are missing leave
 * fields at Java defaults: 0, 0.0, false or null. Both classes are Serializable, so an instance
 * can go through Java serialization as one object graph. Almost every member is a plain getter or
 * setter. The only logic is getCloseRect, which falls back to a fixed rectangle when none was
 * parsed.
 */
package com.ixsatix.shadowinterface.beans.popup;

import android.graphics.Rect;

import com.ixsatix.shadowinterface.beans.home.PreviewBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PopupBean implements Serializable {
    /**
     * These three string constants name launch contexts. Nothing in this class compares them with
     * position or any other field, so callers decide where they apply.
     */
    public static final String TPYE_LANUCH_LOGIN="after_login";
    public static final String TPYE_LANUCH_APP="after_launch_app";
    public static final String TPYE_LANUCH_HOME="launch_home";


    @SerializedName("id")
    private int id;

    @SerializedName("position")
    private String position;

    @SerializedName("type")
    private int type;

    @SerializedName("start_at")
    private long startAt;
    @SerializedName("status")
    private int status;
    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;
    @SerializedName("background_preview")
    private PreviewBean backgroundPreview;

    @SerializedName("preview")
    private PreviewBean preview;

    @SerializedName("redirect_url")
    private String redirectUrl;

    @SerializedName("ext_config")
    private String extConfig;

    @SerializedName("config")
    private ConfigBean config;

    /**
     * This stays null when the JSON has no user_group_ids key, so callers must null-check it
     * before iterating.
     */
    @SerializedName("user_group_ids")
    private List<Integer> groupIds;

    //本地使用字段
    private boolean needShow;

    public PreviewBean getBackgroundPreview() {
        return backgroundPreview;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public String getDescription() {
        return description;
    }

    public String getExtConfig() {
        return extConfig;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    public int getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public long getStartAt() {
        return startAt;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedShow() {
        return needShow;
    }

    public void setBackgroundPreview(PreviewBean backgroundPreview) {
        this.backgroundPreview = backgroundPreview;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtConfig(String extConfig) {
        this.extConfig = extConfig;
    }

    public void setGroupIds(List<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Display settings parsed from the nested config object. close_rect is read into an
     * android.graphics.Rect, so Gson fills its public left, top, right and bottom ints from JSON
     * keys with those names.
     */
    public static class ConfigBean implements Serializable {
        @SerializedName("action")
        private String action;
        /**
         * There is no setter for this field, so it is only ever set by parsing.
         */
        @SerializedName("close_rect")
        private Rect closeRect;
        /**
         * Defaults to 0.0 when the key is absent.
         */
        @SerializedName("clickable_ratio")
        private double clickableRatio;
        @SerializedName("duration")
        private int duration;
        @SerializedName("frequency")//弹窗次数
        private int frequency;
        @SerializedName("popup_condition")
        private String popupCondition;

        public String getAction() {
            return action;
        }

        public double getClickableRatio() {
            return clickableRatio;
        }

        public Rect getCloseRect() {
            // With no parsed rectangle, this returns a new Rect each call: left 50, top 34, right
            // 150, bottom 134, which is 100 wide and 100 tall. Because each call gets a fresh
            // object, a caller that changes the result does not affect later calls.
            if (closeRect==null){
                return new Rect(50,34,150,134);
            }
            return closeRect;
        }

        public int getDuration() {
            return duration;
        }

        public int getFrequency() {
            return frequency;
        }

        public String getPopupCondition() {
            return popupCondition;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setClickableRatio(double clickableRatio) {
            this.clickableRatio = clickableRatio;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public void setPopupCondition(String popupCondition) {
            this.popupCondition = popupCondition;
        }
    }

}
