/*
 * Static helpers that describe analytics events through GdDataWrapper: each chain sets an event
 * name, a numeric event id and named fields, and result() turns it into an End. The void methods
 * call track() on that End at once, while those returning End leave any track() call to the
 * caller. Several names and ids are shared: material_expose 23001 is built by exposeMaterial and
 * buildCommonTemplateExpose with different fields, and material_click 23002 by three click
 * methods. Some methods also write a debug line through Logger under TAG.
 */
package com.ixsatix.focoplatform.utils.analytics;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.analytics.android.sdk.analyticsa.StackStates.End;
import com.ixsatix.foundations.sdk.log.Logger;

public class AnalyticsEvents {

    /**
     * Public and not final, so reassigning it changes the tag of every later Logger line in this
     * class.
     */
    public static  String TAG = "FdAnalyticsUtils";


    /**
     * Logs the material id, then builds the event with buildCommonTemplateExpose and tracks it at
     * once; since both paths use one builder, the tracked and the returned-End forms carry the
     * same nine fields in the same order.
     */
    public static void exposeCommonTemplate(String materialId,
                                            String materialTitle,
                                            String materialUrl,
                                            String materialSource,
                                            String topicId,
                                            String topicTitle,
                                            String secondTopicId,
                                            String secondTopicTitle,
                                            String sourcePageName) {
        Logger.d(TAG,"exposeCommonTemplate:" + materialId);
        buildCommonTemplateExpose(materialId,
                materialTitle,
                materialUrl,
                materialSource,
                topicId,
                topicTitle,
                secondTopicId,
                secondTopicTitle,
                sourcePageName).track();
    }

    /**
     * Builds article_expose, id 23007, with source, article id and title, resource id and title,
     * and returns it untracked. trackArticleClick fills the same five fields for article_click,
     * 23008, so an expose and a click for one article share their article_id.
     */
    public static End exposeArticle(String materialSource,
                                    int articleId,
                                    String articleTitle,
                                    int resourceId,
                                    String resourceTitle) {
        return GdDataWrapper.newWrapper()
                .eventName("article_expose")
                .eventId(23007)
                .fill("article_source", materialSource)
                .fill("article_id", articleId)
                .fill("article_title", articleTitle)
                .fill("resource_id", resourceId)
                .fill("resource_title", resourceTitle)
                .result();
    }

    /**
     * Builds tool_expose, id 29004, with the single tool_type field and returns it untracked;
     * trackToolClick sends the same field as tool_click, 29005.
     */
    public static End exposeTool(String toolType) {
        return GdDataWrapper.newWrapper()
                .eventName("tool_expose")
                .eventId(29004)
                .fill("tool_type", toolType)
                .result();
    }

    /**
     * Tracks material_fav_expose, id 23003. The int id is sent as a string, e.g. 1052 becomes
     * "1052", the same form the String material_id parameters of other events take.
     */
    public static void trackMaterialFavExpose(int resource_id,String materialSource){
        GdDataWrapper.newWrapper().eventName("material_fav_expose").eventId(23003)
                .fill("fav_source",materialSource)
                .fill("material_id",String.valueOf(resource_id))
                .result().track();
    }
    /**
     * Tracks material_fav_action, id 23004, with the fav_source and string material_id of the fav
     * expose event plus fav_flag, which is filled as an int, so the caller's value is sent
     * unchanged.
     */
    public static void trackMaterialFavAction(int resource_id,String materialSource,int favFlag){
        GdDataWrapper.newWrapper().eventName("material_fav_action").eventId(23004)
                .fill("fav_flag",favFlag)
                .fill("fav_source",materialSource)
                .fill("material_id",String.valueOf(resource_id))
                .result().track();
    }


    /**
     * Logs, then tracks tool_click, id 29005, at once.
     */
    public static void trackToolClick(String toolType) {
        Logger.d(TAG,"exposeTools:" + toolType);
        GdDataWrapper.newWrapper()
                .eventName("tool_click")
                .eventId(29005)
                .fill("tool_type", toolType)
                .result()
                .track();
    }

    /**
     * Logs source and id, then tracks article_click, id 23008, at once; both ids stay ints here as
     * in exposeArticle, unlike the material events that convert their int ids to strings.
     */
    public static void trackArticleClick(String articleSource,
                                         int articleId,
                                         String articleTitle,
                                         int resourceId,
                                         String resourceTitle) {
        Logger.d(TAG,"clickArticle:" + articleSource + " article_id=" + articleId);
        GdDataWrapper.newWrapper()
                .eventName("article_click")
                .eventId(23008)
                .fill("article_source", articleSource)
                .fill("article_id", articleId)
                .fill("article_title", articleTitle)
                .fill("resource_id", resourceId)
                .fill("resource_title", resourceTitle)
                .result()
                .track();
    }

    /**
     * Tracks work_share_expose, id 24001, with the material id and the share source.
     */
    public static void exposeWorkShare(String materialId,
                                       String shareSource) {
        Logger.d(TAG,"exposeWorkShare:" + materialId);
        GdDataWrapper.newWrapper()
                .eventName("work_share_expose")
                .eventId(24001)
                .fill("material_id", materialId)
                .fill("share_source", shareSource)
                .result()
                .track();
    }

