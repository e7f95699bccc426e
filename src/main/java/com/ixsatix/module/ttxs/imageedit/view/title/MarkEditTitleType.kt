/*
 * Defines a source-only IntDef annotation that limits title-type ints to the five screen modes
 * numbered 1 to 5.
 */
package com.ixsatix.module.ttxs.imageedit.view.title

import androidx.annotation.IntDef

/**
 * The order of this list differs from the numbering, which has no effect because IntDef only
 * checks membership.
 */
@IntDef(
    MarkEditTitleType.CROP,
    MarkEditTitleType.HELP,
    MarkEditTitleType.PREVIEW,
    MarkEditTitleType.SAVE,
    MarkEditTitleType.COVER
)
@Retention(AnnotationRetention.SOURCE)
annotation class MarkEditTitleType {
    companion object {
        /** 裁剪模式的界面 */
        const val CROP = 1
        /** 预览模式的界面 */
        const val PREVIEW = 2
        /** 保存模式的界面 */
        const val SAVE = 3
        /** 帮助模式的界面 */
        const val HELP = 4
        /** 封面模式的界面 */
        const val COVER = 5
    }
}
