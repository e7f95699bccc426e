/*
 * Int constants that name where a menu tab was opened from, kept as a source-only annotation to
 * tag Int parameters; ImageMarkDamUtils checks for BACKGROUND_MENU.
 */
package com.ixsatix.module.ttxs.imageedit.config

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class OpenMenuTabSourceType {
    companion object {
        // 底部菜单栏入口
        const val HOME_BOTTOM_FILTER = 1
        // 底部——主体图
        const val HOME_BOTTOM_MAIN_IMAGE = 2
        // 属性栏入口
        const val PROPERTY = 3
        // 背景栏入口
        const val BACKGROUND_MENU = 4
    }
}
