/*
 * Declares the share-panel analytics hooks: an exposure event and a share-click event, each
 * overloaded with a page/size form and a project-dimension form that adds channel and result.
 */
package com.ixsatix.shadowinterface.trace;

public interface ShareModuleAnalyticsInterface {
    void shareExposeTrace(String page_id, long size_id, String bg_type);                          //分享面板曝光打点
    void shareExposeTrace(int projectW, String projectH, long projectId, int totalPage);          //分享面板曝光打点
    void clickShareTrace(String platform, long size_id, String bg_type);                          //点击分享按钮打点
    void clickShareTrace(int projectW, String projectH, long projectId, int totalPage, String shareChannel, String shareResult);  // 点击分享按钮打点
}
