/*
 * String constants naming the screen that led to the login page; each value is itself a Chinese
 * label, not a separate code, so editing a label changes the value every comparison or use sees.
 * @StringDef lists all nine, and lint alone enforces them.
 */
package com.ixsatix.shadowinterface.enums

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * 登录页入口类型
 */
@StringDef(
    LoginSourceType.VIP_PAGE,
    LoginSourceType.PHOTO_TEMPLATE_EDITOR,
    LoginSourceType.PHOTO_EDIT_EDITOR,
    LoginSourceType.VIDEO_CLIP_EDITOR,
    LoginSourceType.JIGSAW_PUZZLE_EDITOR,
    LoginSourceType.MINE_PAGE,
    LoginSourceType.COLLECTION_PAGE,
    LoginSourceType.OTHER_PAGE,
    LoginSourceType.VIDEO_TEMPLATE_EDITOR,
)
@Retention(AnnotationRetention.SOURCE)
annotation class LoginSourceType {
    companion object {
        const val VIP_PAGE: String = "会员页"
        const val PHOTO_TEMPLATE_EDITOR = "图片模版编辑器"
        const val PHOTO_EDIT_EDITOR = "图片标记编辑器"
        const val VIDEO_CLIP_EDITOR = "视频剪辑编辑器"
        const val JIGSAW_PUZZLE_EDITOR = "拼图拼视频编辑器"

        /** 我的页面 */
        const val MINE_PAGE = "我的页面"

        /** 收藏页 */
        const val COLLECTION_PAGE = "收藏页"
        /**
         * Catch-all value for any entry screen without its own constant.
         */
        const val OTHER_PAGE = "其他"

        /** 视频模版 */
        const val VIDEO_TEMPLATE_EDITOR = "视频模版编辑器"
    }
}
