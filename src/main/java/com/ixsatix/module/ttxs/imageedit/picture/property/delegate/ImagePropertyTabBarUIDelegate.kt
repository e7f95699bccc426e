/*
 * Connects the image property panel's tab bar to editor actions. initView binds listeners onto the
 * fragment's property view. Each item click first stores its type in the view model's
 * selectedIndex, which the analytics delegate observes, and then dispatches to an editor panel, a
 * volume toggle or a fragment element action. refreshImageItems rebuilds the item list from an
 * element, and onEventResponse edits the matting item according to a platform event's state. Most
 * editor actions read the manager's selected element and act only when it is an
 * ImageBoxElementModel.
 */
package com.ixsatix.module.ttxs.imageedit.picture.property.delegate

import android.view.View
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.photo.platform.event.PhotoPlatformEvent
import com.ixsatix.module.ttxs.imageedit.picture.ImagePropertyFragment
import com.ixsatix.module.ttxs.imageedit.picture.property.vm.ImagePropertyViewModel
import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.utils.MattingUtils
import com.ixsatix.painter.editor.model.ImageBoxElementModel

class ImagePropertyTabBarUIDelegate(
    fragment: ImagePropertyFragment,
    viewModel: ImagePropertyViewModel
) : UIDelegate<ImagePropertyViewModel>(fragment, viewModel) {

    private val imageFragment = fragment
    private val imageViewModel = viewModel

    /**
     * Null when the fragment's edited element is not an image box, which turns updateVolumeOff
     * into a no-op.
     */
    private val currentImageElement get() = imageFragment.currentEditElement as? ImageBoxElementModel

    private fun PropertyView<MarkTabLayoutItem>.bindPropertyView() {
        if (this is PhonePropertyLayout) {
            // Only the phone layout gets a close listener; it releases the current editor before
            // finishing the fragment.
            setOnCloseClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    imageViewModel.editorManager3?.currentEditor?.release()

                    imageFragment.finish()
                }
            })
        }
        setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(v: View, type: Int, index: Int) {
                // Written before the dispatch, so the analytics observer sees every clicked type,
                // even those that open nothing.
                imageViewModel.selectedIndex.value = type
                when (type) {
                    1 -> {
                        onReplaceClick()
                    }
                    2 -> {
                        onColorClick()
                    }
                    20 -> {
                        onFilterClick()
                    }
                    26 -> {
                        onStyleClick(false)
                    }
                    27 -> {
                        onStyleClick(true)
                    }
                    4 -> {
                        onCropClick()
                    }
                    5 -> {
                        onMattingClick()
                    }
                    6 -> {
                        onErasureClick()
                    }
                    7 -> {
                        updateVolumeOff(true)
                    }
                    8 -> {
                        updateVolumeOff(false)
                    }
                    112 -> {
                        imageFragment.onElementCopyClick()
                    }
                    113 -> {
                        imageFragment.onElementAlphaClick()
                    }
                    110 -> {
                        imageFragment.onElementDeleteClick()
                    }
                    116 -> {
                        imageFragment.onElementLayerClick()
                    }
                    117 -> {
                        imageFragment.onElementNudgeClick()
                    }
                    115 -> {
                        // Items are rebuilt only when the split reports true, using whatever
                        // element is current after the split.
                        if (imageFragment.onElementGroupSplitClick()) {
                            currentImageElement?.let {
                                refreshImageItems(it)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateVolumeOff(volumeOff: Boolean) {
        // The flag is stored on the model first, then the tab is swapped to the opposite action.
        // For example, tapping type 7 sets volumeOff true and replaces that slot with a type-8
        // item, whose click later calls updateVolumeOff(false) and swaps it back.
        val element = currentImageElement ?: return
        element.volumeOff = volumeOff

        // 更新UI
        imageFragment.propertyView?.let {
            if (volumeOff) {
                it.replaceItem(7, MarkTabLayoutItemFactory.createTabItem(8))
            } else {
                it.replaceItem(8, MarkTabLayoutItemFactory.createTabItem(7))
            }
        }
    }

    private fun onColorClick() {
        // Acts only while the view model is not initialized, passing true and false to
        // showReplace, whereas onReplaceClick passes false and the isInitialized flag.
        if (!imageViewModel.isInitialized) {
            imageViewModel.editorManager3?.showReplace(true, false)
        }
    }

    private fun onCropClick() {
        val manager = imageViewModel.editorManager3
        val editEl = manager?.selectedElement
        if (editEl is ImageBoxElementModel) {
            manager?.showCrop(editEl, false)
        }
    }

    private fun onErasureClick() {
        val editEl = imageViewModel.editorManager3?.selectedElement
        if (editEl is ImageBoxElementModel) {
            imageViewModel.editorManager3?.showErasure(imageFragment.activity, editEl)
        }
    }

    private fun onFilterClick() {
        val manager = imageViewModel.editorManager3
        val editEl = manager?.selectedElement
        if (editEl is ImageBoxElementModel) {
            manager?.showFilter(editEl)
        }
    }

    private fun onMattingClick() {
        val manager = imageViewModel.editorManager3
        // Matting mode is switched on before the type check, so it is set even when the selected
        // element is not an image box.
        manager?.setMattingMode(true)
        val editEl = manager?.selectedElement
        if (editEl is ImageBoxElementModel) {
            manager?.showMatting(editEl, imageViewModel.isInitialized)
        }
    }

    private fun onReplaceClick() {
        imageViewModel.editorManager3?.showReplace(false, imageViewModel.isInitialized)
    }

    private fun onStyleClick(isSelectEffect: Boolean) {
        val manager = imageViewModel.editorManager3
        val editEl = manager?.selectedElement
        // Types 26 and 27 both open the style panel; only isSelectEffect differs, false for 26 and
        // true for 27.
        if (editEl != null && editEl is ImageBoxElementModel) {
            imageViewModel.editorManager3?.showStyle(editEl, imageViewModel.isInitialized, isSelectEffect)
        }
    }

    override fun initView() {
        super.initView()
        // If propertyView is null at this point, no click or close listeners are bound.
        imageFragment.propertyView?.bindPropertyView()
    }

    fun refreshImageItems(element: ImageBoxElementModel) {
        // Does nothing when no activity is available; otherwise the whole item list is replaced
        // with items built for this element.
        getTheActivity()?.let { context ->
            imageFragment.propertyView?.setItemData(MarkTabLayoutItemFactory.createImagePropertyItems(context, element))
        }
    }

    fun onEventResponse(event: PhotoPlatformEvent) {
        imageFragment.propertyView?.run {
            // indexOfFirst returns -1 when no type-5 item exists, and takeIf then skips the edit.
            // The found item is mutated in place and written back at the same index. removeItem is
            // called with 6 regardless.
            if (event.isUnavailable()) {
                // 查找抠图项
                itemData.indexOfFirst { it.type == 5 }.takeIf { it >= 0 }?.let { index ->
                    val item = itemData[index] as MarkTabLayoutItem
                    item.run {
                        label = R.string.mark_edit_matting
                        enable = false
                        setItem(index, this)
                    }
                }
                removeItem(6)
            } else if (event.isReady()) {
                itemData.indexOfFirst { it.type == 5 }.takeIf { it >= 0 }?.let { index ->
                    val item = itemData[index] as MarkTabLayoutItem
                    item.run {
                        label = R.string.mark_matting
                        enable = MattingUtils.isMattingEnabled()
                        setItem(index, this)
                    }
                }
            }
        }
    }
}
