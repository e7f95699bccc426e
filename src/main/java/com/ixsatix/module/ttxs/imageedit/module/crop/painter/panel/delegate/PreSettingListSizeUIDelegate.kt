/*
 * Drives the crop screen's preset canvas-size panel, which offers a list of preset sizes plus a
 * custom width and height entry. initView builds the adapter and registers the keyboard, scroll
 * and text listeners, then restores the stored selection. Every selection change goes through
 * applySizeItem, and every size change goes through refreshPainterSize, which defers an
 * ApplySizeRunnable. customSizeInfo is shared state: the text watchers write its width and height,
 * the keyboard and click handlers set its isSelected flag, and cropEvent copies either it or the
 * adapter's selected item into SelectedSizeStore. The keyboard listener also resizes the scroll
 * area and posts a vertical canvas scale to the view model.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.os.Build
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.FloatCompare
import com.ixsatix.foundations.sdk.core.TextUtil
import com.ixsatix.foundations.sdk.ext.RecognizeResult
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.PhotoPanelUIVBDelegate
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.adapter.BasePhotoSizeListAdapter
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.adapter.PreSettingSizeListAdapter
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.store.SelectedSizeStore
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.vm.SizePainterViewModel
import com.ixsatix.module.ttxs.imageedit.util.SoftInputUtil
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMarkPhotoPainterCropAdjustBinding

/**
 * 画布尺寸预设列表委托类
 * 负责处理画布尺寸预设相关的UI展示、交互和数据同步
 */