    /**
     * Tracks work_share_action, id 24002: the expose fields plus the chosen share target and a
     * fixed action_type text that is identical on every call.
     */
    public static void trackWorkShareAction(String materialId,
                                            String shareSource,
                                            String shareTarget) {
        Logger.d(TAG,"exposeWorkShare:" + materialId);
        GdDataWrapper.newWrapper()
                .eventName("work_share_action")
                .eventId(24002)
                .fill("material_id", materialId)
                .fill("share_source", shareSource)
                .fill("share_target", shareTarget)
                .fill("action_type", "选择作品分享目标")
                .result()
                .track();
    }

    /**
     * Builds highlight_expose, id 25003, with the resource id, highlight title, filter id, and the
     * primary and second filter ids and titles, and returns it untracked; trackHighlightClick
     * fills the same seven fields and adds click_source.
     */
    public static End exposeHighlight(int resourceId,
                                      String highlightTitle,
                                      int highlightFilterId,
                                      int primaryHighlightFilterId,
                                      String primaryHighlightFilterTitle,
                                      int secondHighlightFilterId,
                                      String secondHighlightFilterTitle) {
        return GdDataWrapper.newWrapper()
                .eventName("highlight_expose")
                .eventId(25003)
                .fill("resource_id", resourceId)
                .fill("highlight_title", highlightTitle)
                .fill("highlight_filter_id", highlightFilterId)
                .fill("primary_highlight_filter_id", primaryHighlightFilterId)
                .fill("primary_highlight_filter_title", primaryHighlightFilterTitle)
                .fill("second_highlight_filter_id", secondHighlightFilterId)
                .fill("second_highlight_filter_title", secondHighlightFilterTitle)
                .result();
    }

    /**
     * Builds topic_expose, id 25001, and returns it untracked; the materialSource argument is
     * stored under topic_source, as trackTopicClick does for topic_click, 25002.
     */
    public static End exposeTopic(String materialSource,
                                  String topicId,
                                  String topicTitle) {
        return GdDataWrapper.newWrapper()
                .eventName("topic_expose")
                .eventId(25001)
                .fill("topic_id", topicId)
                .fill("topic_source", materialSource)
                .fill("topic_title", topicTitle)
                .result();
    }
    /**
     * Builds material_expose, id 23001, with the four base material fields, the resource id and
     * the filter ids and titles, and returns it untracked; trackHighlightTemplateClick sends these
     * same eleven fields as material_click, 23002.
     */
    public static End exposeMaterial(String materialId,
                                     String materialTitle,
                                     String materialUrl,
                                     String materialSource,
                                     int resourceId,
                                     int highlightFilterId,
                                     String highlightFilterTitle,
                                     int primaryHighlightFilterId,
                                     String primaryHighlightFilterTitle,
                                     int secondHighlightFilterId,
                                     String secondHighlightFilterTitle) {
        return GdDataWrapper.newWrapper()
                .eventName("material_expose")
                .eventId(23001)
                .fill("material_id", materialId)
                .fill("material_title", materialTitle)
                .fill("material_url", materialUrl)
                .fill("material_source", materialSource)
                .fill("resource_id", resourceId)
                .fill("highlight_filter_id", highlightFilterId)
                .fill("highlight_filter_title", highlightFilterTitle)
                .fill("primary_highlight_filter_id", primaryHighlightFilterId)
                .fill("primary_highlight_filter_title", primaryHighlightFilterTitle)
                .fill("second_highlight_filter_id", secondHighlightFilterId)
                .fill("second_highlight_filter_title", secondHighlightFilterTitle)
                .result();
    }

    /**
     * Same name and id as exposeMaterial, 23001, but carries topic and source page fields instead
     * of highlight ones, so the two variants differ only in their field sets; exposeCommonTemplate
     * tracks what this returns.
     */
    public static End buildCommonTemplateExpose(String materialId,
                                                String materialTitle,
                                                String materialUrl,
                                                String materialSource,
                                                String topicId,
                                                String topicTitle,
                                                String secondTopicId,
                                                String secondTopicTitle,
                                                String sourcePageName) {
        return GdDataWrapper.newWrapper()
                .eventName("material_expose")
                .eventId(23001)
                .fill("material_id", materialId)
                .fill("material_title", materialTitle)
                .fill("material_url", materialUrl)
                .fill("material_source", materialSource)
                .fill("topic_id", topicId)
                .fill("topic_title", topicTitle)
                .fill("second_topic_id", secondTopicId)
                .fill("second_topic_title", secondTopicTitle)
                .fill("source_page_name", sourcePageName)
                .result();
    }

