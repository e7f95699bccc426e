/*
 * Reports an order payment as one analytics event: trackOrderPay logs a marker line, then fills a
 * GdDataWrapper with the caller's order details plus channel, user and extra values read from the
 * AnalyticsInfo singleton, and sends it.
 */
package com.ixsatix.module.common.analytics;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.sdk.log.Logger;

public class OrderPayAnalytics {
    public static void trackOrderPay(String orderModule, String orderType, int orderModuleSku,
                                     String orderNo, String orderName, String orderPrice) {
        Logger.log("OrderPaymentAnalyticUtils", ":actionOrderPay:");
        // Each key takes the value beside it: action_type takes orderModule, status takes the int
        // orderModuleSku, source_location takes the user id, and template_id and material_id both
        // take getExtraOne().
        GdDataWrapper.newWrapper()
                .eventName("order_pay_action")
                .eventId(22002)
                .fill("action_type", orderModule)
                .fill("source", AnalyticsInfo.getInstance().getChannel())
                .fill("editor_type", AnalyticsInfo.getInstance().getSourceName())
                .fill("source_location", AnalyticsInfo.getInstance().getUserId())
                .fill("order_type", orderType)
                .fill("status", orderModuleSku)
                .fill("order_no", orderNo)
                .fill("spu", "个人企业版")
                .fill("sku", orderName)
                .fill("pay_amount", orderPrice)
                .fill("material_ids", AnalyticsInfo.getInstance().getTagsJson())
                .fill("template_id", AnalyticsInfo.getInstance().getExtraOne())
                .fill("material_id", AnalyticsInfo.getInstance().getExtraOne())
                .fill("work_id", AnalyticsInfo.getInstance().getExtraTwo())
                .result()
                .track();
    }
}
