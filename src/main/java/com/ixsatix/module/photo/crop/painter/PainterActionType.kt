/*
 * Declares the integer codes that name what triggered a crop painter update: setup, ratio change,
 * gesture, button or manual rotation, mirroring, reset, or finishing the crop rectangle. IntDef
 * limits callers to these values.
 */
package com.ixsatix.module.photo.crop.painter

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(
    PainterActionType.ACTION_CROP_INIT,
    PainterActionType.ACTION_SWITCH_RATIO,
    PainterActionType.ACTION_USER_GESTURE,
    PainterActionType.ACTION_USER_BTN_ROTATE,
    PainterActionType.ACTION_USER_ROTATE,
    PainterActionType.ACTION_USER_ROTATE_UP,
    PainterActionType.ACTION_USER_MIRROR,
    PainterActionType.ACTION_USER_RESET_CROP,
    PainterActionType.ACTION_USER_FINISH_CROP_RECT,
)
/**
 * RUNTIME retention keeps the annotation readable through reflection, unlike CropRatio's SOURCE
 * retention. The numeric codes do not follow declaration order, so compare them by constant rather
 * than by position.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class PainterActionType {
    companion object {
        // 裁剪初始化
        const val ACTION_CROP_INIT = 16
        // 切换裁剪比例
        const val ACTION_SWITCH_RATIO = 48
        // 由用户手势行为导致的更新
        const val ACTION_USER_GESTURE = 32
        // 由用户点击旋转按钮
        const val ACTION_USER_BTN_ROTATE = 66
        // 用户在界面上手动旋转
        const val ACTION_USER_ROTATE = 64
        // 用户在界面上手动旋转结束，释放手指
        const val ACTION_USER_ROTATE_UP = 65
        // 用户点击了镜像按钮
        const val ACTION_USER_MIRROR = 80
        // 用户点击了重置按钮
        const val ACTION_USER_RESET_CROP = 112
        // 用户调整裁剪区域结束
        const val ACTION_USER_FINISH_CROP_RECT = 96
    }
}
