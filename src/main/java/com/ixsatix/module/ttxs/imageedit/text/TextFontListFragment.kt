/*
 * Shows a font list in a RecyclerView, filtered by filterType, and applies the tapped or newly
 * downloaded font to whichever element the injected view model edits. A TextFontViewModel means a
 * text element, and a WaterTextFontViewModel means a watermark element. Selection flows from the
 * adapter's listeners into setSelectedTextFont or setWaterSelectedTextFont, which update the
 * element and then report the adapter's selected item through bridgeInterface. onResume does the
 * reverse and moves the highlight to the bridge's current font. Visibility and click events feed
 * material analytics, using a manager and editor type taken from the parent fragment in
 * setupViews.
 */
package com.ixsatix.module.ttxs.imageedit.text

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsatix.foundations.widgets.AnalyticsRecyclerView
import com.evrinia.daydaytobusiness.modle.FontResource
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickEntity
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeAnalyticEntity
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeManager
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkViewBindingBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.BaseTextFontDelegate.FontSelectionCallback
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.BaseTextFontDelegate.FontViewModel
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.TextEditFontDelegate.TextFontViewModel
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment
import com.ixsatix.module.ttxs.imageedit.text.font.TextFontAdapterHelper
import com.ixsatix.module.ttxs.imageedit.text.font.TextFontItemAdapter
import com.ixsatix.module.ttxs.imageedit.util.FontNameUtil
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.ItemSelectableAdapter
import com.ixsatix.module.ttxs.imageedit.watermark.WaterTextFontDelegate.WaterTextFontViewModel
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkEditorFragment
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentRecycleviewLayoutBinding
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.util.TextElementUtil

class TextFontListFragment : ImageMarkViewBindingBaseFragment<ViewModel, FragmentRecycleviewLayoutBinding, TextFontListContract.View, TextFontListContract.Presenter>() {

    /**
     * Created only in setupViews, so every helper that reads it returns early until the view
     * exists.
     */
    private var mTextFontItemAdapter: TextFontItemAdapter? = null
    /**
     * Taken from the parent fragment's activityCallback; while it is null, exposure and cancel
     * calls are skipped.
     */
    private var materialExposeManager: MaterialExposeManager? = null
    private var editorType: String? = null

    var viewModel: FontViewModel? = null
    /**
     * Passed to the adapter helper to choose the list contents and mapped to an analytics label by
     * getSourceLabel; refreshAdapterData treats 0 differently.
     */
    var filterType: Int = 0
    /**
     * Receives the adapter's currently selected FontResource after each applied font, and supplies
     * the current font in onResume.
     */
    var bridgeInterface: FontSelectionCallback? = null

    private fun addOrRefreshData() {
        val adapter = mTextFontItemAdapter ?: return
        val viewModel = viewModel ?: return
        // Both names come from the view model, so the initial highlight and used-font section
        // follow the edited element rather than any adapter state.
        val currentUseFontName = viewModel.getCurrentUseFontName()
        val usedFontNames = viewModel.getUsedFontNames()
        TextFontAdapterHelper.setupDataWithStickyItemDecoration(
            currentUseFontName,
            usedFontNames,
            adapter,
            vb.fontRecycle,
            filterType
        )
    }

    /**
     * The safe cast yields null for the other view model kind, so only one of the two selection
     * paths ever changes an element.
     */
    private val textFontViewModel: TextFontViewModel?
        get() = viewModel as? TextFontViewModel

    private val waterFontViewModel: WaterTextFontViewModel?
        get() = viewModel as? WaterTextFontViewModel

    private fun setSelectedTextFont(font: FontResource?) {
        val adapter = mTextFontItemAdapter ?: return
        font ?: return
        // Fonts whose name fails FontNameUtil's check leave the element and the bridge untouched.
        if (!FontNameUtil.isFontNameValid(font.font_name)) {
            return
        }
        // The result arrives asynchronously through FontSelectCallback, which also notifies the
        // bridge; nothing is reported here directly.
        textFontViewModel?.textElementModel?.let { element ->
            TextElementUtil.applyFontCallback(element, FontSelectCallback(adapter, this, font))
        }
    }

    private fun setWaterSelectedTextFont(font: FontResource?) {
        val adapter = mTextFontItemAdapter ?: return
        font ?: return
        if (!FontNameUtil.isFontNameValid(font.font_name)) {
            return
        }

        waterFontViewModel?.getWaterElementModel()?.let { element ->
            element.setTextFontFamily(font.font_name)
            waterFontViewModel?.updateWatermarkElement(element)
        }

        // Reports the adapter's selected row rather than the font argument, so it relies on the
        // selection having been updated before this call.
        bridgeInterface?.onFontSelected(adapter.data[adapter.getSelectedPosition()])
    }

