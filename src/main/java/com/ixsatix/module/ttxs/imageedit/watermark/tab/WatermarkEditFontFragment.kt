/*
 * Hosts the watermark font picker as a child panel of the watermark editor. Arguments carry the
 * element, the current font and a font history, and initArguments restores them. initDelegate
 * registers the shared font delegate and a text-property analytics delegate, then setupData has
 * the font delegate build the font tabs. The fragment is itself the delegate's view model,
 * exposing the current font, the history and the element. update swaps in a new element, font
 * changes go to the parent editor, and onFinish saves recently used fonts for the element's input
 * text elements.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab

import android.os.Bundle
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.tools.base.analytic.constant.BizAnalyticConstants
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.text.font.FontRecentUsedHelper
import com.ixsatix.module.ttxs.imageedit.text.property.TextPropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.util.FontNameUtil
import com.ixsatix.module.ttxs.imageedit.watermark.WaterTextFontDelegate
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkEditorFragment
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel

/**
 * 水印编辑之字体Fragment
 */

class WatermarkEditFontFragment :
    ImageMarkBaseFragment<WatermarkEditFontContract.View, WatermarkEditFontPresenter>(), WatermarkEditFontContract.View, WaterTextFontDelegate.WaterTextFontViewModel {

    /** 当前使用的字体 */
    private var mCurrentUseFontName = FontNameUtil.getDefaultFontName()
    /** 选中过的字体 */
    private var mUsedFontNames: MutableList<String> = mutableListOf()

    /**
     * The element being edited, which the font delegate also reads through waterElementModel.
     */
    private var mElementModel: WatermarkElementModel? = null

    /** 字体最近使用帮助类 */
    private var mFontRecentUsedHelper: FontRecentUsedHelper? = null

    private var mEditorType: String = "图片标记编辑器"

    companion object {

        /**
         * When not given, the font comes from the primary text element, or an empty string if
         * there is none, and the history holds just that font.
         */
        @JvmStatic
        fun newInstance(
            elementModel: WatermarkElementModel,
            fontName: String = elementModel.getPrimaryTextElementInWatermark()?.fontFamily ?: "",
            fontFamily: ArrayList<String> = arrayListOf(fontName),
            @BizAnalyticConstants.EditorType editorType: String = "图片标记编辑器"
        ): WatermarkEditFontFragment {
            val fragment = WatermarkEditFontFragment()
            val bundle = Bundle().apply {
                putSerializable(EXTRA_ELEMENT, elementModel)
                putString(EXTRA_CURRENT_FONT_NAME, fontName)
                putStringArrayList(EXTRA_USED_FONT_NAMES, fontFamily)
                putString(EXTRA_EDITOR_TYPE, editorType)
            }
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(elementModel: WatermarkElementModel): WatermarkEditFontFragment {
            // Single-argument overload that calls the full one, leaving every other parameter at
            // its default.
            return newInstance(elementModel, editorType = "图片标记编辑器")
        }

        private const val EXTRA_ELEMENT = "element_model"
        private const val EXTRA_CURRENT_FONT_NAME = "current_font_name"

        /** 字体使用历史 */
        private const val EXTRA_USED_FONT_NAMES = "selected_font_names"
        private const val EXTRA_EDITOR_TYPE = "editor_type"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_watermark_edit_font
    }

    override fun getPanelViewId(): Int {
        return R.id.rv_photo_edit_watermark_edit_font
    }

    /**
     * Lazy, so the delegate is created on first use in initDelegate; this fragment serves as both
     * its owner and its view model.
     */
    private val mWaterTextFontDelegate: WaterTextFontDelegate by lazy {
        WaterTextFontDelegate(this, this)
    }

    /**
     * 初始化用户数据
     */
    override fun initArguments() {
        // Fragment传递参数
        arguments?.apply {
            mEditorType = this.getString(EXTRA_EDITOR_TYPE, "图片标记编辑器")
            val element = this.getSerializable(EXTRA_ELEMENT)
            // The cast is soft, so a missing or non-watermark value leaves the element null and
            // creates no recent-font helper.
            setMElementModel(element as? WatermarkElementModel)

            val currentFontName = getString(EXTRA_CURRENT_FONT_NAME)
            val selectedFonts = getStringArrayList(EXTRA_USED_FONT_NAMES)
            mIgnoreInitSelectedFont = true
            setCurrentFontInfo(currentFontName, selectedFonts)
        }
        setDisableEnterAnim(true)
        setDisableExitAnim(true)
    }

    override fun initDelegate(delegateManager: DelegateManager) {
        super.initDelegate(delegateManager)
        delegateManager.apply {
            addDelegate(mWaterTextFontDelegate)
            // Kept in a field so that textFontAnalytic can forward font filter reports after
            // registration.
            val analyticDelegate = TextPropertyAnalyticVMDelegate(this@WatermarkEditFontFragment, object : BasePropertyAnalyticVMDelegate.PropertyHost {
                override fun isMarkMode(): Boolean {
                    // Mark mode holds only when an activity callback exists and its host page type
                    // matches the mark type, ignoring case.
                    val activity = mActivityCallback ?: return false
                    return "host_page_img_mark_type".equals(activity.hostPageType, true)
                }

                override fun getSelectedElement(): BaseElement? {
                    return currentEditElement
                }
            }, null)
            mAnalyticDelegate = analyticDelegate
            addDelegate(analyticDelegate)
        }
    }

    override val currentUseFontName: String?
        get() = mCurrentUseFontName

    /**
     * Returns the live list, so later setCurrentFontInfo calls change what the delegate reads.
     */
    override val usedFontNames: List<String?>
        get() = mUsedFontNames

    private var mAnalyticDelegate: TextPropertyAnalyticVMDelegate? = null

    override val waterElementModel: WatermarkElementModel?
        get() = mElementModel

    // 标记外界调用是否应该忽略初始化字体
    private var mIgnoreInitSelectedFont = true
    /**
     * Always leaves one current font and a non-empty history. A null or invalid name falls back to
     * the default font. A null or empty list makes the history [current]; otherwise the list
     * replaces the history as given, even if it lacks the current font.
     */
    private fun setCurrentFontInfo(used: String?, selectedFonts: List<String>?) {
        // 如果为空或无效，则使用默认字体
        mCurrentUseFontName = if (used != null && FontNameUtil.isValidFontName(used)) used else FontNameUtil.getDefaultFontName()
        // 加入历史记录
        mUsedFontNames.clear()
        if (selectedFonts.isNullOrEmpty()) {
            mUsedFontNames.add(mCurrentUseFontName)
        } else mUsedFontNames.addAll(selectedFonts)
    }

    /**
     * If the new element has no input text elements, the early return keeps the previous
     * recent-font helper.
     */
    private fun setMElementModel(elementModel: WatermarkElementModel?) {
        this.mElementModel = elementModel
        elementModel?.apply {
            val textElements = this.allInputTextElements ?: return
            mFontRecentUsedHelper = FontRecentUsedHelper(textElements)
        }
    }

    /**
     * 数据初始化
     */
    override fun setupData() {
        super.setupData()
        // The base setup runs first, then the delegate builds font categories from the current
        // font and history.
        refreshFontContent()
    }

    /**
     * 刷新字体分类和字体
     */
    private fun refreshFontContent() {
        mWaterTextFontDelegate.initTextFont()
    }

    override fun textFontAnalytic(tabType: Int) {
        // Reports nothing until initDelegate has set the analytics delegate.
        mAnalyticDelegate?.reportFontFilter(tabType)
    }

    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // Saving happens whether or not the panel was cancelled, but only when a helper exists and
        // the element has input text elements.
        val fontRecentUsedHelper = mFontRecentUsedHelper
        if (fontRecentUsedHelper != null) {
            mElementModel?.apply {
                fontRecentUsedHelper.saveFontRecentUsed(this.allInputTextElements ?: return)
            }
        }
    }

    /**
     * 替换元素
     */
    fun update(element: WatermarkElementModel) {
        setMElementModel(element)

        // With no primary text element, only the element is swapped and the font list is not
        // refreshed.
        element.getPrimaryTextElementInWatermark()?.let { primaryTextElement ->
            val fonts = mutableListOf<String>()
            primaryTextElement.fontFamily?.let { fonts.add(it) }
            mIgnoreInitSelectedFont = true
            // Example: if fontFamily is null, fonts stays empty, so the current font becomes the
            // default and the history becomes [default].
            setCurrentFontInfo(primaryTextElement.fontFamily, fonts)

            refreshFontContent()
        }
    }

    override fun updateWatermarkElement(element: WatermarkElementModel) {
        (parentFragment as? WatermarkEditorFragment)?.updateWatermarkElement(element)
    }

    /**
     * Always false, so this panel never reports entering the cancel-edit state.
     */
    override fun isEnterCancelEditState(): Boolean {
        return false
    }
}