    /**
     * Logs the second filter title, then tracks highlight_click, id 25004, at once.
     */
    public static void trackHighlightClick(int  resourceId,
                                           String  highlightTitle,
                                           int  highlightFilterId,
                                           int  primaryHighlightFilterId,
                                           String  primaryHighlightFilterTitle,
                                           int  secondHighlightFilterId,
                                           String  secondHighlightFilterTitle,
                                           String  clickSource) {
        Logger.d(TAG,"clickHighLight:" + secondHighlightFilterTitle);
        GdDataWrapper.newWrapper()
                .eventName("highlight_click")
                .eventId(25004)
                .fill("resource_id",resourceId)
                .fill("highlight_title",highlightTitle)
                .fill("highlight_filter_id",  highlightFilterId)
                .fill("primary_highlight_filter_id",primaryHighlightFilterId)
                .fill("primary_highlight_filter_title",primaryHighlightFilterTitle)
                .fill("second_highlight_filter_id",secondHighlightFilterId)
                .fill("second_highlight_filter_title",secondHighlightFilterTitle)
                .fill("click_source",clickSource)
                .result()
                .track();
    }
    /**
     * Tracks material_share_expose, id 23005; the int id is converted to a string as in the fav
     * events.
     */
    public static void trackMaterialShareExpose(int resource_id,String share_source){
        GdDataWrapper.newWrapper().eventName("material_share_expose").eventId(23005)
                .fill("share_source",share_source)
                .fill("material_id",String.valueOf(resource_id))
                .result().track();
    }
    /**
     * Tracks material_share_action, id 23006. The parameters take target before source, while the
     * fields are filled source first.
     */
    public static void trackMaterialShare(int resource_id,String share_target,String share_source){
        GdDataWrapper.newWrapper().eventName("material_share_action").eventId(23006)
                .fill("share_source",share_source)
                .fill("share_target",share_target)
                .fill("material_id",String.valueOf(resource_id))
                .result().track();
    }

    /**
     * Tracks material_click, id 23002, with the same nine fields that buildCommonTemplateExpose
     * uses for the matching expose event.
     */
    public static void trackCommonTemplateClick(String materialId,
                                                String materialTitle,
                                                String materialUrl,
                                                String materialSource,
                                                String topicId,
                                                String topicTitle,
                                                String secondTopicId,
                                                String secondTopicTitle,
                                                String sourcePageName) {
        Logger.d(TAG,"clickCommonTemplate:" + materialId);
        GdDataWrapper.newWrapper()
                .eventName("material_click")
                .eventId(23002)
                .fill("material_id", materialId)
                .fill("material_title", materialTitle)
                .fill("material_url", materialUrl)
                .fill("material_source", materialSource)
                .fill("topic_id", topicId)
                .fill("topic_title", topicTitle)
                .fill("second_topic_id", secondTopicId)
                .fill("second_topic_title", secondTopicTitle)
                .fill("source_page_name", sourcePageName)
                .result()
                .track();
    }
    /**
     * Tracks material_click, id 23002, with only the four base material fields and no log line;
     * the int id is sent as a string.
     */
    public static void trackMaterialClick(int materialId,String materialTitle,String materialUrl,String materialSource) {
        GdDataWrapper.newWrapper()
                .eventName("material_click")
                .eventId(23002)
                .fill("material_id", String.valueOf(materialId))
                .fill("material_title", materialTitle)
                .fill("material_url", materialUrl)
                .fill("material_source", materialSource)
                .result()
                .track();
    }
    /**
     * Tracks material_click, id 23002, with the highlight fields; materialId here is already a
     * String and is filled unchanged.
     */
    public static void trackHighlightTemplateClick(String  materialId,
                                                   String  materialTitle,
                                                   String  materialUrl,
                                                   String  materialSource,
                                                   int   resourceId,
                                                   int   highlightFilterId,
                                                   String  highlightFilterTitle,
                                                   int   primaryHighlightFilterId,
                                                   String  primaryHighlightFilterTitle,
                                                   int   secondHighlightFilterId,
                                                   String  secondHighlightFilterTitle) {
        Logger.d(TAG,"clickHighLightTemplate:" + materialId);
        GdDataWrapper.newWrapper()
                .eventName("material_click")
                .eventId(23002)
                .fill("material_id",  materialId)
                .fill("material_title",  materialTitle)
                .fill("material_url", materialUrl)
                .fill("material_source",materialSource)
                .fill("resource_id",resourceId)
                .fill("highlight_filter_id", highlightFilterId)
                .fill("highlight_filter_title", highlightFilterTitle)
                .fill("primary_highlight_filter_id", primaryHighlightFilterId)
                .fill("primary_highlight_filter_title", primaryHighlightFilterTitle)
                .fill("second_highlight_filter_id",secondHighlightFilterId)
                .fill("second_highlight_filter_title",  secondHighlightFilterTitle)
                .result()
                .track();
    }
    /**
     * Tracks topic_click, id 25002, at once, with the same three fields as exposeTopic.
     */
    public static void trackTopicClick(String  materialSource,
                                       String  topicId,
                                       String  topicTitle) {
        Logger.d(TAG,"clickTemplateTopic:" + topicId);
        GdDataWrapper.newWrapper()
                .eventName("topic_click")
                .eventId(25002)
                .fill("topic_source", materialSource)
                .fill("topic_id", topicId)
                .fill("topic_title", topicTitle)
                .result()
                .track();
    }
}