    /**
     * Receives the outcome of TextElementUtil.applyFontCallback and keeps the fragment and adapter
     * so it can report the selected font afterwards.
     */
    class FontSelectCallback(
        private val adapter: TextFontItemAdapter,
        private val fragment: TextFontListFragment,
        private val resource: FontResource
    ) :
        TextElementUtil.Callback {
        override fun onElementFontApplied(element: TextElementModel) {
            element.fontFamily = resource.font_name
            // The text bounds are reset after the family changes and before autoAdjustsFontSize,
            // so the size is fitted against bounds measured with the new font.
            element.resetWidthHeightAndTextRect()
            element.autoAdjustsFontSize()
            fragment.bridgeInterface?.onFontSelected(adapter.data[adapter.getSelectedPosition()])
        }

        override fun onElementFontRefreshed(element: TextElementModel) {
            // A refresh only re-renders the text through the view model; the family and dimensions
            // are not changed.
            fragment.textFontViewModel?.textUpdateTextRenderer()
            fragment.bridgeInterface?.onFontSelected(adapter.data[adapter.getSelectedPosition()])
        }
    }

    override fun getLayoutId() = R.layout.fragment_recycleview_layout

    override fun getPanelViewId() = 0

    override fun onResume() {
        super.onResume()
        // Re-syncs the highlight each time the page becomes visible, because the font may have
        // been changed from another list or panel.
        bridgeInterface?.getCurrentFont()?.let {
            refreshAdapterData(it)
        }
    }

    fun refreshAdapterData(fontResource: FontResource) {
        // With names [A, B, C] and current font B the index is 1; a missing font or adapter gives
        // -1.
        val selectPosition = mTextFontItemAdapter?.data
            ?.indexOfFirst { it.font_name == fontResource.font_name }
            ?: -1
        mTextFontItemAdapter?.let {
            it.handleItemClick(selectPosition)
            // A missing font or the unfiltered list (filterType 0) redraws every row; otherwise
            // only the previous and new rows are redrawn.
            if (selectPosition == -1 || filterType == 0) {
                it.getSelectedPositions().clear()
                it.notifyItemRangeChanged(0, it.data.size)
            } else {
                it.getSelectedPositions().clear()
                it.notifyItemChanged(it.getPreviousPosition())
                it.notifyItemChanged(it.getSelectedPosition())
            }
        }
    }

