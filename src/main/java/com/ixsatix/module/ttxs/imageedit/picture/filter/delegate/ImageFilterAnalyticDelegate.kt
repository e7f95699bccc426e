/*
 * Turns the view model's click, exposure and selection events for filter resources into analytics
 * reports. Clicks build a MaterialItemClickEntity. Exposures build a MaterialExposeAnalyticEntity
 * and pass it to the optional MaterialExposeManager. Selections forward the resource's markId to
 * that manager. Click and exposure reports are dropped for resources the view model cannot locate,
 * and all three observers are tied to the fragment's lifecycle.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.delegate

import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickEntity
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeAnalyticEntity
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeManager
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils
import com.ixsatix.module.ttxs.imageedit.common.statistic.FunTabStatistics
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding

class ImageFilterAnalyticDelegate(
    private val fragment: ImageFilterMenuFragment,
    viewModel: ImageFilterViewModel,
    private val analyticManager: MaterialExposeManager?
) : PhotoUIViewBindingDelegate<FragmentImageFilterMenuBinding, ImageFilterViewModel>(fragment, viewModel) {

    /**
     * The lazy block reads fragment.mFromProperty once, on the first report, and picks one of two
     * panel labels. Later changes to the flag are not seen.
     */
    private val tabLocation: String by lazy {
        if (fragment.mFromProperty) "属性面板" else "底部面板"
    }

    init {
        // Registering in init with the fragment as lifecycle owner stops delivery once the
        // fragment is destroyed.
        viewModel.getResourceClickEvent().observe(fragment) { bean -> trackClick(bean) }
        viewModel.getResourceExposeEvent().observe(fragment) { bean -> trackExpose(bean) }
        viewModel.getResourceSelectEvent().observe(fragment) { bean -> reportSelect(bean) }
    }

    private fun trackClick(resource: ImageMarkResourceBean?) {
        resource?.let {
            val location = getViewModel().indexOfResource(it)
            // An index of -1 means the view model's resource list no longer holds this bean, so no
            // report is made.
            if (location == -1) {
                return
            }
            val category = getViewModel().findCategory(it)
            val tabName = ImageMarkStatisticUtils.getFunctionTypeName(it.functionType)
            // Position, category name, preview URL and the function-tab name derived from
            // functionType all go into the entity. The result of build() is not kept here.
            MaterialItemClickEntity.create()
                .setEditorType(EditorTypeUtils.getEditorType(fragment.hostPageType))
                .setMaterial_id(it.markId)
                .setMaterial_title(it.title)
                .setMaterialSourceEditor()
                .setMaterial_location(location)
                .setTab_location(tabLocation)
                .setClick_source_fun_tab(FunTabStatistics.getFunTab(tabName))
                .setMaterial_url(it.preview)
                .setClick_source_label(category?.catName)
                .build()
        }
    }

    private fun reportSelect(resource: ImageMarkResourceBean) {
        // When no manager was supplied, selections are silently not reported.
        analyticManager?.reportSelect(resource.markId)
    }

    private fun trackExpose(resource: ImageMarkResourceBean?) {
        // Without a manager the exposure entity is never built, so the lookups are skipped as
        // well.
        if (analyticManager == null) {
            return
        }
        resource?.let {
            val location = getViewModel().indexOfResource(it)
            if (location == -1) {
                return
            }
            val category = getViewModel().findCategory(it)
            val entity = MaterialExposeAnalyticEntity.create()
                .setEditorType(EditorTypeUtils.getEditorType(fragment.hostPageType))
                .setMaterial_id(it.markId)
                .setMaterial_title(it.title)
                .setMaterialSourceEditor()
                .setMaterial_location(location)
                .setTab_location(tabLocation)
                .setExpose_source_fun_tab("滤镜")
                .setMaterial_url(it.preview)
                .setExpose_source_label(category?.catName)
            // The entity is passed unbuilt, and sending it is left to the manager.
            analyticManager.reportExpose(entity)
        }
    }
}
