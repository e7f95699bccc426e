/*
 * Drives the editor's tab strip. It fills the tab layout, turns a tapped tab id into a scheme for
 * reporting and a numeric tool mode, and then opens the matching editor panel. A click goes from
 * the listener set in initViews through openToolMode to handleToolMode, and the result goes back
 * to the view model through onToolModeHandled. The view model supplies the layout id and the
 * template and multi-mode flags, and it may veto a click through interceptTabClick. initViews must
 * run before refreshTabItems because both use markTabLayout.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.module.ttxs.imageedit.background.dialog.BackgroundImageTipDialog
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.BasImageEditorUIDelegate
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.module.ttxs.photoedit.R

class MarkTabUIDelegate(private val activity: Activity, viewModel: ViewModel2) : BasImageEditorUIDelegate<MarkTabUIDelegate.ViewModel2>(activity, viewModel) {

    /**
     * Set only in initViews; reading it before then throws, because it is lateinit.
     */
    lateinit var markTabLayout: HomeMenuPropertyLayout
    /**
     * Last mode passed to openToolMode; -1 means no mode has been requested yet.
     */
    private var currentToolMode = -1

    override fun initViews() {
        super.initViews()
        markTabLayout = findViewById(viewModel.getMarkTabLayout())
        // Outside template editing the tabs are left unfilled and invisible until refreshTabItems
        // fills them and shows the layout.
        if (viewModel.isEditingTemplate) {
            markTabLayout.itemData = MarkTabLayoutItemFactory.createFunctionTabs(viewModel.isMultiMode) as MutableList<MarkTabLayoutItem>
        } else {
            markTabLayout.visibility = View.INVISIBLE
        }
        markTabLayout.setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(view: View, tabId: Int, position: Int) {
                // Defaults to background so that tab 202, which sets no scheme of its own, still
                // reports one; unknown ids set it to null and map to mode -1.
                var scheme: String? = "background"
                val toolMode = when (tabId) {
                    200 -> {
                        scheme = "template"
                        13
                    }
                    201 -> {
                        scheme = "crop"
                        27
                    }
                    202 -> {
                        // Tab 202 sends an extra function-click statistic, but only outside
                        // template editing, on top of the scheme report below.
                        if (!viewModel.isEditingTemplate) {
                            ImageMarkStatisticUtils.reportFunctionClick("background")
                        }
                        0
                    }
                    203 -> {
                        scheme = "picture"
                        1
                    }
                    204 -> {
                        scheme = "text"
                        2
                    }
                    205 -> {
                        scheme = "mosaic"
                        3
                    }
                    206 -> {
                        scheme = "scrawl"
                        10
                    }
                    207 -> {
                        scheme = "sticker"
                        5
                    }
                    208 -> {
                        scheme = "watermark"
                        6
                    }
                    209 -> {
                        scheme = "arrow"
                        7
                    }
                    210 -> {
                        scheme = "border"
                        11
                    }
                    211 -> {
                        scheme = "qrcode"
                        8
                    }
                    212 -> {
                        scheme = "滤镜"
                        25
                    }
                    213 -> {
                        scheme = "主图"
                        28
                    }
                    else -> {
                        scheme = null
                        -1
                    }
                }
                // The scheme is reported before the interceptor runs, so a vetoed click is still
                // counted.
                if (scheme != null && !TextUtils.isEmpty(scheme)) {
                    viewModel.onReportPropertyTabClick(scheme)
                }

                // A true result stops the click before any panel opens; the default interface
                // method never intercepts.
                if (viewModel.interceptTabClick(toolMode)) {
                    return
                }
                // Example: tapping tab 204 reports text and opens mode 2 with autoOpen false, so
                // the text panel receives true as its third argument.
                if (toolMode != -1) {
                    openToolMode(false, toolMode)
                }
            }
        })
    }

    /**
     * autoOpen true means a caller opens the mode without a tap; it delays the crop and filter
     * entries and flips the text panel's last flag.
     */
    fun openToolMode(autoOpen: Boolean, openToolMode: Int) {
        currentToolMode = openToolMode
        // cancel_edit_state defaults to true when the extra is absent, and isFromEleMat is true
        // only when extra_from exactly equals the given string.
        val cancelEditState = activity.intent.getBooleanExtra("cancel_edit_state", true)
        val isFromEleMat = "元素预览页" == activity.intent.getStringExtra("extra_from")
        viewModel.onToolModeHandled(handleToolMode(currentToolMode, cancelEditState, isFromEleMat, autoOpen))
    }

    /**
     * Returns -1 on every path, so onToolModeHandled always receives -1 from here; a null
     * editorManager skips every panel.
     */
    private fun handleToolMode(currentToolMode: Int, cancelEditState: Boolean, isFromEleMat: Boolean, autoOpen: Boolean): Int {
        if (currentToolMode == -1 || editorManager == null) {
            return -1
        }
        when (currentToolMode) {
            0 -> editorManager?.openBackgroundPanel(viewModel.isEditingTemplate, -1)
            1 -> editorManager?.openPicturePanel(false, viewModel.isEditingTemplate)
            2 -> editorManager?.openTextPanel(cancelEditState, false, !autoOpen)
            3 -> editorManager?.openMosaicPanel()
            5 -> editorManager?.openStickerPanel(cancelEditState, isFromEleMat)
            6 -> editorManager?.openWatermarkPanel()
            7 -> editorManager?.openArrowPanel()
            8 -> editorManager?.openQrCodePanel()
            10 -> editorManager?.openScrawlPanel()
            11 -> editorManager?.openBorderPanel(isFromEleMat)
            // Mode 12 opens the background panel with 6 only when the background holds an image
            // with a non-empty url; otherwise it shows the unable-to-identify toast.
            12 -> {
                val layoutElement = editorManager?.editor?.backgroundElement
                val elementImg = layoutElement?.imageElement
                val elementImageUrl = elementImg?.url
                if (elementImg != null && !StringUtils.isEmpty(elementImageUrl)) {
                    editorManager?.openBackgroundPanel(viewModel.isEditingTemplate, 6)
                    return -1
                }
                ToastHelper.showToast(R.string.mark_eraser_unable_to_identify)
            }
            13 -> editorManager?.openTemplatePanel()
            27 -> {
                // The 600 ms delay applies only when the mode was auto-opened; after a tap the
                // crop entry is still posted, with zero delay.
                val delay = if (autoOpen) 600L else 0L
                postDelayed(Runnable { viewModel.onRotateCropEntranceClick() }, delay)
            }
            25 -> {
                val layoutElement = editorManager?.editor?.backgroundElement
                val elementImg = layoutElement?.imageElement
                if (elementImg == null) {
                    // Without a background image, ask the user to pick one first
                    BackgroundImageTipDialog(activity).setConfirmClickListener {
                        editorManager?.pickImage(1)
                    }.show()
                    return -1
                } else if (editorManager?.isMultiEditing == true) {
                    ToastHelper.showContextToast(activity, R.string.mark_function_only_support_single_mode_toast)
                }
                // An auto-opened filter panel waits 500 ms; a tap opens it at once.
                if (autoOpen) {
                    postDelayed(Runnable { editorManager?.openFilterPanel(false) }, 500L)
                } else {
                    editorManager?.openFilterPanel(false)
                }
            }
            28 -> {
                val layoutElement = editorManager?.editor?.backgroundElement
                val elementImg = layoutElement?.imageElement
                // With a background image, that element is selected and the main-image panel
                // opens. Otherwise the code reaches pickImage(2), after showing a toast in
                // multi-edit mode.
                if (elementImg != null && editorManager != null) {
                    editorManager?.selectElement(layoutElement)
                    editorManager?.openMainImagePanel(false, true, true)
                    return -1
                } else if (editorManager?.isMultiEditing == true) {
                    ToastHelper.showContextToast(activity, R.string.mark_function_only_support_single_mode_toast)
                }
                editorManager?.pickImage(2)
            }
            // Mode 4 opens the same scrawl panel as mode 10.
            4 -> editorManager?.openScrawlPanel()
            else -> { }
        }

        return -1
    }

    /**
     * Rebuilds the main function tabs from the multi-mode flag and from whether the current
     * template has several layouts, and always makes the strip visible.
     */
    fun refreshTabItems() {
        val oldItem = markTabLayout.itemData
        val newItem = MarkTabLayoutItemFactory.createMainFunctionTabs(viewModel.isMultiMode, currentEditor.template.hasMultiLayouts()) as MutableList<MarkTabLayoutItem>
        // Only reset the items when their content changed
        if (JsonUtils.getInstance().toJson(oldItem) != JsonUtils.getInstance().toJson(newItem)) {
            markTabLayout.itemData = newItem
        }
        markTabLayout.visibility = View.VISIBLE
    }

    /**
     * Contract the host implements; it extends the base delegate's EditorProvider.
     */
    interface ViewModel2 : BasImageEditorUIDelegate.EditorProvider {
        fun getMarkTabLayout(): Int

        val isEditingTemplate: Boolean

        val isMultiMode: Boolean

        fun interceptTabClick(toolMode: Int): Boolean {
            return false
        }

        /**
         * Receives handleToolMode's result after every openToolMode call.
         */
        fun onToolModeHandled(newToolMode: Int)

        fun onReportPropertyTabClick(scheme: String)

        fun onRotateCropEntranceClick()
    }
}
