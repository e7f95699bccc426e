/*
 * Responds to the view model's external-route event by re-publishing the currently selected filter
 * category. If a selected category bean with a non-null id exists, the category is selected in the
 * view model. An ImageFilterCategoryEvent carrying the pending event id from ImageFilterEventIds
 * is then sent, and the stored id is cleared.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.delegate

import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.imageedit.picture.filter.event.ImageFilterCategoryEvent
import com.ixsatix.module.ttxs.imageedit.util.ImageFilterEventIds
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding

class ImageFilterExternalRouteDelegate(
    private val fragment: ImageFilterMenuFragment,
    viewModel: ImageFilterViewModel
) : PhotoUIViewBindingDelegate<FragmentImageFilterMenuBinding, ImageFilterViewModel>(fragment, viewModel) {

    private fun publishCategorySelection() {
        // A missing bean or a null id makes the route event a no-op.
        getViewModel().getSelectCategoryBean()?.let { category ->
            category.id?.let { categoryId ->
                getViewModel().selectCategory(categoryId)
                val eventId = ImageFilterEventIds.getEventId()
                getViewModel().sendEvent(ImageFilterCategoryEvent(eventId, categoryId))
                // Clearing after sending makes each stored event id travel with only one category
                // event.
                ImageFilterEventIds.setEventId(null)
            }
        }
    }

    private fun observeEvents() {
        getViewModel().getExternalRouteEvent().observe(fragment) { publishCategorySelection() }
    }

    override fun onInit() {
        super.onInit()
        observeEvents()
    }
}
