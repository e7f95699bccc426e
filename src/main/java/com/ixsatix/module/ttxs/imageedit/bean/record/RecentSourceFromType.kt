/*
 * Int codes for where a recent template came from; the annotation is kept in source only.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record

/**
 * 最近模板的来源类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RecentSourceFromType {
    companion object {
        const val DEFAULT_MATERIAL = 1//系统默认模板
        const val DAM_MATERIAL = 2//dam中台模板
        const val CUSTOM_MATERIAL = 3//自定义模板
    }
}
