/*
 * Connects the scrawl panel view model's events to the painter editor and the optional presenter.
 * Every observer is registered in init against the image-mark fragment, and each event maps to one
 * handler. Handlers read the editor from the view model on every call and do nothing when it is
 * null. The shared scrawl config flows both ways: it is pushed into the editor or the selected
 * element, or it is refilled from the line-frame background's opacity. The line-frame background
 * is added lazily, at most once, by whichever of the panel event or a layer refresh gets there
 * first.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelPresenter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.element.path.model.PathElementModel

/**
 * 处理绘制模块中与 [PainterEditor]、[ScrawlPanelViewModel] 间的交互逻辑
 */
class ScrawlGDEditorVMDelegate(
    fragment: Fragment?,
    viewModel: ScrawlPanelViewModel,
    private val presenter: ScrawlMenuPanelPresenter?
) : ViewModelDelegate<ScrawlPanelViewModel>(fragment, viewModel) {

    /**
     * These observers are bound in init, so they are active from construction, and each event type
     * triggers exactly one handler.
     */
    init {
        viewModel.pathEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                refreshEditorLayer()
            }
        })

        viewModel.radiusEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                syncOpacityFromElement()
            }
        })

        viewModel.shadowEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                refreshPathElements()
            }
        })

        viewModel.strokeEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                onElementSelectionChanged()
            }
        })

        viewModel.currentElementLiveData.safeObserve(getImageMarkFragment(), object : Observer<BaseElement?> {
            override fun onChanged(element: BaseElement?) {
                applyElementToPanel(element)
            }
        })

        viewModel.panelEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                val imageEditor: PainterEditor? = viewModel.editor
                // Opacity refresh and the panel reset are posted only when this call actually
                // added the background. Later panel events do nothing.
                if (imageEditor != null && applyLineFrameBackground(imageEditor)) {
                    viewModel.refreshOpacity()
                    viewModel.panelResetEvent.postEvent()
                }
            }
        })

        viewModel.opacityEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                applyConfigToEditor()
            }
        })

        viewModel.styleSelectEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                resetScrawlState()
            }
        })

        viewModel.editElementEvent.safeObserve(getImageMarkFragment(), object : Observer<Boolean?> {
            override fun onChanged(selected: Boolean?) {
                refreshPresenterState()
            }
        })
    }

    private fun applyLineFrameBackground(imageEditor: PainterEditor): Boolean {
        // Returns true only when a background element exists and has not yet been added, so
        // repeated calls add it at most once.
        val element = imageEditor.getLineFrameBackgroundElement()
        if (element != null && !imageEditor.isLineFrameBackgroundAdded()) {
            imageEditor.addLineFrameBackground(element)
            return true
        }
        return false
    }

    private fun syncOpacityFromElement() {
        val element = viewModel.editor?.getLineFrameBackgroundElement()
        if (element != null) {
            // Element opacity runs from 0 to 1 and is scaled to a percentage and truncated, so
            // 0.505 becomes 50. The default and the current value are both set from it.
            viewModel.getScrawlConfig().setDefaultOpacity((element.getOpacity() * 100f).toInt())
            viewModel.getScrawlConfig().setOpacity((element.getOpacity() * 100f).toInt())
            viewModel.selectedEvent.postEvent()
            element.notifyOnUpdate()
        }
    }

    private fun applyConfigToEditor() {
        viewModel.editor?.applyScrawlConfig(viewModel.getScrawlConfig())
    }

    private fun resetScrawlState() {
        // The config is synced before the presenter applies it to the selected element, so the
        // effect uses the refreshed values.
        viewModel.syncConfig()
        refreshPresenterState()
    }

    private fun applyElementToPanel(element: BaseElement?) {
        val imageEditor = viewModel.editor
        if (element != null && imageEditor != null) {
            viewModel.applyElementStyle(imageEditor, element)
            // The element is expected to be a PathElementModel, and any other element type makes
            // this cast throw.
            presenter?.ensureElementListener(imageEditor, element as PathElementModel, viewModel.getScrawlConfig())
        }
    }

    private fun refreshPresenterState() {
        val imageEditor: PainterEditor? = viewModel.editor
        if (imageEditor != null) {
            presenter?.applyEffectToSelected(imageEditor, viewModel.getScrawlConfig())
        }
    }

    /**
     * 刷新编辑器图层
     */
    fun refreshEditorLayer() {
        // The layer is refreshed before and after the background may be added, so a background
        // added here is included in the second refresh.
        val imageEditor = viewModel.editor ?: return
        imageEditor.refreshLayer()
        applyLineFrameBackground(imageEditor)
        imageEditor.refreshLayer()
    }

    /**
     * 处理元素选择变化
     */
    fun onElementSelectionChanged() {
        val imageEditor = viewModel.editor
        if (imageEditor != null) {
            val element = viewModel.editor?.getSelectedElement()
            if (element != null) {
                // The selection flag is cleared while listeners are bound and set again
                // afterwards, so the element always ends up selected.
                element.setSelected(false)
                presenter?.bindElementListeners(
                    element as PathElementModel, imageEditor, viewModel.getScrawlConfig()
                )
                element.setSelected(true)
            }
        }
    }

    /**
     * 刷新所有路径元素
     */
    fun refreshPathElements() {
        val imageEditor = viewModel.editor
        if (imageEditor != null) {
            // Only path elements get listeners bound, and all other element types are skipped.
            for (element in imageEditor.getAllElements(false)) {
                if (element is PathElementModel) {
                    presenter?.bindElementListeners(
                        element, imageEditor, viewModel.getScrawlConfig()
                    )
                }
            }
        }
    }
}
