package com.ixsatix.focoplatform.utils.analytics

import com.ixsatix.focoplatform.exposure.ExposureData

/**
 * Exposure 工厂
 */
object ExposureFactory {
    /**
     * 高亮内容曝光
     * @param group 分组ID
     * @param pageId 分页ID
     * @param itemId 列表中的位置
     * @param name 高亮内容标题
     */
    @JvmStatic
    fun newIndexedExposure(group: String, pageId: Int, itemId: Int, id: Int, exposureType: Int, title: String?, exposureId: Int, name: String?, position: Int, format: String?): ExposureData {
        val end = AnalyticsEvents.exposeHighlight(id, title, exposureType, exposureId, name, position, format)
        // The key joins page and list position, so page 2, item 5 gives "2-5". The same group,
        // page and item always give the same key.
        return ExposureData(group, "$pageId-$itemId", end)
    }

    /**
     * 详细素材内容曝光
     * @param group 分组ID
     * @param pageId 分页ID
     * @param itemId 列表中的位置
     */
    @JvmStatic
    fun newDetailedExposure(group: String, pageId: Int, itemId: Int, fileId: Int, fileName: String?, labelName: String?, inputWord: String?, width: Int, height: Int, resolution: String?, topCategoryId: Int, from: String?, position: Int, format: String?): ExposureData {
        val end = AnalyticsEvents.exposeMaterial(fileId.toString(), fileName, labelName, inputWord, width, height, resolution, topCategoryId, from, position, format)
        return ExposureData(group, "$pageId-$itemId", end)
    }

    /**
     * 文本模板曝光
     * @param group 分组ID
     * @param pageId 分页ID
     * @param itemId 列表中的位置
     * @param title 标题
     * @param categoryId  模板分类
     * @param subType  属性2(专题-子类别、模板-三级分类)
     * @param source   请求来源(模板-搜索来源，专题-跳转源，启动纷享 - 启动来源)
     * @param inputWord 关键词
     * @param standardId 标准ID
     * @param format 格式
     */
    @JvmStatic
    fun newTextExposure(group: String, pageId: Int, itemId: Int, title: String?, type: String?, subType: Int, source: String?, inputWord: String?, standardId: String?, categoryId: String?, format: String?): ExposureData {
        // The list position and subType are passed to the event as text, not as ints.
        val end = AnalyticsEvents.buildCommonTemplateExpose(itemId.toString(), title, type, categoryId, subType.toString(), source, inputWord, standardId, format)
        return ExposureData(group, "$pageId-$itemId", end)
    }

    /**
     * 模板/素材曝光（专题字段）
     * @param group 分组ID
     * @param pageId 分页ID
     * @param itemId 素材ID
     * @param source 曝光来源
     */
    @JvmStatic
    fun newTemplateExposure(group: String, pageId: Int, itemId: Int, title: String?, url: String?, topicId: Long, topicTitle: String?, secondTopicId: String?, secondTopicTitle: String?, source: String?, sourcePageName: String?): ExposureData {
        val end = AnalyticsEvents.buildCommonTemplateExpose(itemId.toString(), title, url, source, topicId.toString(), topicTitle, secondTopicId, secondTopicTitle, sourcePageName)
        return ExposureData(group, "$pageId-$itemId", end)
    }

    /**
     * 内容曝光
     * @param group 分组ID
     * @param pageId 分页ID
     * @param itemId 列表中的位置
     * @param contentName 内容名称
     * @param cate_name 分类
     */
    @JvmStatic
    fun newExposure(group: String, pageId: Int, itemId: Int, contentName: String?, contentType: String?, cate_name: String?): ExposureData {
        // The event takes the category first and page last, unlike this method's parameter order.
        val end = AnalyticsEvents.exposeArticle(cate_name, itemId, contentName, pageId, contentType)
        return ExposureData(group, "$pageId-$itemId", end)
    }

    /**
     * 专题曝光
     * @param group 分组ID
     * @param pageId 分页ID
     * @param topicSource 专题来源
     * @param itemId 列表中的位置
     * @param topic_name  专题名称
     */
    @JvmStatic
    fun newTopicExposure(group: String, pageId: Int, topicSource: String, itemId: Int, topic_name: String?): ExposureData {
        // Only the position, not the page, goes into the event, though the key still uses both.
        val end = AnalyticsEvents.exposeTopic(topicSource, itemId.toString(), topic_name)
        return ExposureData(group, "$pageId-$itemId", end)
    }

    /**
     * 工具曝光
     * @param group 分组ID
     * @param toolType 工具类型
     */
    @JvmStatic
    fun newToolExposure(group: String, toolType: String): ExposureData {
        val end = AnalyticsEvents.exposeTool(toolType)
        // Tool exposures have no page or position, so the tool type alone is the key.
        return ExposureData(group, toolType, end)
    }
}
