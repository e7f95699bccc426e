package com.ixsatix.module.ttxs.imageedit.common.guide.core

/**
 *Description 引导基类
 */
abstract class Guide {

    /**
     * @return 是否可以显示指引
     */
    protected abstract fun canShow():Boolean

    /**
     * 显示指引
     * @param callback 显示结束之后的回调
     */
    protected abstract fun showGuide(callback: GuideCallback?)

    /**
     * 开始显示
     * @param callback 回调事件
     */
    fun start(callback: GuideCallback?) {
        if (canShow()) {
            showGuide(callback)
        } else {
            // Completing at once when the guide can't show lets a sequence move straight to the
            // next guide.
            callback?.onComplete()
        }
    }

}
