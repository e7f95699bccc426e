/*
 * Base for the tab bar that switches the text editor between its content, style and color panels;
 * each subclass supplies the highlighting for one screen layout. selectTab records the tab and
 * calls the chosen tab's selected hook. It also asks the listener, through getViewModel(), to show
 * that panel. For each of the other two tabs it then calls the deselected hook and the listener's
 * hideTab.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.delegate

import androidx.fragment.app.Fragment
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate

/**
 * 对应不同屏型的tab模块
 */
abstract class AbsTextEditorTabUIDelegate(fragment: Fragment, listener: TabListener) :
    UIDelegate<AbsTextEditorTabUIDelegate.TabListener>(fragment, listener) {

    private var currentTab = 0

    /**
     * Only stores the value; no hooks or listener calls run, so the visible tabs do not change.
     */
    fun setCurrentTab(currentTab: Int) {
        this.currentTab = currentTab
    }

    // Tab types: 0 content, 1 style, 2 color
    fun selectTab(tabType: Int) {
        currentTab = tabType
        // Any value other than 1 or 2, negatives included, selects content.
        when (tabType) {
            1 -> showStyleClick()
            2 -> showColorClick()
            else -> showContentClick()
        }
    }

    fun getCurrentTab(): Int = currentTab

    /*********************** 抽象 begin ***********************/

    abstract fun onStyleTabSelected()

    abstract fun onStyleTabDeselected()

    abstract fun onColorTabSelected()

    abstract fun onColorTabDeselected()

    abstract fun onContentTabSelected()

    abstract fun onContentTabDeselected()

    /*********************** 抽象 end ***********************/

    /*********************** Logics ***********************/

    private fun switchTab(tabType: Int) {
        // Values other than 0, 1 and 2 run no hook but are still passed to hideTab.
        when (tabType) {
            1 -> onStyleTabDeselected()
            2 -> onColorTabDeselected()
            0 -> onContentTabDeselected()
        }
        getViewModel().hideTab(tabType)
    }

    /**
     * Unlike style and color, content hides the other two tabs before asking the listener to show
     * its own panel.
     */
    private fun showContentClick() {
        onContentTabSelected()
        switchTab(1)
        switchTab(2)
        getViewModel().showContentTab()
    }

    private fun showStyleClick() {
        onStyleTabSelected()
        getViewModel().showStyleTab()
        switchTab(0)
        switchTab(2)
    }

    private fun showColorClick() {
        onColorTabSelected()
        getViewModel().showColorTab()
        switchTab(0)
        switchTab(1)
    }

    /*********************** Logics ***********************/

    interface TabListener {

        fun showContentTab()

        fun showStyleTab()

        fun showColorTab()

        fun hideTab(tabType: Int)

        fun onConfirmBtnClick()
    }
}
