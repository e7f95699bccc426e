package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable tracking event that pairs an event name and numeric id with a map of detail values.
 */
public class WindTrackBean implements Serializable {
    private int eventId;
    /**
     * Values are untyped Object, so callers choose what each detail key holds.
     */
    private Map<String, Object> detailInfo;
    private String event;

    public int getEventId() {
        return eventId;
    }

    public Map<String, Object> getDetailInfo() {
        return detailInfo;
    }

    public String getEvent() {
        return event;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setDetailInfo(Map<String, Object> detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
