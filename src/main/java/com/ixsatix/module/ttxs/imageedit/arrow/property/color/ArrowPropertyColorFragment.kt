/*
 * Panel fragment for changing an arrow element's color. It shows a horizontal palette, and picking
 * an entry applies that color to the editor's current element through the presenter. setupViews
 * reads the element's color, wires confirm, cancel and the list, then asks the presenter for
 * colors, which come back through setColorData into the adapter. isColorChanged decides whether
 * history is saved. Cancel undoes steps and reselects the element before going back, and finishing
 * turns off the element's editing state.
 */
package com.ixsatix.module.ttxs.imageedit.arrow.property.color

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.ttxs.imageedit.arrow.ArrowMenuColorAdapter
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.view.HorizontalSpaceItemDecoration
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.ItemSelectableAdapter
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentArrowPropertyColorBinding
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel

class ArrowPropertyColorFragment : ImageMarkBaseFragment<`ArrowPropertyColorContract$View`, ArrowPropertyColorPresenter>(), `ArrowPropertyColorContract$View`  {

    companion object {

        @JvmStatic
        fun newInstance(): ArrowPropertyColorFragment {
            return ArrowPropertyColorFragment()
        }
    }

    private lateinit var viewBinding: FragmentArrowPropertyColorBinding
    /**
     * Created with the fragment, so setColorData and updateCurrentElementColor always have an
     * adapter to work with.
     */
    private var mColorAdapter = ArrowMenuColorAdapter()

    override fun getPanelViewId(): Int {
        return R.id.ll_photo_edit_arrow_property_adjust_root
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_arrow_property_color
    }

    /**
     * The panel height is the menu content height plus the home bottom bar height.
     */
    override fun calculateBottomBarHeight(): Int {
        val context = IxsatixApplication.getContext()
        val resources = context.resources
        return resources.getDimensionPixelSize(R.dimen.photo_edit_arrow_menu_content_height) + resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height)
    }

    /**
     * Set on every pick by comparing the pick with the color the element had when setupViews ran.
     */
    private var isColorChanged = false

    override fun needSaveHistory() = isColorChanged

    override fun isEnterCancelEditState(): Boolean = false

    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // When no element is being edited, nothing is reset.
        currentEditElement?.also {
            editorManager?.setElementEditing(it, false)
        }
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        val binding = FragmentArrowPropertyColorBinding.bind(rootView).also{ viewBinding = it }
        val editElement = currentEditElement
        // A non-arrow element gives a null color, which makes the presenter preselect the first
        // palette entry.
        val m = editElement as? ArrowElementModel
        val selectedColor = m?.color

        binding.vPhotoEditArrowPropertyBottom.setOnConfirmListener { finish() }
        binding.vPhotoEditArrowPropertyBottom.setOnCancelListener {
            // Undo runs first, then the element captured at setup is reselected, then the panel
            // closes.
            stepsUndo()
            currentEditor.selectElement(editElement)
            onBackPressed()
        }


        binding.rvPhotoEditArrowPropertyStyle.also {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            val lineOffset = it.resources.getDimensionPixelOffset(R.dimen.photo_edit_arrow_color_head_tail_margin)
            it.addItemDecoration(HorizontalSpaceItemDecoration(lineOffset, 0))
            mColorAdapter.r(it)
            // With no item animator, selection tint changes redraw immediately.
            it.itemAnimator = null
        }
           // The base adapter stores this listener and calls it from its forwarder. Only
           // onItemSelected acts here.
           mColorAdapter.setOnItemSelectChangedListener(object : ItemSelectableAdapter.OnItemSelectChangedListener {
               override fun onItemSelectChanged(position: Int, lastPosition: Int) {
                   super.onItemSelectChanged(position, lastPosition)
               }

               override fun onItemSelected(view: View, position: Int) {
                   mColorAdapter.getItem(position)?.also {
                       // Example: the element starts red, and the user picks blue and then red
                       // again. The flag ends false, so no history is saved.
                       isColorChanged = it.color != selectedColor
                       presenter?.apply {
                           applyColorToElement(currentEditor, it)
                       }
                   }
               }

               override fun onItemDeselected(view: View, position: Int) {
                   super.onItemDeselected(view, position)
               }
           })
        // Runs after the listener is registered. The presenter answers through setColorData with
        // the built list.
        presenter?.loadColors(selectedColor)
    }

    override fun setColorData(colors: List<ColorBean>) {
        mColorAdapter.t0(colors)
    }

    /**
     * Reapplies the adapter's current selection to the editor element. If there is no item at
     * selectedPosition, nothing is applied.
     */
    fun updateCurrentElementColor() {
        mColorAdapter.getItem(mColorAdapter.selectedPosition)?.also {
            presenter?.apply {
                applyColorToElement(currentEditor, it)
            }
        }
    }


}
