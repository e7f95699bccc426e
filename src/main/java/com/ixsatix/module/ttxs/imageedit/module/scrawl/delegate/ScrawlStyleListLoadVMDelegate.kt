/*
 * Makes sure a scrawl shape's style category has its resource list before a style selection is
 * published. Requests arrive as ShapeSelectEvents on editorManagerLiveData, and selectShapeStyle
 * resolves the category. When that category's list is empty, it stores a pending runnable, asks
 * ImageMarkDataManager to load the category, and returns. The result comes back later as a
 * ResourceUpdateEvent on the main thread through onEvent, which fills the list and runs the
 * runnable to publish the selection. currentCategory, loadCompleteRunnable and waitingForEvent are
 * the state shared between the request and that callback.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import core.image.edit.mark.scrawl.event.ResourceUpdateEvent
import core.image.edit.mark.scrawl.panel.shape.util.ShapeIndexUtils
import core.image.edit.mark.scrawl.panel.shape.data.select.ScrawlStyleSelectResource
import core.image.edit.mark.scrawl.panel.shape.data.select.ShapeSelectEvent

import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDataManager
import com.ixsatix.module.ttxs.imageedit.common.function.DetailLoader
import com.ixsatix.module.ttxs.imageedit.module.scrawl.config.ScrawlConfig
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelPresenter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScrawlStyleListLoadVMDelegate(
        fragment: Fragment?,
        viewModel: ScrawlPanelViewModel,
        private val menuPanelPresenter: ScrawlMenuPanelPresenter?
) : ViewModelDelegate<ScrawlPanelViewModel>(fragment, viewModel) {
    private var downloadCallback: DetailLoader.DetailLoadListener? = null

    /**
     * 请求参数
     */
    private var currentCategory: ImageMarkCategoryBean? = null
    /**
     * Captured when a load starts, so finishCategoryLoad saves the category against the config
     * that was current at that moment.
     */
    private var scrawlConfig: ScrawlConfig? = null

    /**
     * 分类列表请求完成后回调
     */
    private var loadCompleteRunnable: Runnable? = null

    /**
     * 是否在等待分类列表加载事件
     */
    private var waitingForEvent = false

    init {
        viewModel.apply {
            // Each event's needsLoad becomes isForceDown, and its needsScroll becomes
            // isUpdatePanelUI.
            editorManagerLiveData.observeEvent(theFragment, Observer<ShapeSelectEvent> {
                selectShapeStyle(it.shapeType, it.isFormInit, it.needsLoad, it.needsScroll)
            })
        }
    }

    /**
     * 加载样式列表
     *
     *  @param categoryBean
     */
    private fun loadCategoryAsync(categoryBean: ImageMarkCategoryBean, runnable: Runnable?) {
        // Setting this flag makes the next successful ResourceUpdateEvent take the fill-and-run
        // path in onEvent rather than the id-matching path.
        waitingForEvent = true
        startCategoryLoad(categoryBean, runnable)
    }

    /**
     * 拉取样式列表
     *
     * @param categoryBean
     */
    private fun startCategoryLoad(categoryBean: ImageMarkCategoryBean, completeRunnable: Runnable?) {
        currentCategory = categoryBean
        loadCompleteRunnable = completeRunnable
        scrawlConfig = viewModel.getScrawlConfig()
        // An empty list starts a load whose result returns through onEvent, while a filled list
        // finishes at once.
        if (ObjectUtils.isEmpty(categoryBean.getList())) {
            ImageMarkDataManager.getInstance().loadCategory(categoryBean)
        } else {
            finishCategoryLoad()
        }
    }

    /**
     * @param shapeType       圈点类型
     * @param isFormInit      是否来自初始化
     * @param isForceDown     是否强制触发选中样式
     * @param isUpdatePanelUI 是否需要更新其他UI
     */
    private fun selectShapeStyle(shapeType: String, isFormInit: Boolean, isForceDown: Boolean, isUpdatePanelUI: Boolean) {
        val list = viewModel.categoryData
        // If findIndex returns an index outside categoryData, list[resourceIndex] throws
        // IndexOutOfBoundsException.
        val resourceIndex = ShapeIndexUtils.findIndex(shapeType, list)
        val categoryBean = list[resourceIndex]

        // A category with an empty id has nothing to load. It only reports its index through
        // progressEvent and adds the menu element, and it publishes no selection.
        if (TextUtils.isEmpty(categoryBean.id)) {
            viewModel.progressEvent.value = resourceIndex
            val editor = viewModel.editor
            if (editor != null) {
                menuPanelPresenter?.addMenuElement(editor, viewModel.getScrawlConfig())
            }
            return
        }
        // The menu element is added before the load starts, whenever the category's list is still
        // empty.
        if (ObjectUtils.isEmpty(categoryBean.getList())) {
            val editor = viewModel.editor
            if (editor != null) {
                menuPanelPresenter?.addMenuElement(editor, viewModel.getScrawlConfig())
            }
        }

        // 需要加载列表，先加载列表，再进行样式的选中
        if (ObjectUtils.isEmpty(categoryBean.getList())) {
            waitingForEvent = true
            currentCategory = categoryBean
            // The selection waits in a runnable until onEvent has filled the list. For example,
            // shape index 2 with an empty list publishes ScrawlStyleSelectResource(2, ...) from
            // the event callback, not from here.
            loadCategoryAsync(categoryBean, Runnable { publishStyleSelection(ScrawlStyleSelectResource(resourceIndex, categoryBean, isForceDown, isUpdatePanelUI)) })
            return
        }

        //需要选中资源
        publishStyleSelection(ScrawlStyleSelectResource(resourceIndex, categoryBean, isForceDown, isUpdatePanelUI))
    }


    /**
     * 分类列表就绪后的处理
     */
    private fun finishCategoryLoad() {
        // Saves the now-loaded category and then runs the pending selection, if one is set.
        ShapeIndexUtils.saveCategory(scrawlConfig, currentCategory)
        if (loadCompleteRunnable != null) {
            loadCompleteRunnable!!.run()
        }
        val callback = downloadCallback
        if (callback != null) {
            currentCategory?.run {
                ImageMarkDataManager.getInstance().loadDetail(
                        theActivity,
                        list[0] as ImageMarkResourceBean,
                        callback)
            }
        }
    }

    /**
     * 发送资源选中事件
     *
     * @param scrawlStyleSelectResource 资源选中
     */
    fun publishStyleSelection(scrawlStyleSelectResource: ScrawlStyleSelectResource) {
        viewModel.getResourceSelectChangeEvent().setValue(scrawlStyleSelectResource)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResourceUpdateEvent) {
        // A failed update is dropped, which leaves waitingForEvent set and the pending runnable
        // unrun until a later successful event.
        if (!event.isSuccess) {
            return
        }
        //正常请求的回调
        if (waitingForEvent && currentCategory?.id == event.id) {
            //这是获取到最新的列表
            currentCategory?.list = event.list
            if (loadCompleteRunnable != null) {
                loadCompleteRunnable!!.run()
            }
            waitingForEvent = false
            currentCategory = null
            return
        }
        //拉取列表的回调
        if (currentCategory != null && currentCategory?.id == event.id) {
            finishCategoryLoad()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