class PreSettingListSizeUIDelegate constructor(
    fragment: ImageMarkBaseFragment<*, *>,
    viewModel: SizePainterViewModel
) : PhotoPanelUIVBDelegate<FragmentMarkPhotoPainterCropAdjustBinding, SizePainterViewModel>(fragment, viewModel) {

    // 预设尺寸列表适配器
    private var sizeListAdapter: PreSettingSizeListAdapter? = null

    // 键盘高度辅助工具类
    private val keyboardHeightHelper = SoftInputUtil()

    // 自定义尺寸信息对象
    private var customSizeInfo = PainterSizeInfoBean(true)

    // 软键盘高度
    private var softInputHeight = 0f

    /**
     * Registers two event observers. cropChanged re-applies the editor's current painter size, but
     * only in preset mode. cropEvent saves the current choice into SelectedSizeStore.
     */
    override fun observeData() {
        super.observeData()
        viewModel.cropChanged.observeEvent(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                // A null event value or being outside preset-size mode skips the refresh entirely.
                if (null != b && viewModel.isPreSettingSize) {
                    viewModel.editor?.painterInfo?.let { info ->
                        refreshPainterSize(info.width, info.height)
                    }
                }
            }
        })

        // 监听裁剪事件，同步选中尺寸状态
        viewModel.cropEvent.observeEvent(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                if (b && null != getCurrentEditor()) {
                    // A list item selected in the adapter takes priority; otherwise the custom
                    // size, with whatever width and height the text watchers last parsed, is
                    // stored.
                    if (null != getSizeListAdapter()?.selectedItem) {
                        SelectedSizeStore.setSelectedSize(getSizeListAdapter()?.selectedItem)
                    } else {
                        SelectedSizeStore.setSelectedSize(customSizeInfo)
                    }
                }
            }
        })
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        // Order matters here. The adapter must exist before it gets data. The listeners are
        // registered before syncSelectedSize, so the text written by applySizeItem passes through
        // the text watchers and into customSizeInfo.
        super.initView()

        // 创建列表适配器
        sizeListAdapter = PreSettingSizeListAdapter(getTheActivity(), SizeListCallback())
        binding.recycleView.layoutManager = LinearLayoutManager(getTheActivity())
        binding.recycleView.adapter = sizeListAdapter
        binding.recycleView.isNestedScrollingEnabled = false

        // 初始化适配器数据
        sizeListAdapter?.j(SelectedSizeStore.getSizeList(
            RecognizeResult.from(
                getAppContext()).isFocoApp))

        // 添加监听事件
        setupListeners()

        // 同步当前选中的尺寸
        syncSelectedSize()
    }

    fun getCustomSizeInfo() = customSizeInfo

    fun getSizeListAdapter() = sizeListAdapter

    /**
     * 设置预设列表可见性
     */
    fun setPreSettingVisible(isPreSizeSetting: Boolean) {
        // GONE removes the scroll area from layout, not just from view.
        binding.let {
            it.nestedScrollview.visibility = if (isPreSizeSetting) View.VISIBLE else View.GONE
        }
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 键盘监听
        keyboardHeightHelper.addListener(binding.llBottomLayout, object : SoftInputUtil.SoftInputChangeListener {
            // When the keyboard opens, the custom entry is selected and the scroll view stops
            // nested scrolling. When it closes, both inputs lose focus and scrolling is restored.
            // After 200 ms, applyCustomSize runs with toast and listener enabled, so a half-filled
            // entry shows the input-incomplete toast.
            override fun onSoftInputChanged(visible: Boolean, bottomHeight: Int, height: Int) {
                viewModel.autoSizeEnabled.postValue(visible)
                if (visible) {
                    binding.nestedScrollview.isNestedScrollingEnabled = false
                    // 键盘弹出，显示自定义尺寸选项
                    customSizeInfo.isSelected = true
                    applySizeItem(customSizeInfo)
                } else {
                    binding.editPreSettingSizeCustomWidth.clearFocus()
                    binding.editPreSettingSizeCustomHeight.clearFocus()
                    binding.nestedScrollview.isNestedScrollingEnabled = true
                    postDelayed({
                        // 应用自定义尺寸
                        applyCustomSize(true, true)
                    }, 200)
                }
                // 调整布局以适应键盘
                adjustLayoutForKeyboard(visible, height.toFloat())
            }
        })

        // Android M 及以上设置滚动监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OnScrollChangeListener on View needs API 23, hence the version check. While
            // autoSizeEnabled is true the scroll position is pinned at the top.
            binding.nestedScrollview.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                // 键盘弹出时固定滚动位置
                if (viewModel.autoSizeEnabled.value == true) {
                    binding.nestedScrollview.scrollTo(0, 0)
                }
            })
        }

        // 宽度文本变化监听
        binding.editPreSettingSizeCustomWidth.addTextChangedListener(object : TextUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including the setText calls in applySizeItem, so
                // customSizeInfo always mirrors the width field.
                customSizeInfo.width = FloatCompare.parseFloat(s.toString())
            }
        })

        // 高度文本变化监听
        binding.editPreSettingSizeCustomHeight.addTextChangedListener(object : TextUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                customSizeInfo.height = FloatCompare.parseFloat(s.toString())
            }
        })

        // 宽度编辑器动作监听
        binding.editPreSettingSizeCustomWidth.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // IME_ACTION_NEXT moves focus and the keyboard to the height field. Returning false
            // leaves the action unconsumed, so default handling still runs.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // 跳转到高度输入框
                    binding.editPreSettingSizeCustomHeight.requestFocus()
                    TextUtil.showSoftInput(getTheActivity(), binding.editPreSettingSizeCustomHeight)
                }
                return false
            }
        })

        // 高度编辑器动作监听
        binding.editPreSettingSizeCustomHeight.setOnEditorActionListener(EmptyEditorActionListener.instance)

        // 自定义选项选择监听
        binding.ivPreSettingSizeCustomSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If a complete, accepted custom size applies, nothing more happens. Otherwise the
                // custom entry is still selected and the width field is opened for editing.
                if (!applyCustomSize(false, true)) {
                    // 应用自定义尺寸
                    customSizeInfo.isSelected = true
                    applySizeItem(customSizeInfo)

                    // 聚焦到宽度输入框并显示键盘
                    binding.editPreSettingSizeCustomWidth.requestFocus()
                    // Places the cursor before the last character. For example, "1080" gives
                    // position 3, and an empty field gives max(0, -1) = 0.
                    binding.editPreSettingSizeCustomWidth.setSelection(
                        Math.max(
                            0, binding.editPreSettingSizeCustomWidth.text.toString().length - 1
                        )
                    )
                    TextUtil.showSoftInput(getTheActivity(), binding.editPreSettingSizeCustomWidth)
                }
            }
        })
    }

    /**
     * 应用自定义尺寸
     * @param isShowToast 是否显示提示
     * @param isTriggerListener 是否触发监听
     * @return 是否应用成功
     */
    private fun applyCustomSize(isShowToast: Boolean, isTriggerListener: Boolean): Boolean {
        // 检查输入是否完整
        if (binding.editPreSettingSizeCustomWidth.text.isEmpty() || binding.editPreSettingSizeCustomHeight.text.isEmpty()) {
            // Either field being empty counts as incomplete; the toast is shown only when
            // requested.
            if (isShowToast) {
                ToastHelper.show(getAppString(R.string.photo_edit_setting_size_input_full_text))
            }
            return false
        }
        // 验证尺寸是否有效
        val state = sizeListAdapter?.validateSize(customSizeInfo, isShowToast, isTriggerListener)
        // Success means the adapter exists and validateSize returned exactly false. A null adapter
        // or a true result leaves the selection untouched and returns false.
        if (null != state && !state) {
            customSizeInfo.isSelected = true
            applySizeItem(customSizeInfo)
            return true
        }
        return false
    }

    // 定义 SizeListCallback 成员内类，实现 PhotoSizeListener 接口
    inner class SizeListCallback : BasePhotoSizeListAdapter.PhotoSizeListener {
        // 尺寸项点击回调
        override fun onSizeItemClick(sizeInfo: PainterSizeInfoBean) {
            // Picking a list item deselects the custom entry first, so applySizeItem shows the
            // normal icon.
            customSizeInfo.isSelected = false
            applySizeItem(sizeInfo)
        }
        // 尺寸项选中回调
        override fun onSizeItemSelected(
            index: Int,
            sizeInfo: PainterSizeInfoBean
        ) {
            // Waits 100 ms before refreshing. Combined with the 200 ms inside refreshPainterSize,
            // the crop is applied about 300 ms after selection, using the item's unit-real
            // dimensions.
            postDelayed({
                refreshPainterSize(
                    sizeInfo.unitRealWidth,
                    sizeInfo.unitRealHeight
                )
            }, 100)
        }
        // 自定义尺寸改变回调
        override fun onCustomSizeChanged(width: Int, height: Int) {
            // Custom-size changes refresh immediately, without the extra delay.
            refreshPainterSize(width, height)
        }
    }

    // 调整布局以适应键盘弹出或隐藏
    private fun adjustLayoutForKeyboard(
        visible: Boolean,
        height: Float
    ) {
        // 软键盘弹出时记录高度
        if (visible) {
            // The last visible keyboard height is kept after the keyboard hides, and the scale
            // computation below relies on it.
            softInputHeight = height
        }
        // 获取布局相关高度
        val customListHeight = getAppDimension(
            R.dimen.photo_painter_size_adjust_custom_list_height)
        val smartLayoutHeight = getAppDimension(
            R.dimen.photo_painter_size_painter_smart_layout_height)
        // 获取底部区域总高度
        val bottomBarsHeight = getAppDimension(
            R.dimen.photo_painter_size_adjust_all_list_size_height) + getAppDimension(
            R.dimen.photo_painter_size_painter_tab_bar_height)
        // 默认内容区域高度
        var contentHeight = getAppDimension(R.dimen.photo_painter_size_adjust_all_list_size_height)
        // 软键盘弹出时调整内容区域高度
        if (visible) {
            // 滚动到顶部
            binding.nestedScrollview.scrollTo(0, 0)
            // With the keyboard up, the scroll area spans keyboard height minus tab bar plus
            // custom list. For example, 800 − 100 + 200 = 900 px.
            contentHeight = (height - getAppDimension(
                R.dimen.photo_painter_size_painter_tab_bar_height)) + customListHeight
        }
        // 设置内容区域高度
        binding.nestedScrollview.layoutParams.height = contentHeight.toInt()
        binding.nestedScrollview.requestLayout()

        // 计算底部区域高度变化
        val bottomY_1 = (binding.rlRootView.height - bottomBarsHeight - smartLayoutHeight)
        // Example with a 2000 px root, 500 px bottom bars and a 100 px smart layout: bottomY_1 =
        // 1400. With an 800 px keyboard and a 200 px custom list, bottomY_2 = 900, so scaleY is
        // 900/1400 ≈ 0.64 when showing and 1400/900 ≈ 1.56 when hiding. If no keyboard height has
        // been recorded yet, the two values are equal and the scale is 1.
        val bottomY_2 = (if (softInputHeight == 0f) {
            binding.rlRootView.height - bottomBarsHeight - smartLayoutHeight
        } else {
            binding.rlRootView.height - softInputHeight - customListHeight - smartLayoutHeight
        })
        // 计算布局缩放比例
        val scaleY = if (visible) bottomY_2 / bottomY_1 else bottomY_1 / bottomY_2
        // 通知画布缩放比例
        viewModel.editor?.painterLayout?.let {
            if (null != it.layoutContainerView) {
                // Posted as [scaleY, scaleY] while the keyboard is visible and [1, scaleY] after
                // it hides. Nothing is posted unless the painter layout has a container view.
                viewModel.rotateMatrix.postValue(
                    arrayOf<Float>(
                        if (visible) scaleY else 1f,
                        scaleY
                    ).toFloatArray()
                )
            }
        }
    }

    /**
     * Does nothing without the current editor's painter info. A stored non-custom size is matched
     * against list items by width and height via FloatCompare and by exact name. When the stored
     * size is custom, its stored width and height seed the custom entry. When it is null, the
     * final branch seeds the custom entry from the editor's current painter width and height.
     */
    private fun syncSelectedSize() {
        getCurrentEditor()?.painterInfo?.let {
            var isSelectAllListSize = false
            val sizeInfo = SelectedSizeStore.getSelectedSize()
            if (sizeInfo?.isCustom != null && !sizeInfo.isCustom) {
                getSizeListAdapter()?.data?.let { items ->
                    for (item in items) {
                        if (FloatCompare.isEqual(
                                sizeInfo.width,
                                item.width
                            ) && FloatCompare.isEqual(
                                sizeInfo.height,
                                item.height
                            ) && sizeInfo.name == item.name
                        ) {
                            isSelectAllListSize = true
                            item.isSelected = true
                            break
                        }
                        item.isSelected = false
                    }
                }
            } else if (sizeInfo?.isCustom != null && sizeInfo.isCustom) {
                customSizeInfo.width = sizeInfo.width
                customSizeInfo.height = sizeInfo.height
                customSizeInfo.isSelected = true
                applySizeItem(customSizeInfo)
            } else {
                customSizeInfo.width = it.width
                customSizeInfo.height = it.height
                customSizeInfo.isSelected = true
                applySizeItem(customSizeInfo)
            }
            if (isSelectAllListSize) {
                // The adapter is redrawn only after a list match changed an item's selected flag.
                sizeListAdapter?.notifyDataSetChanged()
            }
        }
    }

    // 执行尺寸 item 点击选中
    fun applySizeItem(item: PainterSizeInfoBean) {
        // The custom icon follows customSizeInfo.isSelected, not the passed item, so callers set
        // that flag before calling. For custom items, setText fires the text watchers, which write
        // the parsed values back into customSizeInfo.
        sizeListAdapter?.selectItem(item)
        // 设置自定义尺寸选择状态图片
        binding.ivPreSettingSizeCustomSelect.setImageDrawable(if (customSizeInfo.isSelected) getAppDrawable(R.drawable.photo_edit_pre_setting_size_selected) else getAppDrawable(R.drawable.photo_edit_pre_setting_size_normal))
        // 如果是自定义尺寸，设置宽高输入框内容和光标位置
        if (item.isCustom) {
            binding.editPreSettingSizeCustomWidth.setText(item.getRealWidthStr())
            binding.editPreSettingSizeCustomWidth.setSelection(binding.editPreSettingSizeCustomWidth.text.toString().length)
            binding.editPreSettingSizeCustomHeight.setText(item.getRealHeightStr())
            binding.editPreSettingSizeCustomHeight.setSelection(binding.editPreSettingSizeCustomHeight.text.toString().length)
        }
    }
    // 刷新画布尺寸 绘制完成之后显示
    fun refreshPainterSize(width: Int, height: Int) {
        // Syncs the crop and posts the mirror-settle event first. The actual size application is
        // deferred 200 ms through ApplySizeRunnable.
        viewModel.cropSync.sync()
        viewModel.mirrorSettleEvent.postEvent()
        postDelayed(
            ApplySizeRunnable(this@PreSettingListSizeUIDelegate, width, height), 200)
    }
    // 释放资源，移除键盘监听
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the keyboard listener that was added in setupListeners.
        keyboardHeightHelper.removeListener()
    }
}
