/*
 * Declares the string keys that name module kinds, and the comments pair each key with a code in
 * ModuleIntType. DEFAULT and the two app-template codes have no string here. The StringDef limits
 * annotated Strings to these seven values.
 */
package com.pelvivia.pelvivia.ui.adapter.configs;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模块代码
 */
@StringDef({
        // The order here differs from the declaration order below, and StringDef ignores order,
        // since only membership counts.
        ModuleStrType.HIGHTLIGHT_TYPE,
        ModuleStrType.HIGHTLIGHT_ITEM_TYPE,
        ModuleStrType.RECOMMEND_TOPIC_TYPE,
        ModuleStrType.TOPIC_TYPE,
        ModuleStrType.ARTICLE_TYPE,
        ModuleStrType.TOOL_TYPE,
        ModuleStrType.ADS_TYPE
})
@Retention(RetentionPolicy.SOURCE)
public @interface ModuleStrType {

    /**
     * 高亮同款分类
     */
    String HIGHTLIGHT_TYPE = "filter";

    /**
     * 商用功能推荐专题 - 专题
     */
    String TOPIC_TYPE = "topic";

    /**
     * 商用功能推荐专题 - 推荐专题
     */
    String RECOMMEND_TOPIC_TYPE = "recommend_topic";

    /**
     * 下面的高亮同款列表
     */
    String HIGHTLIGHT_ITEM_TYPE = "recommend_filter";

    /**
     * 资讯
     */
    String ARTICLE_TYPE = "article";

    /**
     * 常用工具
     */
    String TOOL_TYPE = "tool";

    /**
     * 广告
     */
    String ADS_TYPE = "feed_banner";

}
