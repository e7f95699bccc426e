/*
 * Runs the scrawl (path drawing) panel by splitting its work across delegates that share one
 * ScrawlPanelViewModel and presenter. The UI delegates are created lazily and all read `model`, so
 * nothing may touch them before the view model exists. Selection changes from the editor flow
 * through onElementSelectedChanged into the view model's current element and the style and shape
 * UI. On exit it flushes opacity, config, style ids and path events, in that order. Subclasses
 * pick the mode through the open hooks.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.ui

import android.view.View
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkViewBindingBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlBottomUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlGDEditorVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlPanelAnalyticVMVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlStyleListLoadVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlStylePanelAnimUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlStylePanelUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlTopBarUIDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelContract
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelPresenter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentScrawlNewMenuBinding
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.element.path.model.PathElementModel

abstract class BaseScrawlPanelFragment : ImageMarkViewBindingBaseFragment<ScrawlPanelViewModel, FragmentScrawlNewMenuBinding, ScrawlMenuPanelContract.View, ScrawlMenuPanelPresenter>(),
        ScrawlMenuPanelContract.View, ScrawlPanelViewModel.ViewState{

    override fun getLayoutId(): Int = R.layout.fragment_scrawl_new_menu

    override fun getPanelViewId(): Int = R.id.ll_photo_edit_scrawl_panel_root

    /**
     * Throws if read before createViewModel has produced a view model, and every lazy delegate
     * below reads it when it is built.
     */
    val model: ScrawlPanelViewModel
        get() = getVm()!!

    /**
     * Lazy, so each delegate is built on first access and later calls such as setupViews reuse
     * that same instance.
     */
    protected val mTopBarUIDelegate by lazy {
        ScrawlTopBarUIDelegate(this, model, presenter)
    }
    protected val mScrawlBottomUIDelegate by lazy {
        ScrawlBottomUIDelegate(this, model)
    }
    protected val mStyleUIDelegate by lazy {
        ScrawlStylePanelUIDelegate(this, model, presenter)
    }

    protected val mStyleAnimDelegate by lazy {
        ScrawlStylePanelAnimUIDelegate(this, model)
    }

    /**
     * Sum of the scrawl menu height and the home bottom bar height; ScrawlMenuFragment overrides
     * this to use only the second.
     */
    override fun calculateBottomBarHeight(): Int {
        val context = IxsatixApplication.getContext()
        return context.resources.getDimensionPixelSize(R.dimen.photo_edit_scrawl_menu_height) +
                context.resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height)
    }

    /**
     * Remembers the last non-empty path element, so a deselection is only reported after a path
     * was really selected.
     */
    protected var mLastSelectedElement: BaseElement? = null

    open fun isAllowAdjust() = true

    override fun initDelegate(delegateManager: DelegateManager) {
        super.initDelegate(delegateManager)
        // These three are built but not kept in fields; the analytic one reads the current element
        // through the PropertyHost on each call instead of holding a copy.
        ScrawlStyleListLoadVMDelegate(this, model, presenter)
        ScrawlGDEditorVMDelegate(this, model, presenter)
        ScrawlPanelAnalyticVMVMDelegate(this, object : BasePropertyAnalyticVMDelegate.PropertyHost {
            override fun getSelectedElement(): BaseElement? {
                return currentEditElement
            }
        }, model)
        // Passing the lazy UI delegates here is their first access, so they are constructed at
        // this point, in this order.
        delegateManager.A(mTopBarUIDelegate)
        delegateManager.A(mStyleUIDelegate)
        delegateManager.A(mStyleAnimDelegate)
        delegateManager.A(mScrawlBottomUIDelegate)
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        // Runs after the base setup, handing the style delegate the fragment's activity callback.
        mStyleUIDelegate.setActivityCallback(mActivityCallback)
    }

    override fun bindViewModel() {
        super.bindViewModel()
        // Every reset event toggles the style panel rather than forcing it open or closed.
        model.resetEvent.observe(theFragment) {
            switchStylePanelShow()
        }
    }

    override fun isStyleListVisible() = mStyleAnimDelegate.isTopMenuVisible()

    override fun onUpdateUndoAndRedoState() {
        // Any undo/redo state change posts a dismiss event; with no view model it does nothing.
        vm?.dismissEvent?.postEvent()
    }

    override fun onElementSelectChangeToolBar(isSelect: Boolean) {
        mTopBarUIDelegate.setToolbarActive(isSelect)
        mTopBarUIDelegate.updateDeleteEnabled(isSelect)
    }

    /**
     * Only non-empty path elements are tracked. Live data and style UI update only while the
     * fragment is added and not hidden, but notifyOnUpdate always runs. Example: select a path,
     * then tap empty canvas (old set, new null) and the bottom shape index is resynced; selecting
     * a non-path element changes nothing here.
     */
    override fun onElementSelectedChanged(old: BaseElement?, elementModel: BaseElement?, byUser: Boolean) {
        super.onElementSelectedChanged(old, elementModel, byUser)
        if (elementModel is PathElementModel && !elementModel.isEmpty) {
            mLastSelectedElement = elementModel
            if (!isHidden && isAdded) {
                model.currentElementLiveData.value = elementModel
                syncElementStyleShapeUI(true)
            }
            elementModel.notifyOnUpdate()
        } else if (elementModel == null && old != null && mLastSelectedElement != null) {
            mLastSelectedElement = null
            onCancelSelectElement()
        }
    }

    open fun switchStylePanelShow() {
        mStyleAnimDelegate.toggleStylePanel()
    }

    private fun onCancelSelectElement() {
        mScrawlBottomUIDelegate.syncSelectedShapeIndex()
    }

    open fun syncElementStyleShapeUI(syncSelect: Boolean) {
        // The shape type from the config goes to the bottom bar first, then the style delegate
        // syncs from the current edit element.
        mScrawlBottomUIDelegate.setShapeType(model.scrawlConfig2.shapeType, false)
        mStyleUIDelegate.syncElementStyle(currentEditElement, syncSelect)
    }

    override fun onEnter() {
        super.onEnter()
        // Opacity is refreshed and keep-ratio switched off each time the panel is entered.
        model.refreshOpacity()
        vm?.setKeepRatio(false)
    }

    override fun onExitAnimationEnd() {
        super.onExitAnimationEnd()
        model.opacityEvent.postEvent()
        // Config is synced before the style ids are persisted or cleared, and the path event is
        // posted afterwards.
        model.syncConfig()
        if (model.isKeepRatio) {
            model.persistStyleIds()
        } else {
            model.clearStyleIds()
        }
        model.pathEvent.postEvent()
        // The edit state is cancelled only when the enter-cancel flag is set.
        if (isEnterCancelEditState) {
            cancelCurrentEditState()
        }
    }

    override fun onStartDraw() {
        // Starting any stroke closes the style panel.
        mStyleAnimDelegate.hideStylePanel()
    }

    override fun setupData() {
        super.setupData()
        mScrawlBottomUIDelegate.initData()
    }

    /**
     * The new view model gets this fragment as host, and isStyleListVisible mirrors
     * isPropertyTypeMenu, which is true only in ScrawlPropertyFragment.
     */
    override fun createViewModel(): ScrawlPanelViewModel? {
        return super.createViewModel()?.also {
            it.setHost(this)
            it.isStyleListVisible = isPropertyTypeMenu()
        }
    }
}
