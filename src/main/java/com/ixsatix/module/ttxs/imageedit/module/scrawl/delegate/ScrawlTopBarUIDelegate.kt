/*
 * Drives the scrawl panel's floating toolbar and top bar from ScrawlPanelViewModel events and from
 * user clicks. initView builds a TopBarController over the top-bar layout, wires the help icon,
 * then attaches the toolbar listener with undo, redo and delete starting disabled. Delete, undo,
 * redo and copy act on the view model's PainterEditor and then post view-model events so other
 * panel parts refresh; delete may also commit the removed path through the presenter. Undo and
 * redo store the current path element in deletedElement, and refreshEditorState reads it back
 * after syncing the button states. Visibility events are observed against the fragment's
 * lifecycle, and onDestroy releases the top-bar controller.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.function.TopBarController
import com.ixsatix.module.ttxs.imageedit.common.router.PhotoEditorFlutterRouter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelPresenter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.ui.ScrawlMenuFragment
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentScrawlNewMenuBinding
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.extension.util.ImageBoxElementUtil
import com.ixsatix.painter.editor.element.path.model.PathElementModel
import lib.image.edit.module.scrawl.function.path.editor.ScrawlEditorHelper

/**
 * 涂鸦模块顶部工具栏 UI 委托。
 *
 * 职责：封装涂鸦面板顶部 Toolbar（撤销/重做/删除/复制）及顶部图标的交互逻辑。
 */
