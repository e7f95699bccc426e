/*
 * Base ViewModel that finds the EditorManager: a manager set directly wins, otherwise the weakly
 * held host supplies one. The editor, layout container and edit view are worked out from that
 * manager on every read. Each of them is null when any link in the chain is missing.
 */
package com.ixsatix.module.ttxs.imageedit.common.base.vm

import androidx.lifecycle.ViewModel
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.painter.core.view.LayoutContainerView
import com.ixsatix.painter.editor.GDImageEditView
import com.ixsatix.painter.editor.PainterEditor
import java.lang.ref.WeakReference

/**
 *
 * Description : 与manager和具体editor相关的基类，编辑器基本相关抽离出来
 */
open class PhotoEditorBasicViewModel<T : PhotoEditorBasicViewModel.EditorHost> : ViewModel() {

    interface EditorHost {
        fun getEditorManager(): EditorManager?
    }

    /**
     * Held weakly so this ViewModel does not keep the host alive; once the host is collected,
     * getHost returns null.
     */
    private var host: WeakReference<T>? = null // 宿主
    private var editorManager: EditorManager? = null // 直接指定的
    var isInitialized = true

    private var loadingState = 1

    fun getHost(): T? = host?.get()

    fun setHost(host: T?) {
        // Passing null still stores a WeakReference, whose get returns null.
        this.host = WeakReference<T>(host)
    }

    fun setEditorManager(editorManager: EditorManager?) {
        this.editorManager = editorManager
    }

    // 优先使用直接指定的 manager，否则取宿主的
    val editorManager3: EditorManager?
        get() = editorManager ?: getHost()?.getEditorManager()

    val layoutContainer: LayoutContainerView?
        get() = editor?.getPainterLayout()?.layoutContainerView

    val editor: PainterEditor?
        get() = editorManager3?.currentEditor

    /**
     * as? gives null when the painter layout is not a GDImageEditView.
     */
    val editView: GDImageEditView?
        get() = editor?.getPainterLayout() as? GDImageEditView

}
