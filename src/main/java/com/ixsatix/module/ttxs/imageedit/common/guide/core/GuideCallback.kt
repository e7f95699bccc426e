package com.ixsatix.module.ttxs.imageedit.common.guide.core

/**
 *Description 指引的回调方法
 */
interface GuideCallback {

    /**
     * 显示结束
     */
    fun onComplete()
}
