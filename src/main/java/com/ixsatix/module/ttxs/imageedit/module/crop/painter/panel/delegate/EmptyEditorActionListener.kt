/*
 * Editor-action listener that never consumes an action, so default IME handling always runs; one
 * shared instance serves all callers.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.view.KeyEvent
import android.widget.TextView

/**
 * 用于编辑器动作监听，此处为空实现，不拦截任何输入法动作
 */
internal class EmptyEditorActionListener : TextView.OnEditorActionListener {
    // 不拦截任何输入法动作
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) = false

    // 单例实现，全局唯一实例
    companion object {
        val instance = EmptyEditorActionListener()
    }
}
