/*
 * Wires the text property tab bar to the editor. After initialization it binds the fragment's
 * property view and writes every clicked tab id to the view model's `selectedIndex`, which
 * observers such as `TextPropertyAnalyticVMDelegate` receive. It then routes the id to a property
 * submenu, a text template screen or an element action on the menu fragment. Submenus open through
 * `showElementMenu`. That method targets the currently edited element, or the text model inside
 * its text stick group, and then selects the element.
 */
package com.ixsatix.module.ttxs.imageedit.text.property.delegate

import android.view.View
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.ttxs.imageedit.text.property.TextPropertyMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.property.vm.TextPropertyViewModel
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.BaseGroupElement
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel

class TextPropertyTabBarUIDelegate(fragment: TextPropertyMenuFragment, viewModel: TextPropertyViewModel) : UIDelegate<TextPropertyViewModel>(fragment, viewModel) {

    val menuFragment: TextPropertyMenuFragment = fragment
    override fun onInitialized() {
        super.onInitialized()
        bindPropertyView()
    }

    private fun bindPropertyView() {
        // Without a property view nothing is bound, not even item data.
        val propertyView = menuFragment.getPropertyView() ?: return

        // Only the phone layout gets a close listener, which goes through the fragment's back
        // handling.
        if (propertyView is PhonePropertyLayout) {
            propertyView.setOnCloseClickListener(View.OnClickListener {
                menuFragment.onBackPressed()
            })
        }
        propertyView.setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(view: View, tabId: Int, index: Int) {
                // The id is published before the `when`, so ids with no branch still reach
                // `selectedIndex` observers.
                viewModel.selectedIndex.value = tabId;

                when (tabId) {
                    // The first `switchTab` argument is the menu tab index handed to
                    // `openPropertyMenu`; the clicked tab id itself is not forwarded.
                    22 -> switchTab(5, "choose_text_font")

                    0 -> {
                        switchTab(2, "choose_text_color")
                    }

                    10 -> {
                        switchTab(0, "choose_text_content")
                    }

                    11 -> {
                        switchTab(1, "choose_text_style")
                    }
                    9 -> {
                        onTextPropertyTemplateClick()
                    }
                    110 -> {
                        menuFragment.onElementDeleteClick()
                    }
                    113 -> {
                        menuFragment.onElementAlphaClick()
                    }
                    112 -> {
                        menuFragment.onElementCopyClick()
                    }
                    117 -> {
                        menuFragment.onElementNudgeClick()
                    }
                    116 -> {
                        viewModel.editorManager?.openElementTemplate()
                    }

                    115 -> {
                        menuFragment.onElementGroupSplitClick()
                    }
                }
            }
        })
        // Item data is set only when a `viewModelListener` exists; otherwise the view keeps its
        // current items.
        viewModel.viewModelListener?.let {
            propertyView.setItemData(it.propertyViewItemData)
        }


    }

    private fun switchTab(menuTab: Int, actionName: String) {
        // `isForPad` is the inverse of `viewModel.isInitialized`.
        showElementMenu(menuTab = menuTab, isForPad = !viewModel.isInitialized)
    }

    /**
     * The default element is read from the fragment at each call. A null element or a null
     * `editorManager` makes the call do nothing.
     */
    private fun showElementMenu(
        element: BaseElement? = menuFragment.getCurrentEditElement(),
        menuTab: Int,
        isForPad: Boolean
    ) {
        if (element == null) return
        viewModel.editorManager?.apply {
            if (element is TextElementModel) {
                openPropertyMenu(element, menuTab, isForPad = isForPad)
            } else {
                // For a non-text element, the menu opens on its group's text model, which is
                // marked selected first. If no text model is found, no menu opens, but
                // `selectElement` below still runs on the original element.
                val textElement = findTextModel(element)
                if (textElement != null) {
                    textElement.isSelected = true
                    openPropertyMenu(textElement, menuTab, isForPad = isForPad)
                }
            }
            selectElement(element)
        }
    }


    private fun findTextModel(element: BaseElement): TextElementModel? {
        val textStickGroupElementModel = if (element is TextStickGroupElementModel) {
            element
        } else {
            // Any other element is resolved through its top group, and only a
            // `TextStickGroupElementModel` there counts.
            val textGroup: BaseGroupElement? = element.getTopGroupElement()
            if (textGroup is TextStickGroupElementModel) {
                textGroup
            } else {
                null
            }
        }
        // `TextElementUtils` pulls the text model out of the stick group; the result is null when
        // no such group was found.
        return if (textStickGroupElementModel != null) TextElementUtils.getTextElementModel(textStickGroupElementModel) else null
    }


    private fun onTextPropertyTemplateClick() {
        viewModel.editorManager?.openTextTemplate(false, true, true)
    }
}
