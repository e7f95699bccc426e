/*
 * Phone tab bar built on a custom tab layout bound from the fragment view. It translates between
 * the bar's own item types and the editor's tab types in both directions. Bar clicks go through
 * selectTab, and the selected hooks move the bar's highlight back.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.delegate

import android.view.View
import androidx.fragment.app.Fragment
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentTextEditPosterBinding

/**
 * 手机相关
 */
class TextEditorPhoneTabUIDelegate(fragment: Fragment, listener: TabListener) :
    AbsTextEditorTabUIDelegate(fragment, listener) {

    /**
     * Assigned only in attachView; since it is lateinit, calling a hook before attachView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentTextEditPosterBinding

    override fun attachView(view: View) {
        super.attachView(view)
        binding = FragmentTextEditPosterBinding.bind(view)
        binding.tabTitleLayout.setItems(MarkTabFactory.textEditTabs())
        bindTabListeners()
    }

    override fun onStyleTabSelected() {
        // Editor style tab 1 maps to bar type 11.
        binding.tabTitleLayout.selectTab(11)
    }

    override fun onStyleTabDeselected() {
        // 手机/平板上暂时无这种情况
    }

    override fun onColorTabSelected() {
        // Editor color tab 2 maps to bar type 0.
        binding.tabTitleLayout.selectTab(0)
    }

    override fun onColorTabDeselected() {
        // 手机/平板上暂时无这种情况
    }

    override fun onContentTabSelected() {
        // Editor content tab 0 maps to bar type 10.
        binding.tabTitleLayout.selectTab(10)
    }

    override fun onContentTabDeselected() {
        // 手机/平板上暂时无这种情况
    }

    private fun bindTabListeners() {
        // Tab bar types: 0 color, 10 content, 11 style
        binding.tabTitleLayout.setOnItemClickListener { view, tabType ->
            when (tabType) {
                // Bar types not listed here match no branch and are ignored.
                0 -> selectTab(2)
                11 -> selectTab(1)
                10 -> selectTab(0)
            }
        }

        // The confirm item skips tab selection and goes straight to the listener.
        binding.tabTitleLayout.setOnConfirmItemClickListener {
            getViewModel().onConfirmBtnClick()
        }
    }
}
