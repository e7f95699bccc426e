/*
 * Shows a horizontal list of background colors, either single colors or two-color gradients
 * depending on the tab title, and applies the clicked one to the editor. The fragment and its
 * adapter share one list, so selection flags set here show up once the adapter is notified. Every
 * click posts a ClickEvent that clears all selections before the new one is marked. In the
 * single-color list, the first item restores the original background and the second opens a color
 * picker. Without an editor set, clicks only change the selection.
 */
package com.ixsatix.module.ttxs.imageedit.background.color

import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.uikit.colorpicker.PSColorPickerDialog
import com.ixsatix.module.photo.foundation.basic.ui.PhotoEditViewBindingFragment
import com.ixsatix.module.ttxs.imageedit.background.event.ClickEvent
import com.ixsatix.foundations.sdk.core.ColorUtils
import com.ixsatix.module.ttxs.imageedit.view.ColorItem
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkBackgroundColorBinding
import com.ixsatix.painter.core.geometry.ColorConverter
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.element.background.BackgroundColorModel
import com.ixsatix.painter.editor.element.background.BackgroundHelper

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackgroundColorFragment : PhotoEditViewBindingFragment<ViewModel, FragmentMarkBackgroundColorBinding, BackgroundColorContract.View, BackgroundColorContract.Presenter>(), BackgroundColorContract.View {

    /**
     * Decides which list generateColorListData builds, so setupViews must set it before creating
     * the adapter.
     */
    private var mType: Int = PURE_TYPE

    private var mColorAdapter: BackgroundColorAdapter? = null
    /**
     * The adapter receives this same list, so click positions index straight into it.
     */
    private val mColorItemList: MutableList<ColorItem> = mutableListOf()

    private var mImageEditor: PainterEditor? = null

    companion object {

        private const val PURE_TYPE = 1
        private const val GRADIENT_TYPE = 2
        private const val EXTRA_TITLE = "extra_title"

        @JvmStatic
        fun newInstance(tabTitle: String): BackgroundColorFragment {
            val fragment = BackgroundColorFragment()
            val arguments = Bundle()
            arguments.putString(EXTRA_TITLE, tabTitle)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Must be called before the user clicks, or clicks change the selection but never the
     * background.
     */
    fun setImageEditor(imageEditor: PainterEditor?) {
        mImageEditor = imageEditor
    }

    override fun setupViews(rootView: android.view.View) {
        val tabTitle: String = arguments?.getString(EXTRA_TITLE).toString()
        // Any title other than the pure-color tab label, a missing one included, selects the
        // gradient list.
        mType = if (getString(R.string.mark_background_color_tab_pure) == tabTitle) PURE_TYPE else GRADIENT_TYPE
        vb.recycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        vb.recycleView.itemAnimator = null
        mColorAdapter = BackgroundColorAdapter(generateColorListData())
        vb.recycleView.adapter = mColorAdapter
        mColorAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: android.view.View?, position: Int ->
            EventBus.getDefault().post(ClickEvent(true))
            val colorItem = mColorItemList[position]
            colorItem.isSelected = true
            adapter.notifyItemChanged(position)
            // Pure-color items hold one color and gradient items two, so this branch only handles
            // the pure list.
            if (colorItem.colors.size == 1) {
                // 第一项恢复原背景色，第二项打开取色器
                when (position) {
                    0 -> {
                        // Falls back to opaque white when the editor has no original background
                        // color, though the restore only runs if an editor is set.
                        var backgroundColorModel = mImageEditor?.originBackgroundColorModel() ?: BackgroundColorModel("#FFFFFFFF")
                        mImageEditor?.let { BackgroundHelper.restoreDefaultBackgroundColor(it, backgroundColorModel) }
                    }
                    1 -> {
                        showPsColorPickerDialog()
                    }
                    else -> {
                        mImageEditor?.let { BackgroundHelper.applyBackgroundColor(it, colorItem.colors, colorItem.angle, true) }
                    }
                }
            } else {
                // Gradient items carry both colors and the angle parsed from their source string.
                mImageEditor?.let { BackgroundHelper.updateBackgroundColor(it, colorItem.colors, colorItem.angle) }
            }
        }
    }

    override fun createPresenter(): BackgroundColorContract.Presenter {
        return BackgroundColorPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mark_background_color
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClickEvent) {
        if (event.click) {
            for (colorItem in mColorItemList) {
                colorItem.isSelected = false
            }
            mColorAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Appends to mColorItemList and returns that same list, which becomes the adapter's data.
     */
    private fun generateColorListData(): List<ColorItem> {
        when (mType) {
            PURE_TYPE -> {
                val mColorList = ColorUtils.getColors(IxsatixApplication.getContext())
                val colorList = mColorList.toMutableList()
                // Puts the transparent color at index 2, after the two special items; the source
                // list needs at least two entries or this insert throws.
                colorList.add(2, "#00000000")
                for (color in colorList) {
                    val colorItem = ColorItem(listOf(color))
                    mColorItemList.add(colorItem)
                }
            }
            GRADIENT_TYPE -> {
                val gradientList = ColorUtils.getGradientColors(IxsatixApplication.getContext())
                for (item in gradientList) {
                    // Each entry must have at least three comma-separated parts, the third a
                    // float: "#FF0000,#0000FF,90" gives the colors #FF0000 and #0000FF and the
                    // angle 90f.
                    val colors = item.split(",")
                    val colorItem = ColorItem(listOf(colors[0], colors[1]), colors[2].toFloat())
                    mColorItemList.add(colorItem)
                }
            }
        }
        return mColorItemList
    }

    private fun getParentRootView(): ViewGroup? {
        // Null when there is no parent fragment, its view is not created yet, or it lacks this id.
        return parentFragment?.view?.findViewById(R.id.fl_photo_edit_background_menu_root)
    }

    private fun showPsColorPickerDialog() {
        val color: String? = mImageEditor?.backgroundElementModel()?.color
        // Preselects the picker on the editor's current background color, in the picker's format.
        val selectedColor: String? = ColorConverter.convertRGBA2ARGB(color)
        val psColorPickerDialog = PSColorPickerDialog()
        psColorPickerDialog.setCustomPanelHeight(resources.getDimensionPixelOffset(R.dimen.photo_template_change_color_menu_height)).setSelectedColor(selectedColor).setAlphaEnabled(true).setOnColorSelectedListener(object : PSColorPickerDialog.ColorSelectedListener {
            override fun onColorSelected(selectHexadecimalColor: String) {
                val colorList = listOf(selectHexadecimalColor)
                // Each pick replaces the background with that single color at angle 0 while the
                // dialog stays open.
                mImageEditor?.let { BackgroundHelper.updateBackgroundColor(it, colorList, 0f, false) }
            }
        }).setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                // The editor is notified once when the dialog closes, after any number of picks.
                mImageEditor?.notifyEditorChanged()
            }
        }).show(fragmentManager)

    }

}
