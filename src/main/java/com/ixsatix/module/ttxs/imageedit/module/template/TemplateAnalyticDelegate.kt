/*
 * Turns the template panel's view-model events into analytics records. The init block subscribes
 * to four LiveData streams on the fragment's view lifecycle and routes each non-null value to a
 * track method. Category and template clicks build click entities directly. An item becoming
 * visible starts an exposure on the shared MaterialExposeManager, and the item going away ends it
 * by markId. When no manager is passed, exposure tracking is skipped but clicks are still
 * recorded.
 */
package com.ixsatix.module.ttxs.imageedit.module.template

import androidx.lifecycle.Observer

import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickEntity
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeAnalyticEntity
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeManager
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeMapper
import com.ixsatix.module.ttxs.imageedit.common.statistic.FunTabStatistics
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils

/**
 * 模板模块统计事件处理
 */
class TemplateAnalyticDelegate(
    fragment: TemplateMenuFragment, viewModel: TemplateViewModel,
    private val analyticManager: MaterialExposeManager?
) : ViewModelDelegate<TemplateViewModel>(fragment) {

    private val menuFragment = fragment

    init {
        // The observers are bound to viewLifecycleOwner, so the fragment's view must exist when
        // this delegate is constructed. Events stop arriving once that view is destroyed.
        viewModel.templateClickEvent.observe(fragment.viewLifecycleOwner, Observer { triple ->
            if (triple != null) {
                // The triple carries position, category name and resource bean, in the same order
                // as trackTemplateClick's parameters.
                trackTemplateClick(triple.first, triple.second, triple.third)
            }
        })
        viewModel.categoryClickEvent.observe(fragment.viewLifecycleOwner, Observer {
            if (it != null) {
                trackCategoryClick(it)
            }
        })
        viewModel.templateItemVisibleEvent.observe(fragment.viewLifecycleOwner, Observer { triple ->
            if (triple != null) {
                trackTemplateExpose(triple.first, triple.second, triple.third)
            }
        })
        viewModel.templateItemGoneEvent.observe(fragment.viewLifecycleOwner, Observer {
            if (it != null) {
                trackTemplateGone(it)
            }
        })
    }

    /**
     * Records a bottom-panel tab click with "模板" as the first-level tab and the clicked category's
     * catName as the second-level tab.
     */
    private fun trackCategoryClick(categoryBean: ImageMarkCategoryBean) {
        EditorTabClickAnalyticEntity.create()
            .setEditorType(EditorTypeMapper.toEditorType(menuFragment.hostPageType))
            .setTabLocationBottom()
            .setFirstFunTab("模板")
            .setSecondFunTab(categoryBean.catName)
            .build()
    }

    /**
     * The click source tab is derived from bean.functionType through two mappings, whereas the
     * exposure record uses the fixed "模板" instead.
     */
    private fun trackTemplateClick(pos: Int, categoryName: String?, bean: ImageMarkResourceBean) {
        MaterialItemClickEntity.create()
            .setEditorType(EditorTypeMapper.toEditorType(menuFragment.hostPageType))
            // 素材 id
            .setMaterial_id(bean.markId)
            // 素材标题
            .setMaterial_title(bean.title)
            // 已预设为编辑器内模板
            .setMaterialSourceEditor()
            // 元素位置
            .setMaterial_location(pos)
            // 功能 tab 位置
            .setTab_location("底部面板")
            // 功能 tab 记录
            .setClick_source_fun_tab(
                FunTabStatistics.toFunTab(
                    ImageMarkStatisticUtils.toStatisticFunction(bean.functionType)
                )
            )
            // 素材 url
            .setMaterial_url(bean.preview)
            // 标签
            .setClick_source_label(categoryName)
            .build()
    }


    private fun trackTemplateExpose(
        pos: Int,
        categoryName: String?,
        bean: ImageMarkResourceBean
    ) {
        // With no manager, exposure is dropped silently. trackTemplateGone returns the same way,
        // so starts and ends are only ever sent as a pair to one manager.
        val manager: MaterialExposeManager = analyticManager ?: return
        // Unlike the click entities, this one is not built here. The configured entity is handed
        // to manager.expose inside apply.
        MaterialExposeAnalyticEntity.create()
            .setEditorType(EditorTypeMapper.toEditorType(menuFragment.hostPageType))
            // 素材 id
            .setMaterial_id(bean.markId)
            // 素材标题
            .setMaterial_title(bean.title)
            // 已预设为编辑器内模板
            .setMaterialSourceEditor()
            // 元素位置
            .setMaterial_location(pos)
            // 功能 tab 位置
            .setTab_location("底部面板")
            // 功能 tab 记录
            .setExpose_source_fun_tab("模板")
            // 素材 url
            .setMaterial_url(bean.preview)
            // 标签
            .setExpose_source_label(categoryName)
            .apply { manager.expose(this) }
    }

    private fun trackTemplateGone(bean: ImageMarkResourceBean) {
        val manager = analyticManager ?: return
        // The end is matched only by markId, the same value given to setMaterial_id when the
        // exposure started.
        manager.endExpose(bean.markId)
    }
}
