/*
 * Reports popup exposure and click analytics events through the GdDataWrapper builder, sending the
 * same popup fields for both and mapping the numeric popup type to a Chinese label.
 */
package com.ixsatix.activepopup.analytics;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;

/**
 * <p>
 * 弹窗跟踪器
 */
public class PopupTracker {
    /**
     * 获取弹窗类型的中文描述
     * @param popType 弹窗类型
     * @return 弹窗类型的中文描述
     */
    private static String popTypeName(int popType) {
        // Types 1 to 4 get a label; any other value, including 0, yields null for pop_type.
        switch (popType) {
            case 1:
                return "普通弹窗";
            case 2:
                return "升级引导";
            case 3:
                return "通知公告";
            case 4:
                return "底部弹窗";
            default:
                return null;
        }
    }

    /**
     * An exposeTime of 0 is sent as null rather than 0, so a missing time is not reported as a
     * real value.
     */
    public static void trackExpose(int popId, String popTitle, int popType, String popPosition, long exposeTime) {
        GdDataWrapper.newWrapper().eventName("resource_loc_expose").eventId(25005)
                .fill("resource_type", "弹窗").fill("pop_id", popId).fill("pop_title", popTitle)
                .fill("pop_type", popTypeName(popType)).fill("pop_position", popPosition)
                .fill("pop_expose_time", (exposeTime == 0 ? null : Long.valueOf(exposeTime))).result().track();
    }

    /**
     * Event 25006 carries the same popup fields as exposure, plus the caller's click_type string.
     */
    public static void trackClick(int popId, String popTitle, int popType, String popPosition, String clickType) {
        GdDataWrapper.newWrapper().eventName("resource_loc_click").eventId(25006)
                .fill("resource_type", "弹窗").fill("pop_id", popId).fill("pop_title", popTitle)
                .fill("pop_type", popTypeName(popType)).fill("pop_position", popPosition)
                .fill("click_type", clickType).result().track();
    }
}
