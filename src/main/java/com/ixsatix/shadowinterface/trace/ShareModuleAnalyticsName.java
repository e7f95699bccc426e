package com.ixsatix.shadowinterface.trace;

/**
 * 替身接口
 */
public class ShareModuleAnalyticsName {
    /** 分享组件打点支持 */
    public static String value = "ShareModuleAnalytics";
}
