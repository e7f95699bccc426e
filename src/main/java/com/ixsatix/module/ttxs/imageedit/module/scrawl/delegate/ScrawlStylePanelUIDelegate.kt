/*
 * Drives the scrawl style panel: it links ScrawlPanelViewModel events to the ScrawlStyleMenuView
 * seek bars and tabs, a horizontal color list and a paged list of style resources. When a seek bar
 * moves, applyMenuValue first writes the value into the view model's scrawl config, and then
 * ElementMenuListener pushes that config to the editor or the presenter. Resource picks arrive
 * through StyleSelectCallback from the pager adapter; they update the config and the color set,
 * then hand the element to the presenter. The styleType field is shared by all these paths: 1 is
 * stroke, 2 is round, 3 is background, and 0 is the only value that shows the color list.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import photo.edit.core.image.mark.resource.manager.ImageMarkResourceManager
import photo.edit.core.image.mark.feature.scrawl.helper.ShapeIndexUtils
import photo.edit.core.image.mark.feature.scrawl.data.color.ColorPresets
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.foundations.uikit.colorpicker.PSColorPickerDialog
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.function.DetailLoader
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkPagerAdapter
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager
import com.ixsatix.module.ttxs.imageedit.home.ActivityCallback
import com.ixsatix.module.ttxs.imageedit.module.scrawl.adapter.ScrawlColorAdapter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelPresenter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.ScrawlStyleMenuView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentScrawlNewMenuBinding
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.utils.ColorFormatUtils
import com.ixsatix.painter.editor.element.lineframe.LineFrameBackgroundElementModel
import com.ixsatix.painter.editor.element.path.model.PathElementModel

/**
 * Delegate for the scrawl style panel
 */