    override fun setupViews(rootView: View) {

        vb.fontRecycle.apply {
            layoutManager = LinearLayoutManager(theActivity)
            // Without an item animator, notifyItemChanged redraws rows immediately instead of
            // cross-fading them.
            itemAnimator = null
        }
        mTextFontItemAdapter = TextFontItemAdapter(this)
        mTextFontItemAdapter?.bindToRecyclerView(vb.fontRecycle)
        mTextFontItemAdapter?.setOnItemSelectChangedListener(object :
            ItemSelectableAdapter.SimpleOnItemSelectChangedListener() {
            override fun onItemSelected(view: View, position: Int) {
                super.onItemSelected(view, position)
                val adapter: TextFontItemAdapter = mTextFontItemAdapter ?: return
                // Positions outside the data, such as -1 from a cleared selection, are ignored.
                if (position < 0 || position >= adapter.data.size)
                    return

                // Updating the adapter selection first makes getSelectedPosition point at this
                // font when the bridge is notified.
                mTextFontItemAdapter?.selectFontByName(adapter.data[position].font_name)
                if (isTextFontHost()) {
                    setSelectedTextFont(adapter.getItem(position))
                } else if (isWaterFontHost()) {
                    setWaterSelectedTextFont(adapter.getItem(position))
                }
            }
        })

        mTextFontItemAdapter?.setOnItemFontDownloadListener(object :
            TextFontItemAdapter.OnFontDownloadListener {
            override fun onDownloadStateChanged(position: Int, success: Boolean) {
                // Failed downloads change nothing; a successful one applies the font as if it had
                // been tapped.
                if (!success) {
                    return
                }
                if (isTextFontHost()) {
                    setSelectedTextFont(mTextFontItemAdapter?.getItem(position))
                } else if (isWaterFontHost()) {
                    setWaterSelectedTextFont(mTextFontItemAdapter?.getItem(position))
                }
            }
        })

        // The license dialog is shown on the child fragment manager, so it is scoped to this
        // fragment.
        mTextFontItemAdapter?.setOnItemFontCopyrightClickListener { _, font, _ ->
            TextFontAdapterHelper.showLicenseDialog(
                font.font_id,
                childFragmentManager
            )
        }

        // The run block yields Unit when the cast succeeds and null when it fails, so a missing
        // parent ends setup here. In that case the click and visibility listeners are never
        // attached and addOrRefreshData never runs.
        if (isWaterFontHost()) {
            (parentFragment?.parentFragment as? WatermarkEditorFragment)?.run {
                materialExposeManager = activityCallback?.materialExposeManager
                editorType = EditorTypeUtils.getEditorType(activityCallback?.editorTypeName)
            } ?: return
        } else if (isTextFontHost()) {
            (parentFragment as? TextEditorFragment)?.run {
                materialExposeManager = activityCallback?.materialExposeManager
                editorType = EditorTypeUtils.getEditorType(activityCallback?.editorTypeName)
            } ?: return
        }

        // Click analytics are separate from selection, which the select-changed listener above
        // handles.
        mTextFontItemAdapter?.setOnItemClickListener { _, _, position ->
            val font: FontResource? = mTextFontItemAdapter?.getItem(position)
            if (font != null) {
                handleClickFont(font, position)
            }
        }

        // Visible rows are reported for exposure, and rows that leave the screen cancel any
        // pending exposure for that font.
        vb.fontRecycle.setItemViewVisibleListener(object : AnalyticsRecyclerView.ItemViewVisibleListener {
            override fun onItemViewVisible(position: Int) {
                val font: FontResource? = mTextFontItemAdapter?.getItem(position)
                if (font != null) {
                    handleFontVisible(font, position)
                }
            }

            override fun onItemViewGone(position: Int) {
                val font: FontResource? = mTextFontItemAdapter?.getItem(position)
                if (font != null) {
                    handleFoneGone(font)
                }
            }
        })
        // Data is loaded only after every listener is attached, so the first layout already
        // reports visibility.
        addOrRefreshData()

        // Re-check item visibility once the list has been laid out
        vb.fontRecycle.postDelayed({
            vb.fontRecycle.checkVisibleItems()
        }, 500L)
    }

    /**
     * Builds a click entity from the font's name and preview URL, a fixed tab label, and the label
     * for this list's filterType.
     */
    private fun handleClickFont(font: FontResource, position: Int) {
        MaterialItemClickEntity.create()
            .setMaterial_id(font.font_id)
            .setMaterial_title(font.getName())
            .setMaterial_url(font.getPreviewUrl())
            .setMaterial_location(position)
            .setMaterialSourceEditor()
            .setEditorType(editorType)
            .setTab_locationProperty()
            .setClick_source_fun_tab("字体")
            .setClick_source_label(getSourceLabel(filterType))
            .build()
    }

    private fun handleFontVisible(font: FontResource, position: Int) {
        val materialExposeManager: MaterialExposeManager =
            materialExposeManager ?: return
        // Exposure uses font_id, name and font_url, matching the font_id key of the cancel below.
        MaterialExposeAnalyticEntity.create()
            .setMaterial_id(font.font_id)
            .setMaterial_title(font.name)
            .setMaterial_url(font.font_url)
            .setMaterial_location(position)
            .setMaterialSourceEditor()
            .setEditorType(editorType)
            .setTab_locationProperty()
            .setExpose_source_fun_tab("字体")
            .setExpose_source_label(getSourceLabel(filterType))
            .let {
                materialExposeManager.expose(it)
            }
    }

    private fun handleFoneGone(font: FontResource) {
        val materialExposeManager: MaterialExposeManager =
            materialExposeManager ?: return
        // Cancels by font_id, so a row that scrolls away is no longer counted by the manager.
        materialExposeManager.cancelExpose(font.font_id)
    }

    private fun isWaterFontHost() = viewModel is WaterTextFontViewModel

    private fun isTextFontHost() = viewModel is TextFontViewModel

    /**
     * 0, 1 and 2 have their own labels, and any other filterType falls back to the last label.
     */
    private fun getSourceLabel(type: Int) = when (type) {
        0 -> "全部"
        1 -> "中文"
        2 -> "英文"
        else -> "会员"
    }

    companion object {
        @JvmStatic
        fun newInstance(
            filterType: Int,
            viewModel: FontViewModel,
            bridgeInterface: FontSelectionCallback
        ): TextFontListFragment {
            // The properties are set on the new instance before the view exists, which setupViews
            // needs because it checks the view model type there.
            return TextFontListFragment().also {
                it.filterType = filterType
                it.viewModel = viewModel
                it.bridgeInterface = bridgeInterface
            }
        }
    }
}
