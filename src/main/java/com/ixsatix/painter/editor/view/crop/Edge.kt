/*
 * Companion constants give crop handle codes: 0 for none, then 1 to 8 for the corners and edge
 * midpoints in row order from top-left to bottom-right.
 */
package com.ixsatix.painter.editor.view.crop

import kotlin.annotation.AnnotationRetention

/**
 * SOURCE retention keeps the annotation out of compiled classes, so it only documents Int values
 * in source.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Edge {
    companion object {
        /**
         * 无操作
         */
        const val NONE = 0
        /**
         * 左上角
         */
        const val TOP_LEFT = 0x1
        /**
         * 顶边中点
         */
        const val TOP_MID = 0x2
        /**
         * 右上角
         */
        const val TOP_RIGHT = 0x3
        /**
         * 左中角
         */
        const val MID_LEFT = 0x4
        /**
         * 右中角
         */
        const val MID_RIGHT = 0x5
        /**
         * 左下角
         */
        const val BOTTOM_LEFT = 0x6
        /**
         * 底边中点
         */
        const val BOTTOM_MID = 0x7
        /**
         * 右下角
         */
        const val BOTTOM_RIGHT = 0x8
    }
}