class ScrawlTopBarUIDelegate(
    fragment: Fragment?,
    viewModel: ScrawlPanelViewModel,
    private val presenter: ScrawlMenuPanelPresenter?
) :
    PhotoUIViewBindingDelegate<FragmentScrawlNewMenuBinding?, ScrawlPanelViewModel>(fragment, viewModel) {
    
    /**
     * Created in initView and released in onDestroy; while it is null, showTopBar and hideTopBar
     * do nothing.
     */
    private var topBarHelper: TopBarController? = null
    //撤销/重做前记录的路径元素，刷新时重新添加到编辑器
    private var deletedElement: BaseElement? = null

    /**
     * 观察 ViewModel 的 Event 事件（toolBarVisible 显隐 + dismiss 事件）。
     */
    override fun observeEvents() {
        super.observeEvents()
        // Both visibility observers ignore the emitted value: any toolbarVisibleEvent shows the
        // toolbar and any toolbarGoneEvent hides it, though setToolbarVisible still keeps it
        // hidden while the style list is visible.
        viewModel.toolbarVisibleEvent.observe(getFragment(), Observer<Boolean?> { show: Boolean? -> setToolbarVisible(true) } as Observer<in Boolean?>)
        viewModel.toolbarGoneEvent.observe(getFragment(), Observer<Boolean?> { show: Boolean? -> setToolbarVisible(false) } as Observer<in Boolean?>)
        //dismiss的时候需要刷新一下撤销重做
        viewModel.dismissEvent.observe(getFragment(), Observer<Boolean?> { show: Boolean? -> updateUndoRedoState() } as Observer<in Boolean?>)
    }

    /**
     * 初始化视图（TopBar 辅助组件 + 帮助图标 + Toolbar 点击事件）。
     */
    override fun initView() {
        super.initView()
        // binding must be non-null by this point; the controller wraps the rlScrawlMenuTopBar
        // layout.
        topBarHelper = TopBarController(binding!!.rlScrawlMenuTopBar)
        //帮助入口
        binding!!.ivImageHelp.setOnClickListener { v: View? ->
            PhotoEditorFlutterRouter.openHelpPage(theActivity, "scrawl")
        }

        initToolbarListeners()
    }

    /**
     * Undo, redo and delete are switched off before the listener is attached, so they stay off
     * until updateUndoRedoState or updateDeleteEnabled sets them.
     */
    private fun initToolbarListeners() {
        //Toolbar的点击事件监听
        resetUndoRedo()
        binding!!.mftScrawlToolbar.setDeleteEnabled(false)
        binding!!.mftScrawlToolbar.setOnToolbarClickListener(object : MarkFloatToolbar.OnToolbarClickListener {
            /**
             * 删除、
             */
            override fun onDeleteClick() {
                // The element is captured before removal so it can still be committed afterwards;
                // when the editor is null nothing is removed, but the delete analytics event is
                // still posted.
                val editor: PainterEditor? = viewModel.editor
                if (editor != null) {
                    // Returning here leaves the whole click handler, so with no current element
                    // even tabAnalyticTabDelEvent is skipped.
                    val element: BaseElement = editor.currentEditElement ?: return
                    //删除
                    editor.removeCurrentElement()
                    //选中状态改变
                    viewModel.currentElementLiveData.setValue(editor.currentPathElement)
                    // These events are posted after currentElementLiveData already holds the
                    // editor's new currentPathElement.
                    viewModel.panelResetEvent.postEvent()
                    viewModel.panelEvent.postEvent()
                    //如果 样式 列表当前没有显示，添加到历史记录
                    if (!viewModel.isStyleListVisible2()) {
                        //对确定的涂鸦 做缓存起来
                        val mPresenter = presenter
                        // forceResetAdd is true, so the presenter clones the removed path, resets
                        // the clone's transform to the canvas size and adds the clone to the
                        // editor; this runs only while the style list is hidden.
                        mPresenter?.commitScrawlElement(element as PathElementModel, editor, viewModel.scrawlConfig2, true)
                    }
                    ScrawlEditorHelper.updateState(editor)
                    viewModel.shapeChangeEvent.postValue(viewModel.scrawlConfig2.pathShape)

                    // Checked a second time: when the style list is visible, nothing is committed
                    // and the fragment is finished instead.
                    if (viewModel.isStyleListVisible2()) {
                        fragment?.finish()
                    }
                }
                viewModel.tabAnalyticTabDelEvent.postEvent()
            }

            /**
             * 撤销、
             */
            override fun onUndoClick() {
                // The current path element is stored before undo; a null one leaves any earlier
                // stored value in place, and refreshEditorState later passes the stored element to
                // addElement.
                val editor: PainterEditor? = viewModel.editor
                if (editor != null) {
                    val model: BaseElement? = editor.currentPathElement
                    if (model != null) {
                        deletedElement = model
                    }
                    //撤销
                    editor.undo()
                    //刷新效果
                    refreshEditorState()
                }
            }

            /**
             * 复制，
             */
            override fun onCopyClick() {
                val editor: PainterEditor? = viewModel.editor
                if (editor != null) {
                    // With no editor nothing is copied, but strokeEvent and the copy analytics
                    // event are still posted.
                    ImageBoxElementUtil.copyElement(editor)
                }
                viewModel.strokeEvent.postEvent()
                viewModel.tabAnalyticTabCopyEvent.postEvent()
            }

            /**
             * 重做、
             */
            override fun onRedoClick() {
                //重做
                val editor: PainterEditor? = viewModel.editor
                if (editor != null) {
                    // Same steps as undo: record the current path element, call redo, then run the
                    // shared refresh.
                    val model: BaseElement? = editor.currentPathElement
                    if (model != null) {
                        deletedElement = model
                    }
                    editor.redo()
                    //刷新效果
                    refreshEditorState()
                }
            }
        })
    }

    /**
     * 撤销、重做
     */
    private fun resetUndoRedo() {
        // Both start off; their real values come from editor.canUndo and canRedo in
        // updateUndoRedoState.
        updateUndoEnabled(false)
        updateRedoEnabled(false)
    }

    /**
     * 更新 Toolbar 的撤销/重做按钮状态。
     */
    private fun updateUndoRedoState() {
        // Runs on every dismissEvent and from refreshEditorState; without an editor both buttons
        // keep their previous state.
        val editor: PainterEditor? = viewModel.editor
        if (editor != null) {
            //更新撤销、重做状态
            updateUndoEnabled(editor.canUndo())
            updateRedoEnabled(editor.canRedo())
        }
    }

    /** 显示顶部栏。 */
    fun showTopBar() {
        topBarHelper?.show()
    }

    /** 隐藏顶部栏。 */
    fun hideTopBar() {
        topBarHelper?.hide()
    }

    //隐藏图片图标帮助图标
    fun hideImageHelp() {
        // Looks up iv_image_help, the same view that binding.ivImageHelp refers to, and removes it
        // from layout.
        val view = findViewById<View>(R.id.iv_image_help)
        view.setVisibility(View.GONE)
    }

    /**
     * 刷新编辑器：Toolbar 状态 + 编辑/路径/元素等事件。
     */
    fun refreshEditorState() {
        // Runs in this order: button states, edit-element and path-list events, then the element
        // stored by undo or redo is added to the editor, then radius and shadow events.
        // deletedElement is cleared once it has been added, so it is passed to addElement only
        // once.
        val editor: PainterEditor? = viewModel.editor
        if (editor != null) {
            //更新撤销、重做状态
            updateUndoRedoState()
            viewModel.editElementEvent.postEvent()
            //刷新路径列表
            viewModel.pathEvent.postEvent()

            val element = deletedElement
            if (element != null) {
                deletedElement = null
                editor.addElement(element)
            }
            viewModel.radiusEvent.postEvent()
            viewModel.shadowEvent.postEvent()
        }
    }

    /**
     * 设置工具栏 Toolbar 是否可交互。
     */
    fun setToolbarActive(isElementEdit: Boolean) {
        // The toolbar is activated only while an element is being edited and the style list is
        // hidden; every other case deactivates it.
        if (isElementEdit &&
            !viewModel.isStyleListVisible2() //样式列表没有显示
        ) {
            binding!!.mftScrawlToolbar.activate()
        } else {
            binding!!.mftScrawlToolbar.deactivate()
        }
    }

    fun updateDeleteEnabled(enable: Boolean) {
        // Delete can be enabled only when the host fragment is a ScrawlMenuFragment; in any other
        // host it stays disabled whatever enable says.
        binding!!.mftScrawlToolbar.setDeleteEnabled(enable && fragment is ScrawlMenuFragment)
    }

    fun updateRedoEnabled(enable: Boolean) {
        binding!!.mftScrawlToolbar.setRedoEnabled(enable)
    }

    /**
     * A show value of true still gives GONE while the style list is visible; GONE rather than
     * INVISIBLE also frees the toolbar's space in the layout.
     */
    fun setToolbarVisible(show: Boolean) {
        //样式列表显示 ，则隐藏
        binding!!.mftScrawlToolbar.setVisibility(if (show && !viewModel.isStyleListVisible2()) View.VISIBLE else View.GONE)
    }

    fun updateUndoEnabled(enable: Boolean) {
        binding!!.mftScrawlToolbar.setUndoEnabled(enable)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (topBarHelper != null) {
            topBarHelper!!.release()
        }
    }

    /**
     * Returns the constructor's presenter, which may be null; in that case delete removes the
     * element without committing it.
     */
    fun getPresenter(): ScrawlMenuPanelPresenter? {
        return presenter
    }

    override fun getFragment(): ImageMarkBaseFragment<*, *>? {
        // The as? cast yields null rather than throwing when the base fragment is not an
        // ImageMarkBaseFragment; observeEvents uses this result as the lifecycle owner.
        return super.getFragment() as? ImageMarkBaseFragment<*, *>
    }
}
