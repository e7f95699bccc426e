/*
 * Hands each vertical scroll of a list to the hosting page.
 */
package com.pelvivia.pelvivia.ui.template

/**
 * 已购列表的滚动回调：列表每次纵向滚动时把位移交给宿主页面
 */
interface ScrollListener {
    fun onScrolled(dx: Int, dy: Int)
}
