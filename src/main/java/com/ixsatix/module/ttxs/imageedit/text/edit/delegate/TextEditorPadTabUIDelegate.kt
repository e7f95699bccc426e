/*
 * Tablet tab bar with separate style and color text tabs and a confirm image; it has no view for
 * the content tab. Clicks go through selectTab in the base class. A tab is highlighted by setting
 * its selected state and fake-bold paint.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.delegate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 平板相关
 */
class TextEditorPadTabUIDelegate(fragment: Fragment, listener: TabListener) :
    AbsTextEditorTabUIDelegate(fragment, listener) {

    private val TAB_IDS = intArrayOf(0, 1, 2)

    private var styleTab: TextView? = null
    private var colorTab: TextView? = null
    private var confirmButton: ImageView? = null

    override fun attachView(view: View) {
        super.attachView(view)

        // findViewById returns null when the layout lacks an id, so every use below goes through
        // ?. calls.
        styleTab = view.findViewById(R.id.tv_text_edit_tab_style)
        colorTab = view.findViewById(R.id.tv_text_edit_tab_color)
        confirmButton = view.findViewById(R.id.iv_text_edit_confirm)

        styleTab?.setOnClickListener {
            selectTab(1)
        }
        styleTab?.includeFontPadding = false
        colorTab?.setOnClickListener {
            selectTab(2)
        }
        confirmButton?.setOnClickListener {
            getViewModel().onConfirmBtnClick()
        }
    }

    override fun onStyleTabSelected() {
        styleTab?.isSelected = true
        styleTab?.paint?.isFakeBoldText = true
        // Clears the color tab here too, so only one tab looks selected even before the base class
        // runs switchTab.
        onColorTabDeselected()
    }

    override fun onStyleTabDeselected() {
        styleTab?.isSelected = false
        styleTab?.paint?.isFakeBoldText = false
    }

    override fun onColorTabSelected() {
        colorTab?.isSelected = true
        colorTab?.paint?.isFakeBoldText = true
        onStyleTabDeselected()
    }

    override fun onColorTabDeselected() {
        colorTab?.isSelected = false
        colorTab?.paint?.isFakeBoldText = false
    }

    /**
     * Because the content hooks do nothing, selectTab(0) deselects both style and color and leaves
     * no tab highlighted.
     */
    override fun onContentTabSelected() {
        // 手机/平板上暂时无这种情况
    }

    override fun onContentTabDeselected() {
        // 手机/平板上暂时无这种情况
    }
}
