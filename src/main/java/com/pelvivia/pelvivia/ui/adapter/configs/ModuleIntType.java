/*
 * Declares the integer codes 0 to 9 that identify kinds of home-page module. The IntDef lets lint
 * flag an int annotated with ModuleIntType that receives any other value. Source retention keeps
 * the annotation at compile time only, so it adds nothing at runtime.
 */
package com.pelvivia.pelvivia.ui.adapter.configs;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模块代码
 */
@IntDef({
        // Every constant declared below must also be listed here. A code that is declared but not
        // listed is rejected by lint wherever the annotation applies.
        ModuleIntType.DEFAULT,
        ModuleIntType.HIGHTLIGHT_TYPE,
        ModuleIntType.TOPIC,
        ModuleIntType.RECOMMEND_TOPIC,
        ModuleIntType.HIGHTLIGHT_ITEM,
        ModuleIntType.ARTICLE,
        ModuleIntType.TOOL,
        ModuleIntType.APP_TEMPLATE_TOPIC,
        ModuleIntType.APP_TEMPLATE_RECOMMEND_TOPIC,
        ModuleIntType.ADS
})
@Retention(RetentionPolicy.SOURCE)
public @interface ModuleIntType {

    /**
     * 未知
     */
    int DEFAULT = 0;

    /**
     * 高亮同款分类
     */
    int HIGHTLIGHT_TYPE = 1;

    /**
     * 商用功能推荐专题 - 专题
     */
    int TOPIC = 2;

    /**
     * 商用功能推荐专题 - 推荐专题
     */
    int RECOMMEND_TOPIC = 3;

    /**
     * 下面的高亮同款列表
     */
    int HIGHTLIGHT_ITEM = 4;

    /**
     * 资讯
     */
    int ARTICLE = 5;

    /**
     * 常用工具
     */
    int TOOL = 6;

    /**
     * 应用模板 - 专题
     */
    int APP_TEMPLATE_TOPIC = 7;

    /**
     * 应用模板 - 推荐专题
     */
    int APP_TEMPLATE_RECOMMEND_TOPIC = 8;


    /**
     * 广告模块
     */
    int ADS = 9;

}
