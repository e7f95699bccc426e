/*
 * Drives the scrawl panel's bottom bar. It shows the configured colour, hosts the shape list,
 * switches between the style tab (0) and the other tab, and turns user or initial shape choices
 * into view-model events. A shape pick flows from the adapter listener into selectShapeType, which
 * switches the tab, may clear the editor selection, stores the type in the shared scrawl config
 * and, 50 ms later, broadcasts it through onShapeTypeChanged. initShapeType needs
 * setupBottomListeners to have run first, since the adapter is created only there. Panel reset and
 * the delayed init step both re-read the config's shape type to resync the list highlight.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import android.graphics.Color
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import photo.edit.core.module.scrawl.shape.support.editor.util.ScrawlEditorHelper
import photo.edit.core.module.scrawl.shape.support.event.model.ShapeSelectEvent

import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.module.scrawl.adapter.ScrawlDrawShapeAdapter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.config.ScrawlConfig
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.PaintMenuPanelBottomLayout
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentScrawlNewMenuBinding
import com.ixsatix.painter.core.utils.ColorFormatUtils
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.element.path.constant.PathShapeConstant

class ScrawlBottomUIDelegate(
    fragment: Fragment?,
    viewModel: ScrawlPanelViewModel
) : PhotoUIViewBindingDelegate<FragmentScrawlNewMenuBinding, ScrawlPanelViewModel>(fragment, viewModel) {

    /**
     * Stays null until setupBottomListeners runs, and every use checks for null first.
     */
    private var shapeAdapter: ScrawlDrawShapeAdapter? = null

    override fun bindObservers() {
        super.bindObservers()
        // Each config emission recolours the round colour swatch, and null configs are ignored.
        viewModel.menuConfigLiveData.safeObserve(getImageMarkFragment(), object : Observer<ScrawlConfig?> {
            override fun onChanged(scrawlConfig: ScrawlConfig?) {
                if (scrawlConfig != null) {
                    val colorString: String
                    // Both a null colour and an empty colour fall back to the fixed default.
                    if (scrawlConfig.color.isNullOrEmpty()) {
                        colorString = "#F63939"
                    } else {
                        colorString = scrawlConfig.color
                    }
                    // A colour string that cannot be parsed after formatting is only logged, so
                    // the swatch keeps its previous colour.
                    try {
                        vb.bottomLayout.setRoundColorLayout(
                            Color.parseColor(ColorFormatUtils.formatColor(colorString))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        viewModel.panelResetEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                syncShapeSelection()
            }
        })
    }

    override fun setupBottomListeners() {
        super.setupBottomListeners()
        vb.bottomLayout.setLayoutListener(object : PaintMenuPanelBottomLayout.LayoutListener {
            override fun onCloseBtnClick() {
                // The opacity event is posted before finishing, and the editor delegate observes
                // it to push the config into the editor.
                viewModel.opacityEvent.postEvent()
                viewModel.setKeepRatio(true)
                getImageMarkFragment()?.finish()
            }

            override fun onStyleBtnClick() {
                triggerBottomTabClick(0)
            }
        })

        // This local variable shadows the field and is copied into it only after it has been
        // attached to the layout.
        var shapeAdapter =
            ScrawlDrawShapeAdapter(object : ScrawlDrawShapeAdapter.ShapeSelectListener {
                override fun onShapeSelected(shapeIndex: Int) {
                    // The list index is converted to a shape type string, and the call counts as a
                    // user pick (isInit false), so it always switches to tab 1.
                    selectShapeType(PathShapeConstant.getShapeType(shapeIndex), false)
                }
            })
        vb.bottomLayout.setAdapter(shapeAdapter)
        this.shapeAdapter = shapeAdapter
    }

    override fun getImageMarkFragment(): ImageMarkBaseFragment<*, *>? {
        return super.getImageMarkFragment() as? ImageMarkBaseFragment<*, *>
    }

    /** 隐藏底部 工具条 */
    override fun hideBottomLayout() {
        vb.bottomLayout.visibility = (View.INVISIBLE)
    }

    fun initShapeType() {
        // The list is selected without firing its listener, because selectShapeType is called
        // directly on the next line.
        if (shapeAdapter != null) shapeAdapter!!.selectByType(viewModel.getScrawlConfig().shapeType, false)
        var shapeType: String = viewModel.getScrawlConfig().shapeType
        selectShapeType(shapeType, true)

        // After 200 ms, which is longer than the 50 ms delay inside selectShapeType, the highlight
        // is resynced, the style event is posted and the config is re-emitted, which also
        // refreshes the colour swatch.
        postDelayed(object : Runnable {
            override fun run() {
                syncShapeSelection()
                viewModel.styleSelectEvent.postEvent()
                viewModel.menuConfigLiveData.value = (viewModel.getScrawlConfig())
            }
        }, 200)
    }

    /** shapeType 变化，选择面板item选中态更新，配置更新 */
    fun selectShapeType(shapeType: String, isInit: Boolean) {
        // tab切换
        if (isInit) {
            // For example, on the first init with more-panel support on, hasInitTab is false, so
            // tab 1 is chosen. If more-panel support is off, or the tab was already initialised,
            // tab 0 is chosen. The flag is set after the choice has been made.
            val selectTag = if (viewModel.hasInitTab() || !viewModel.isSupportMorePanel) 0 else 1
            if (!viewModel.hasInitTab()) {
                viewModel.setSupportMorePanel(true)
            }
            triggerBottomTabClick(selectTag)
        } else {
            triggerBottomTabClick(1)
            val imageEditor: PainterEditor? = viewModel.editor
            // With no editor the method returns here, so the new shape type is neither stored nor
            // broadcast.
            if (imageEditor == null) return
            // Selection is cleared only when the type really changes. Picking the same shape again
            // keeps the current element selected.
            if (viewModel.getScrawlConfig().shapeType != shapeType && imageEditor.getSelectedElement() != null) {
                imageEditor.selectElement(null)
            }
        }

        // The type is stored right away. The broadcast below uses the value captured now, even if
        // the config changes within the delay.
        viewModel.getScrawlConfig().shapeType = shapeType
        postDelayed(object : Runnable {
            override fun run() {
                onShapeTypeChanged(shapeType)
            }
        }, 50)
    }

    /** 同步形状选中索引 */
    fun syncSelectedShapeIndex() {
        if (shapeAdapter != null) {
            // A null result from commitSelection leaves the bottom layout's highlight unchanged.
            var index: Int? = shapeAdapter!!.commitSelection()
            if (index != null) {
                vb.bottomLayout.setShapeSelect(index)
            }
        }
    }

    /** setup 形状，样式更新 */
    fun setShapeType(shapeType: String?, isTriggerListener: Boolean) {
        if (shapeAdapter != null) {
            shapeAdapter!!.selectByType(shapeType, isTriggerListener)
        }
        // The layout highlight is set from the constant's index even when the adapter is null, so
        // the bar still updates before the listeners are set up.
        val index = PathShapeConstant.getShapeIndex(shapeType)
        vb.bottomLayout.setShapeSelect(index)
    }

    /** 切换底部 tab，0 为样式 tab */
    fun triggerBottomTabClick(tabType: Int) {
        // The background is decided from the style list visibility as it stands before any of the
        // toolbar events below are handled.
        updateAdjustContainerBackground(tabType == 0)

        if (tabType == 0) {
            // The toolbar is shown only when the style list is hidden and the tab has not been
            // initialised. Tab 0 then always posts a reset, while other tabs otherwise hide the
            // toolbar and post the style id event.
            if (viewModel.panelCallback?.isStyleListVisible == false && !viewModel.hasInitTab()) {
                viewModel.toolbarVisibleEvent.postEvent()
            }
            viewModel.resetEvent.postEvent()
        } else {
            if (viewModel.panelCallback?.isStyleListVisible == false && !viewModel.hasInitTab()) {
                viewModel.toolbarVisibleEvent.postEvent()
            } else {
                viewModel.toolbarGoneEvent.postEvent()
            }
            viewModel.styleIdEvent.postEvent()
        }
    }

    /**
     * 样式 tab 选中且样式列表未展开，或其他 tab 选中且样式列表已展开时，
     * 调整区域显示选中背景，否则为透明背景
     */
    private fun updateAdjustContainerBackground(isStyleSelect: Boolean) {
        // When panelCallback is null, both comparisons are false, so the background is transparent
        // on every tab.
        val shouldShowBackground =
            if (isStyleSelect) {
                viewModel.panelCallback?.isStyleListVisible == false
            } else {
                viewModel.panelCallback?.isStyleListVisible == true
            }

        vb.bottomLayout.adjustContainer?.setBackgroundResource(if (shouldShowBackground) {
            R.drawable.bg_scarw_bottom_style_tab_select_shape
        } else {
            R.color.transparent
        })
    }

    companion object

    /**
     * The shape change and its analytics are posted asynchronously, while the editor manager event
     * is set at once. Opacity is forced to 0 when the editor reports opacity as unavailable for
     * the current state, and the layer setting event is posted last.
     */
    private fun onShapeTypeChanged(shapeType: String) {
        viewModel.shapeChangeEvent.postValue(shapeType)
        viewModel.tabShapeAnalyticSelectEvent.postValue(shapeType)
        viewModel.pathEvent.postEvent()
        viewModel.styleSelectEvent.postEvent()
        viewModel.editorManagerLiveData.setValue(ShapeSelectEvent(shapeType, false, true, true))
        val imageEditor = viewModel.editor
        if (imageEditor != null && !ScrawlEditorHelper.isOpacityEnabled(imageEditor)) {
            viewModel.getScrawlConfig().setOpacity(0)
        }
        viewModel.layerSettingEvent.postEvent()
    }

    private fun syncShapeSelection() {
        setShapeType(viewModel.getScrawlConfig().shapeType, false)
    }
}
