/*
 * Wires the filter menu's bottom bar and its delete-mode bar to the fragment and view model.
 * Cancel goes to the fragment's back handling and confirm to finishAndSaveHistory. The deleteMode
 * LiveData switches the delete bar in and out, and changes to the recent list or entry into delete
 * mode recompute whether the delete button is enabled. Confirming a delete removes the checked
 * items from the recent list in place, publishes the list again (null once empty) and hands the
 * removed items to ImageMarkRecentDataManager. onInit installs the listeners before observing, so
 * values replayed by LiveData reach bars that are already configured.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.delegate

import android.util.TypedValue
import android.view.View
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkRecentDataManager
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkDeleteModeBar
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding

class ImageFilterBottomBarDelegate(
    private val fragment: ImageFilterMenuFragment,
    viewModel: ImageFilterViewModel
) : PhotoUIViewBindingDelegate<FragmentImageFilterMenuBinding, ImageFilterViewModel>(fragment, viewModel) {

    private fun setupBottomBar() {
        getBinding().bottomBar.setLeftIcon(R.drawable.photo_edit_ic_cancel)
        getBinding().bottomBar.setRightIcon(R.drawable.photo_edit_ic_confirm)
        getBinding().bottomBar.leftTabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        getBinding().bottomBar.rightTabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        getBinding().bottomBar.setOnElementMenuListener(object : ElementBottomMenuView.ElementBottomMenuListener {
            // The tab callbacks are deliberately empty: only cancel and confirm act.
            override fun onLeftTabClick() {}

            override fun onRightTabClick() {}

            override fun onCancelClick() {
                fragment.onBackPressed()
            }

            override fun onConfirmClick() {
                fragment.finishAndSaveHistory()
            }
        })
        // The left button is hidden, and refreshTabs runs after the styling so the tabs redraw
        // with it.
        getBinding().bottomBar.leftButton.visibility = View.GONE
        getBinding().bottomBar.rightTabTextView.paint.isFakeBoldText = true
        getBinding().bottomBar.refreshTabs()
    }

    private fun setupDeleteModeBar() {
        getBinding().imageFilterDeleteModeBar.setOnStatusChangeListener(object : ImageMarkDeleteModeBar.ImageMarkDeleteModeListener {
            override fun onDeleteConfirm() {
                val value = getViewModel().getRecentResources().value
                value?.let {
                    // deleteResources removes items from this same list object, so it is assigned
                    // back to notify observers. An emptied list becomes null.
                    if (deleteResources(value)) {
                        getViewModel().getRecentResources().value = if (value.isEmpty()) null else value
                    }
                }
                // Delete mode is left whether or not the deletion went through.
                getViewModel().getDeleteMode().setValue(false)
            }

            override fun onDeleteCancel() {
                getViewModel().getDeleteMode().setValue(false)
            }
        })
    }

    private fun applyDeleteMode(isDeleteMode: Boolean) {
        if (isDeleteMode) {
            getBinding().imageFilterDeleteModeBar.enterDeleteMode()
            // On entry the button state is recomputed immediately, so it reflects items that are
            // already checked.
            updateDeleteButtonState()
        } else {
            getBinding().imageFilterDeleteModeBar.exitDeleteMode()
        }
    }

    private fun observeData() {
        getViewModel().getRecentResources().observe(fragment) { updateDeleteButtonState() }
        getViewModel().getDeleteMode().observe(fragment) { isDeleteMode -> applyDeleteMode(isDeleteMode) }
    }

    private fun updateDeleteButtonState() {
        // Outside delete mode the button is left as it is.
        if (!getViewModel().isInDeleteMode()) {
            return
        }
        val selectedResources = getViewModel().getDeleteCheckedResources()
        // A null or empty checked list disables the delete button.
        val hasSelection = selectedResources != null && selectedResources.isNotEmpty()
        getBinding().imageFilterDeleteModeBar.setDeleteButtonEnable(hasSelection)
    }

    override fun onInit() {
        super.onInit()
        setupDeleteModeBar()
        setupBottomBar()
        observeData()
    }

    /**
     * Needs network. Without it the method shows a toast, returns false and leaves the list
     * untouched.
     */
    fun deleteResources(recentResourceList: MutableList<ImageMarkResourceBean>): Boolean {
        if (!NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
            ToastHelper.show(R.string.mark_no_network)
            return false
        }
        val deleteList = ArrayList<ImageMarkResourceBean>()
        val iterator = recentResourceList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Items without a valid server-side id cannot be deleted
            if (item.isDam && item.damId <= 0) {
                continue
            }
            // Skipped items stay in the list even when checked, because only the check below
            // removes anything.
            if (item.isRecent && item.recentId <= 0) {
                continue
            }
            if (item.isDeleteChecked) {
                deleteList.add(item)
                // Removing through the iterator mutates the caller's list. For example, [A
                // checked, B unchecked, C with isDam and damId 0 checked] leaves deleteList [A]
                // and the list [B, C].
                iterator.remove()
            }
        }
        // When nothing was deletable the list is unchanged, a failure toast is shown and false is
        // returned.
        if (deleteList.isEmpty()) {
            ToastHelper.show(R.string.mark_delete_resource_failed)
            return false
        }
        // The method returns true once the removed items are handed over and does not inspect any
        // outcome of the call.
        ImageMarkRecentDataManager.deleteRecentResources("filter", deleteList, false)
        return true
    }
}