class ScrawlStylePanelUIDelegate(
        fragment: Fragment,
        viewModel: ScrawlPanelViewModel,
        private val mOperateHandler: ScrawlMenuPanelPresenter?
) :
        PhotoUIViewBindingDelegate<FragmentScrawlNewMenuBinding, ScrawlPanelViewModel>(fragment, viewModel) {

    /**
     * Color data
     */
    private var colors: List<ColorBean> = ArrayList()

    /**
     * Color adapter
     */
    private var mAdapter: ScrawlColorAdapter? = null


    /**
     * Current styleType
     */
    private var styleType = 0

    /**
     * Menu click listener
     */
    private val elementMenuListener by lazy { ElementMenuListener() }


    /**
     * StyleView
     */
    val pager: ImageMarkResourceViewPager
        get() = vb.scrawlTopMenuStyle.mStyleListViewPager

    /**
     * Each observer is registered with the narrowed fragment as lifecycle owner and turns one
     * view-model event into one panel update.
     */
    init {
        viewModel.selectedEvent.observe(getFragment(), Observer { togetherChange() })

        viewModel.shapeChangeEvent.observe(getFragment(), Observer { shapeType -> applyShapeType(shapeType) })
        viewModel.layerSettingEvent.observe(getFragment(), Observer { refreshMenu() })
        // The event's isSelectDefault flag is passed as isUnselectResource, so a true value makes
        // the first item of the category selected when no item matches the current style id.
        viewModel.resourceSelectChangeEvent.observe(getFragment(), Observer { selectShapeCategory(it.position, it.categoryBean, it.isSelectDefault, it.isTriggerClick) })
        viewModel.progressEvent.observe(getFragment(), Observer { p -> setPagerPosition(p) })
        // Even when this event asks to show the list, setColorListVisible shows it only while
        // styleType is 0.
        viewModel.colorVisibleEvent.observe(getFragment(), Observer { setColorListVisible(true) })
        viewModel.colorGoneEvent.observe(getFragment(), Observer { setColorListVisible(false) })
    }


    /**
     * restoreSelectedTab runs before the listener is installed, and syncMenuState runs after it,
     * so the bars show the config values once the panel is wired.
     */
    override fun initView() {
        super.initView()
        vb.scrawlTopMenuStyle.restoreSelectedTab()
        vb.scrawlTopMenuStyle.setOnElementMenuClickListener(object : ScrawlStyleMenuView.MenuClickListener {
            override fun onSeekProgress(progress: Int, fromUser: Boolean, styleType: Int) {
                // The type is stored before anything else so that isBackgroundStyle and
                // isDefaultStyle see the new tab. applyMenuValue writes the config before
                // ElementMenuListener reads it; in the reverse order the editor would get the
                // previous value.
                setStyleType(styleType)
                applyMenuValue(progress, fromUser, styleType)
                elementMenuListener.onSeekProgress(progress, fromUser, styleType)

            }

            override fun onStyleSwitched(styleType: Int) {
                setStyleType(styleType)
                // The list is toggled only while the menu is on screen. Switching to tab 0 shows
                // it, and any other tab hides it.
                if (vb.scrawlTopMenuStyle.isShown) {
                    setColorListVisible(styleType == 0)
                }
                elementMenuListener.onStyleSwitched(styleType)
            }

            override fun onSeekEnd() {
                elementMenuListener.onSeekEnd()
                // Hides the size preview that updateStrokePrompt shows while a stroke drag is
                // under way.
                vb.ivScrawlStrokePrompt.visibility = View.GONE

            }
        })

        // Style list
        syncMenuState()

        // Color list
        setupColorList()

    }

    /**
     * Narrows the base fragment to ImageMarkBaseFragment and returns null for any other type,
     * which is why callers use safe calls on it.
     */
    override fun getFragment(): ImageMarkBaseFragment<*, *>? {
        val fragment: ImageMarkBaseFragment<*, *>
        val ff = super.getFragment()
        if (ff is ImageMarkBaseFragment<*, *>) {
            fragment = ff

        } else {
            return null
        }
        return fragment
    }

    /**
     * 背景样式下同步菜单状态
     */
    private fun togetherChange() {

        // Only the background tab (styleType 3) re-syncs the bars when the selection changes.
        if (isBackgroundStyle()) {
            syncMenuState()
        }

    }


    fun isBackgroundStyle(): Boolean {
        return 3 == styleType
    }

    fun isDefaultStyle(): Boolean {
        return styleType == 0
    }


    /**
     * The list always starts with the default presets; updateColors later swaps in the light set
     * for elements with a stroke or shadow.
     */
    private fun setupColorList() {
        // Initialize color set
        colors = ColorPresets.getDefaultColors()

        // Initialize color adapter
        vb.rvScrawlTopMenuStyleColor.setLayoutManager(LinearLayoutManager(vb.rvScrawlTopMenuStyleColor.getContext(), LinearLayoutManager.HORIZONTAL, false))

        mAdapter = ScrawlColorAdapter(object : ScrawlColorAdapter.ColorChangeListener {
            override fun onColorSelected(position: Int, colorBean: ColorBean) {
                // The panel entry opens the color picker instead of applying a color.
                if (colorBean.isPanel) {
                    showColorPicker()
                } else {
                    applyColor(position, colorBean)
                }
            }
        })

        vb.rvScrawlTopMenuStyleColor.setAdapter(mAdapter)
        mAdapter?.t0(colors)
    }

    /**
     * Whether to display the color set
     */
    fun setColorListVisible(visible: Boolean) {
        // INVISIBLE keeps the row's space, so hiding the colors does not shift the menu layout.
        if (visible && isDefaultStyle()) {
            vb.rvScrawlTopMenuStyleColor.visibility = View.VISIBLE
        } else {
            vb.rvScrawlTopMenuStyleColor.visibility = View.INVISIBLE
        }
    }

    /**
     * The color is cached and the editor refreshed for every pick. It is saved against a markId
     * only when a resource is set, and styleSelectEvent is posted last so listeners see the cached
     * color.
     */
    fun applyColor(currentPosition: Int, colorBean: ColorBean) {
        viewModel.applyCacheColor(colorBean.color)

        viewModel.resource?.let {
            viewModel.saveStyle(it.markId, colorBean.color)
        }

        viewModel.editor?.refresh()

        viewModel.styleSelectEvent.postEvent()

    }

    /**
     * Apply style settings
     */
    private fun applyCategory(categoryBean: ImageMarkCategoryBean?) {
        // Writes the category into the scrawl config and then refreshes the pager adapter for that
        // category.
        ShapeIndexUtils.applyCategory(viewModel.getScrawlConfig(), categoryBean)
        vb.scrawlTopMenuStyle.mStyleListViewPager.notifyChangeAdapter(categoryBean)

    }


    /**
     * Adjust related functions
     */
    private fun applyMenuValue(value: Int, fromUser: Boolean, styleType: Int) {
        // Style 0 has no case here, so seek events on that tab leave the config untouched.
        when (styleType) {
            1 -> {
                applyStrokeOfValue(value, fromUser)
            }

            2 -> {
                applyRoundOfValue(value)
            }

            3 -> {
                applyBackgroundOfValue(value)
            }

        }
    }

    //线条粗细调整
    private fun applyStrokeOfValue(value: Int, fromUser: Boolean) {
        // The size preview follows every user drag, even when the value is unchanged and the early
        // return below fires.
        if (fromUser) {
            updateStrokePrompt(value)
        }
        if (viewModel.getScrawlConfig().strokeWidth == value) {
            return
        }

        viewModel.getScrawlConfig().strokeWidth = value

        vb.scrawlTopMenuStyle.setStrokeWidthProgress(viewModel.getScrawlConfig().strokeWidth)

    }

    /**
     * The preview appears only while the drawing element exists and is still empty. Its side is
     * 16dp plus 20dp scaled by progress; at density 2 and progress 50 this gives 32 + 40 * 50 /
     * 100 = 52px. The layout change is posted 50ms later.
     */
    private fun updateStrokePrompt(progress: Int) {
        // 更新调整尺寸大小提示
        val editor = viewModel.editor
        var strokeElement = editor?.getDrawingElement()
        if (strokeElement != null && strokeElement.isEmpty) {
            vb.ivScrawlStrokePrompt.visibility = View.VISIBLE
            val minSize = DensityUtils.dp2px(getContext(), 16F)
            val maxSize = DensityUtils.dp2px(getContext(), 20F)
            val addSize = (minSize + maxSize * progress / 100F)
            val action = {
                vb.ivScrawlStrokePrompt.layoutParams.width = addSize.toInt()
                vb.ivScrawlStrokePrompt.layoutParams.height = addSize.toInt()
                vb.ivScrawlStrokePrompt.requestLayout()
            }
            vb.ivScrawlStrokePrompt.removeCallbacks(action)
            vb.ivScrawlStrokePrompt.postDelayed(action, 50)
        } else {
            vb.ivScrawlStrokePrompt.visibility = View.GONE
        }
    }

    //背景尺寸调整
    private fun applyBackgroundOfValue(value: Int) {

        //值没有发生变化
        if (viewModel.getScrawlConfig().backgroundSize == value) {
            // The unchanged-value check compares against backgroundSize even in multi-line mode.
            return
        }

        // In multi-line mode multiLineBackgroundSize is always set, but backgroundSize is copied
        // only if the multi-line value was already above 0. So the first drag from 0 sets only the
        // multi-line field.
        if (viewModel.getScrawlConfig().isMultiLine) {
            if (viewModel.getScrawlConfig().multiLineBackgroundSize > 0) {
                viewModel.getScrawlConfig().backgroundSize = value
            }
            viewModel.getScrawlConfig().multiLineBackgroundSize = value

        } else {
            viewModel.getScrawlConfig().backgroundSize = value
        }


        vb.scrawlTopMenuStyle.setBackgroundSize(value)


        //写入配置
        viewModel.updateScrawlConfig(viewModel.getScrawlConfig())
    }

    //圆角尺寸调整
    private fun applyRoundOfValue(value: Int) {

        if (viewModel.getScrawlConfig().roundSize == value) {
            return
        }

        viewModel.getScrawlConfig().roundSize = value


        vb.scrawlTopMenuStyle.setRoundSize(viewModel.getScrawlConfig().roundSize)

    }

    /**
     * Focus, rect and ellipse shapes drawn over a line-frame background may go down to 0.
     * Otherwise a stroke width of 0 on a non-focus shape is raised to 1: for example, "rect" with
     * no background and width 0 takes the second branch, and the bar, config and path element all
     * become 1.
     */
    fun applyShapeType(shapeType: String) {
        val editor = viewModel.editor ?: return
        if (("ellipse_focus" == shapeType || "rect_focus" == shapeType || "rect" == shapeType || "ellipse" == shapeType) &&
                editor.hasElement(LineFrameBackgroundElementModel::class.java)) {
            //圈选取消最小值限制
            vb.scrawlTopMenuStyle.setProgressMin(0)
        } else if (0 == viewModel.getScrawlConfig().strokeWidth &&
                "ellipse_focus" != shapeType && "rect_focus" != shapeType) {
            //最小值限制为1
            vb.scrawlTopMenuStyle.setProgressMin(1)
            viewModel.getScrawlConfig().strokeWidth = 1
            //线条size重置为1
            syncMenuState()
            editor.findElement(PathElementModel::class.java, true)
                    ?.setLineWidth(1f)
        }

    }


    /**
     * 根据模型，设置风格
     *
     * @param currentEditElement 当前编辑的素材元素
     */
    fun syncSelection(currentEditElement: BaseElement?, isSyncSelect: Boolean) {
        //同步配置中心
        if (currentEditElement is PathElementModel) {
            // The light color set is used when the edited path has a stroke or a shadow, and the
            // config's selected color stays highlighted.
            val updateColor = currentEditElement.hasStroke() || currentEditElement.hasShadow()
            val color = viewModel.getScrawlConfig().selectColor

            updateColors(updateColor, color)
        }
        val selectedShape = viewModel.getScrawlConfig().shapeType
        val categories = viewModel.categoryData
        val selectID = viewModel.getScrawlConfig().selectedMarkId
        // When isSyncSelect is false, the pager is left alone but the menu is still refreshed.
        if (isSyncSelect) {
            // The category chosen is the first one that contains the saved markId, but the page
            // index comes from the shape type, not from that category's position in the list.
            if (!ObjectUtils.isEmpty(categories) && selectID > 0) {
                //按上次的素材id选中分类
                val index = ShapeIndexUtils.getShapeIndex(selectedShape, categories)
                if (index == -1) {
                    // An unknown shape returns before refreshMenu, so tabs and bars keep their
                    // previous state.
                    return
                }
                for (category in categories) {
                    if (!ObjectUtils.isEmpty(category.list)) {
                        var isMatch = false
                        for (resource in category.list) {
                            if (resource.markId == selectID) {
                                isMatch = true
                                break
                            }
                        }
                        if (isMatch) {
                            selectShapeCategory(index, category, false, false)
                            break
                        }
                    }
                }
            } else {
                // With no saved id, only the page is moved. The category is null, so
                // selectShapeCategory returns before selecting any item.
                val index = ShapeIndexUtils.getShapeIndex(selectedShape, categories)
                selectShapeCategory(index, null, false, false)
            }
        }
        refreshMenu()
    }

    /**
     * 更新颜色列表
     * @param isLight 是否使用浅色集合
     * @param color 选中的颜色
     */
    fun updateColors(isLight: Boolean, color: String) {
        if (isLight) {
            colors = ColorPresets.getLightColors()
        } else {
            colors = ColorPresets.getDefaultColors()
        }


        mAdapter?.let {
            it.t0(colors)
            it.setSelectedColor(color)
            val position = it.getSelectedPosition()
            // A negative position (the color is not in the set) scrolls to the start of the list.
            vb.rvScrawlTopMenuStyleColor.smoothScrollToPosition(if (position > 0) position else 0)
        }
    }

    fun setStyleType(styleType: Int) {
        this.styleType = styleType
    }

    fun setPagerPosition(position: Int) {
        pager.setCurrentItem(position, false)
    }

    /*====================================View Update================================================*/
    //同步Menu的状态

    private fun syncMenuState() {

        val scrawlConfig = viewModel.getScrawlConfig()


        vb.scrawlTopMenuStyle.setStrokeWidthProgress(scrawlConfig.strokeWidth)

        val round = scrawlConfig.roundSize
        vb.scrawlTopMenuStyle.setRoundSize(round)

        // Multi-line text reads its own background field, which matches the write path in
        // applyBackgroundOfValue.
        val background = if (scrawlConfig.isMultiLine) scrawlConfig.multiLineBackgroundSize else scrawlConfig.backgroundSize
        vb.scrawlTopMenuStyle.setBackgroundSize(background)


        // The setter for the current tab runs a second time after all three bars are set.
        when (styleType) {
            3 -> {
                vb.scrawlTopMenuStyle.setBackgroundSize(background)
            }

            1 -> {
                vb.scrawlTopMenuStyle.setStrokeWidthProgress(scrawlConfig.strokeWidth)
            }

            else -> {
                vb.scrawlTopMenuStyle.setRoundSize(round)

            }

        }


        vb.scrawlTopMenuStyle.restoreSelectedTab()
    }

    //刷新菜单的标签和透明度
    private fun refreshMenu() {
        syncMenuState()
        val currentStyle = vb.scrawlTopMenuStyle.mCurrentStyle
        setBackgroundTabVisible(viewModel.getScrawlConfig().hasLineFrameBackground())
        setRoundTabVisible(viewModel.getScrawlConfig().isShowRound)
        // Tabs 2 and 3 fall back to tab 0 when the config has no line-frame background, even
        // though the round tab's visibility is set from isShowRound.
        if ((currentStyle == 2 || currentStyle == 3) && !viewModel.getScrawlConfig().hasLineFrameBackground()) {
            vb.scrawlTopMenuStyle.mCurrentStyle = 0
        }
        vb.scrawlTopMenuStyle.restoreSelectedTab()
        // The selected element's opacity is written as a percentage, for example 0.35 gives 35.
        // This happens after syncMenuState, so the bar shows the new value only at the next sync.
        viewModel.editor?.getSelectedElement()?.let {
            val opacity = it.opacity
            viewModel.getScrawlConfig().backgroundSize = (opacity * 100).toInt()
        }
    }

    /**
     * 选中风格列表
     *
     * @param item ImageMarkResourceBean
     */
    private fun selectResource(item: ImageMarkResourceBean?) {
        selectResourceItem(item, false)
    }

    private fun selectResourceItem(item: ImageMarkResourceBean?, isTriggerClick: Boolean) {
        vb.scrawlTopMenuStyle.mStyleListViewPager.selectResourceItem(item, isTriggerClick)
    }

    /**
     * 选中风格分类
     *
     * @param index    分类索引
     * @param category ImageMarkCategoryBean
     */
    private fun selectShapeCategory(index: Int, category: ImageMarkCategoryBean?, isUnselectResource: Boolean, isTriggerClick: Boolean) {
        // The page is switched at once, even when there is no category or the category has no
        // resources.
        vb.scrawlTopMenuStyle.mStyleListViewPager.setCurrentItem(index, false)
        if (category == null || ObjectUtils.isEmpty(category.list)) {
            //no resource
            return
        }

        //延迟执行，等待列表和viewPager刷新
        vb.scrawlTopMenuStyle.mStyleListViewPager.postDelayed({
            // The current selection is cleared first, so a non-matching category never keeps a
            // highlight from another page.
            selectResource(null)
            applyCategory(category)
            val selectSyleId = viewModel.styleId
            var selectIndex = -1
            // If several resources share the style id, the last match wins.
            for (i in category.list.indices) {
                if (category.list[i].markId == selectSyleId)
                    selectIndex = i
            }

            // No match and isUnselectResource false leaves nothing selected. The trigger flag is
            // still passed on with the null item.
            if (selectIndex < 0 && !isUnselectResource) {
                //不选中item
                selectResourceItem(null, isTriggerClick)
                return@postDelayed
            }

            // No match with isUnselectResource true picks the first resource; in a list of 5 with
            // no match, item 0 is selected.
            if (selectIndex < 0) {
                // Select default
                selectIndex = 0
            }

            if (selectIndex >= 0 && selectIndex < category.list.size) {
                selectResourceItem(category.list[selectIndex], isTriggerClick)
            }
        }, 300)
    }

    private fun unselectResource(item: ImageMarkResourceBean?) {
        vb.scrawlTopMenuStyle.mStyleListViewPager.unSelectResourceItem(item)

    }


    /**
     * The second stage of a seek event: it runs after applyMenuValue has updated the config and
     * applies that config to the canvas.
     */
    inner class ElementMenuListener : ScrawlStyleMenuView.MenuClickListener {
        override fun onSeekProgress(progress: Int, fromUser: Boolean, styleType: Int) {
            when (styleType) {
                1 -> {
                    strokeSeekProgress(progress, fromUser)
                }

                2 -> {
                    otherSeekProgress(progress, fromUser)
                }

                3 -> {
                    backgroundSeekProgress(progress, fromUser)
                }

            }

        }

        override fun onStyleSwitched(styleType: Int) {
        }

        override fun onSeekEnd() {

            // Only the background tab posts opacityEvent at the end of a drag. The dismiss event
            // follows only while a drawing element exists.
            if (isBackgroundStyle()) {
                viewModel.opacityEvent.postEvent()
            }

            viewModel.editor?.refresh()

            if (viewModel.editor?.getDrawingElement() != null) {
                viewModel.dismissEvent.postEvent()
            }
        }

        /**
         * Background drags go through the presenter, which applies the whole config to the editor.
         */
        fun backgroundSeekProgress(progress: Int, fromUser: Boolean) {
            mOperateHandler?.applyMenuConfig(viewModel.editor, viewModel.getScrawlConfig())
        }


        /**
         * Round drags re-apply the selected element so the editor picks up the new roundSize.
         */
        fun otherSeekProgress(progress: Int, fromUser: Boolean) {
            viewModel.styleSelectEvent.postEvent()
            val element = viewModel.editor?.getSelectedElement()
            viewModel.editor?.updateElement(element)
        }

        /**
         * Besides updating the element, this re-posts the current shape type. The init observer
         * then runs applyShapeType, which re-checks the lower limit of the stroke bar.
         */
        private fun strokeSeekProgress(progress: Int, newUser: Boolean) {

            viewModel.styleSelectEvent.postEvent()
            viewModel.editor?.getSelectedElement()?.apply {
                viewModel.editor?.updateElement(this)
            }
            viewModel.shapeChangeEvent.postValue(viewModel.getScrawlConfig().shapeType)

        }
    }

    inner class StyleSelectCallback : DetailLoader.DetailLoadListener() {


        override fun onDefaultSelected() {
            // Both comparisons pass when getFragment returns null, so only a fragment that is
            // known to be uncreated or finishing blocks adding the element.
            if (getFragment()?.isCreated != false &&
                    getFragment()?.isFinishing != true) {
                viewModel.editor?.let { mOperateHandler?.addMenuElement(it, viewModel.getScrawlConfig()) }

            }

        }


        override fun onReset() {}

        override fun onResourceSelected(item: ImageMarkResourceBean, currElement: BaseElement?) {
            super.onResourceSelected(item, currElement)

            if (getFragment()?.isCreated == false ||
                    getFragment()?.isFinishing == true) {
                return
            }


            // The resource is added to the recent list before the effect check, so it is recorded
            // even when it is rejected below.
            ImageMarkResourceManager.getInstance().addRecentResource(item)

            (currElement as? PathElementModel)?.apply {
                // A path element whose main effect is not "brush" gets a toast and a deselected
                // item, and nothing is applied.
                if ("brush" != this.mainEffect.type) {
                    ToastHelper.showToast(getContext(), R.string.scrawl_element_new_version_toast)
                    //有特效传来就取消资源选中
                    unselectResource(item)
                    return
                }
            }


            // The work is posted to the view so it runs after the current pass. Elements that are
            // not PathElementModel are ignored.
            getView()?.post(object : Runnable {
                override fun run() {
                    if (currElement is PathElementModel) {

                        viewModel.setResource(item)

                        selectResource(item)


                        viewModel.editor?.refreshSelection()
                        // The style color is taken from the stroke when there is one, and from the
                        // line otherwise. The same stroke check picks the light color set.
                        var color = if (currElement.hasStroke()) currElement.getStrokeColor() else currElement.getLineColor()
                        viewModel.applyStyle(item.markId, color)
                        updateColors(currElement.hasStroke(), viewModel.getScrawlConfig().selectColor)


                        viewModel.editor?.let { mOperateHandler?.replaceOrAddResource(it, item, currElement, viewModel.getScrawlConfig()) }


                    }
                }
            })

        }
    }

    /**
     * Display color picker
     */
    private fun showColorPicker() {
        // The picker opens on the config's current color. The chosen string is normalized and
        // applied like a preset at position 0.
        val pickerDialog = PSColorPickerDialog()
        pickerDialog.setCustomPanelHeight(DensityUtils.dp2px(getContext(), 258f))
        pickerDialog.setSelectedColor(ColorFormatUtils.toColorInt(viewModel.getScrawlConfig().selectColor))
        pickerDialog.setOnColorSelectedListener(object : PSColorPickerDialog.ColorSelectedListener {

            override fun onColorSelected(color: String) {
                applyColor(0, ColorBean(ColorFormatUtils.normalizeColor(color)))
            }
        })

        pickerDialog.show(getFragment()?.childFragmentManager)


    }


    private fun setRoundTabVisible(isVisible: Boolean) {
        if (isVisible) {
            vb.scrawlTopMenuStyle.showRoundTab()
        } else {
            vb.scrawlTopMenuStyle.hideRoundTab()
        }
    }

    private fun setBackgroundTabVisible(isVisible: Boolean) {
        if (isVisible) {
            vb.scrawlTopMenuStyle.showBackgroundTab()
        } else {
            vb.scrawlTopMenuStyle.hideBackgroundTab()
        }
    }


    /**
     * The pager is wired only when the fragment narrows to ImageMarkBaseFragment. Its adapter gets
     * a StyleSelectCallback, so resource picks reach onResourceSelected.
     */
    fun setupPager(activityCallback: ActivityCallback?) {

        val viewPager = pager
        getFragment()?.let { fragment ->
            viewPager.setFragment(fragment)
            viewPager.setPagerAdapter(
                    ScrawlStylePagerAdapter(
                            fragment,
                            fragment.childFragmentManager,
                            pager,
                            viewModel.categoryData,
                            StyleSelectCallback()
                    ), activityCallback
            )
        }


    }

    internal inner class ScrawlStylePagerAdapter(fragment: ImageMarkBaseFragment<*, *>, fragmentManager: FragmentManager, tabLayout: ImageMarkResourceViewPager, categories: List<ImageMarkCategoryBean>,
     listener: DetailLoader.DetailLoadListener) :
            ImageMarkPagerAdapter(fragment, fragmentManager, tabLayout, categories, listener) {

        /**
         * Each category page lays out its resources as a single horizontal row.
         */
        override fun createLayoutManager(position: Int): RecyclerView.LayoutManager {
            return GridLayoutManager(getTheActivity(), 1, GridLayoutManager.HORIZONTAL, false)

        }


        override fun getSourceName(): String {
            return "scrawl"
        }
    }
}
