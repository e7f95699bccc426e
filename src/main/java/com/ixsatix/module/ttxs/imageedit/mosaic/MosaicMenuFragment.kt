/*
 * Runs the mosaic tool panel of the image-mark editor: it keeps one mosaic element on the current
 * editor, picks the shape (brush, rectangle or ellipse) and brush size for new strokes, and
 * applies the chosen tile style from a paged resource list. Categories come from the presenter
 * into mCategoryList, which the pager adapter, the selection lookups and the restore logic all
 * share. Applying a style goes through ImageMarkResourceDataManager or the presenter and ends in
 * onPrepareResourceComplete, which copies the prepared style onto the live element only if it is
 * still the adapter's current bean. setupViews must run before setupData, since every init step
 * reads the binding, and onFinish saves shape, size and resource for the next onEnter.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceContentBean
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.data.CustomMarkDataManager
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkAnalyticUtils
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkGroup
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkPack
import com.ixsatix.module.ttxs.imageedit.holder.MosaicAiRecognizeResultEvent
import com.ixsatix.module.ttxs.imageedit.holder.ResourceLoadEvent
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeAvatarCropActivity
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkLauncher
import com.ixsatix.module.ttxs.imageedit.util.MarkResourceFinder
import com.ixsatix.module.ttxs.imageedit.util.StrokeWidthUtils
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabType
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMosaicMenuBinding
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementEventListener
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener
import com.ixsatix.shadowinterface.listener.GDMaterialCheckListener
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.evrinia.component.utils.data.JsonSerializer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pl.droidsonroids.gif.GifImageView
import java.util.UUID

/**
 * 马赛克菜单Fragment
 *
 */
class MosaicMenuFragment : ImageMarkBaseFragment<MosaicMenuContract.View, MosaicMenuContract.Presenter>(),
    MosaicMenuContract.View,
    MosaicMenuView {

    companion object {
        @JvmStatic
        fun newInstance(): MosaicMenuFragment {
            return MosaicMenuFragment()
        }
    }

    /**
     * ViewBinding
     */
    private lateinit var binding: FragmentMosaicMenuBinding

    /**
     * Null until loadResourceDataList builds it; loadResourceDetail returns early while it is
     * null, and onPrepareResourceComplete and onPrepareResourceFailed use its current bean to
     * discard results for items that are no longer current.
     */
    private var mAdapter: ImageMarkResourceFunction? = null
    /**
     * Passed by reference to the category view and the pager adapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private val mCategoryList = mutableListOf<ImageMarkCategoryBean>()
    /**
     * Set when applyLastResource finds no usable resource; the ResourceLoadEvent handler checks it
     * to retry the restore once the category at index 1 has loaded.
     */
    private var mIsDefaultResourceIsNull: Boolean = false

    /**
     * 功能帮助代理
     */
    private val mMosaicMenuHelpDelegate: MosaicHelpDelegate by lazy { MosaicHelpDelegate(this, this) }

    /**
     * 画笔宽度代理
     */
    private val mMosaicBrushWidthDelegate: MosaicBrushWidthDelegate by lazy { MosaicBrushWidthDelegate(this, this) }

    /**
     * AI智能马赛克
     */
    private val mMosaicAiDelegate: MosaicAiDelegate by lazy { MosaicAiDelegate(this, this) }

    /**
     * 马赛克图形向导
     */
    private val mMosaicShapeView: View by lazy { binding.vsMosaicGuide.inflate() }

    /**
     * Puts a newly cropped custom tile into the first category flagged custom, at index 1, so
     * whatever sits at index 0 stays first. add(1, …) needs at least one existing entry, or it
     * throws. When the insert makes the list 18 long, the last entry is dropped: 17 entries become
     * 18 and then 17 again, so the list never grows past 17 this way.
     */
    private fun addCustomResource(markResourceBean: ImageMarkResourceBean) {
        val rvCategory = binding.rvCategory
        val categoryList = rvCategory.categoryList
        for (bean in categoryList) {
            if (!bean.isCustom) {
                continue
            }
            bean.list.add(1, markResourceBean)
            if (bean.list.size == 18) {
                bean.list.removeAt(bean.list.size - 1)
            }
            break
        }
    }

    /**
     * 已有马赛克元素时选中它，否则添加一个新的马赛克元素
     */
    private fun addMosaicElementIfNotExist(restoreMemoryResource: Boolean) {
        // When the editor already has a mosaic element, it is reused: callbacks are attached
        // again, it is selected, and the pager highlights whichever resource matches its style.
        // Only a new element gets a style applied, from memory or from the current pager
        // selection.
        val editor = getCurrentEditor()
        val mosaicElement = editor.mosaicElement
        if (mosaicElement != null) {
            setElementCallbacks(mosaicElement)
            getCurrentEditor().selectElement(mosaicElement)
            reselectCurrentResourceBean()
            return
        }
        val element = MosaicElementModel()
        // The new element spans the editor's full width2 by height2, so strokes can land anywhere
        // on the image.
        element.width = getCurrentEditor().width2
        element.height = getCurrentEditor().height2
        element.isSelected = true

        setElementCallbacks(element)
        getCurrentEditor().addElement(element)

        if (restoreMemoryResource) {
            // 恢复上一次使用的样式
            applyLastResource(mCategoryList)
        } else {
            loadResourceDetail(findCurrentSelectResource())
        }
    }

    /**
     * Picks the style to restore. A custom item whose recordId equals the saved record id comes
     * first, then a non-custom item whose markId equals the saved mark id (only when that id is
     * above 0), then the first item of the first category flagged as a resource. Because the loop
     * keeps overwriting, the last match of each kind in list order wins.
     */
    private fun applyLastResource(list: List<ImageMarkCategoryBean>) {
        val lastRecordId = MosaicSettings.getRecordId()
        val lastMarkId = MosaicSettings.getMarkId()
        var recordMatch: ImageMarkResourceBean? = null
        var markMatch: ImageMarkResourceBean? = null
        var firstResource: ImageMarkResourceBean? = null
        for (category in list) {
            for (resourceBean in category.list) {
                if (category.isResource) {
                    if (firstResource == null) {
                        firstResource = resourceBean
                    }
                }
                if (category.isCustom) {
                    if (!TextUtils.isEmpty(lastRecordId)) {
                        if (TextUtils.equals(resourceBean.recordId, lastRecordId)) {
                            recordMatch = resourceBean
                        }
                    }
                } else {
                    if (lastMarkId > 0) {
                        if (resourceBean.markId == lastMarkId) {
                            markMatch = resourceBean
                        }
                    }
                }
            }
        }
        // Example: with no saved record id and a saved markId of 12 present in a normal category,
        // markMatch is used; with neither present, firstResource is used; if all three are null,
        // nothing is loaded.
        val resourceBean = recordMatch ?: markMatch ?: firstResource
        if (resourceBean == null) {
            // 标识没有可用的默认资源
            mIsDefaultResourceIsNull = true
            return
        }
        mIsDefaultResourceIsNull = false
        // After the chosen bean loads, the first resource is loaded as well unless it was that
        // same bean, and the completion of that second load shows the network-error toast.
        loadResourceDetail(resourceBean) {
            // 加载的不是第一个资源时，再加载第一个资源
            if (it === firstResource) {
                return@loadResourceDetail
            }
            loadResourceDetail(firstResource) {
                ToastUtils.show(R.string.network_error)
            }
        }
    }

    /**
     * Works out to paddingEdge + calculateItemWidth(5, swidth), since the other terms multiply by
     * 0 and 1; the pager is sized from this value in initStyleBar.
     */
    private fun calculateViewPagerHeight(): Int {
        val resources = IxsatixApplication.getApplication().resources
        val paddingEdge = resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_edge_padding)
        val swidth = resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_mosaic_resource_item_space_width)
        return swidth * 0 +
                paddingEdge +
                ImageMarkResourceAdapter.calculateItemWidth(5, swidth) *
                1
    }

    private fun cancelMosaicSelectedPath() {
        getMosaicElementModel()?.cancelPathSelected()
    }

    /**
     * Builds the in-memory bean for a user tile: its content is type 0 with the image path as
     * tileImage, the same path serves as the preview picture, and record holds that content
     * serialized to JSON.
     */
    private fun createCustomMosaicResourceBean(imagePath: String, recordId: String): ImageMarkResourceBean {
        val bean = ImageMarkResourceBean()
        val contentBean = ImageMarkResourceContentBean().also {
            it.type = 0
            it.tileImage = imagePath
        }
        bean.markCustom()
        bean.recordId = recordId
        bean.functionType = "mosaic"
        bean.picture = imagePath
        bean.content = contentBean
        bean.record = JsonSerializer.getInstance().toJson(contentBean)
        return bean
    }

    /**
     * Returns the first item flagged selected, scanning categories and their items in order, or
     * null when none is selected; saveCurrentStyle and addMosaicElementIfNotExist rely on this.
     */
    private fun findCurrentSelectResource(): ImageMarkResourceBean? {
        mCategoryList.forEach { category ->
            category.list.forEach { item ->
                if (item.isSelected) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Maps the selected bottom tab to the path type string that the element stores, that
     * MosaicSettings saves, and that restoreLastShape, openStyleMenu and the path-click handler
     * compare against. Any other tab, or none selected, counts as "mosaicBrush".
     */
    private fun getCurrentShapeType(): String {
        val selectedItem = binding.bottomShapeTab.selectedItem
        return if (selectedItem != null) {
            when (selectedItem.type) {
                MarkTabType.MOSAIC_RECT -> "mosaicRect"
                MarkTabType.MOSAIC_CIRCLE -> "mosaicEllipse"
                else -> "mosaicBrush"
            }
        } else {
            "mosaicBrush"
        }
    }

    private fun getMosaicElementModel(): MosaicElementModel? {
        return getCurrentEditor().mosaicElement
    }

    private fun hideMosaicShapeGuide() {
        // Reading mMosaicShapeView inflates the stub on first access, so this call inflates the
        // guide even when it was never shown.
        if (mMosaicShapeView.visibility == View.VISIBLE) {
            mMosaicShapeView.visibility = View.GONE
        }
    }

    /**
     * 初始化底部功能栏
     */
    private fun initBottomBar() {
        initBottomBarAdjustView()
        initBottomBarShapeView()
        initBottomBarConfirmView()
    }

    /**
     * 初始化底部调节视图
     */
    private fun initBottomBarAdjustView() {
        // The adjust button starts in the selected (menu open) state; each click flips it by
        // opening or closing the style menu, and the open and close animations set the flag again
        // when they finish.
        binding.vgAdjust.flBottomAdjust.isSelected = true
        binding.vgAdjust.flBottomAdjust.setOnClickListener {
            toggleStyleView(!binding.vgAdjust.flBottomAdjust.isSelected)
        }
    }

    private fun initBottomBarConfirmView() {
        // Tracks the AI mosaic click before finish(), so the event is recorded while the panel is
        // still active.
        binding.vgConfirm.ivConfirm.setOnClickListener {
            mMosaicAiDelegate.trackAiMosaicClick()
            finish()
        }
    }

    /**
     * 初始化底部矩形椭圆视图
     */
    private fun initBottomBarShapeView() {
        // Each branch acts only when its tab is not already selected, so tapping the current shape
        // does nothing. Switching shape also deselects any selected path and logs the new tab.
        binding.bottomShapeTab.setItems(MarkTabFactory.mosaicTabs())
        binding.bottomShapeTab.setOnItemClickListener(object : TabBar.TabItemClickListener {
            override fun onClick(view: View, tabType: Int) {
                when (tabType) {
                    MarkTabType.MOSAIC_BRUSH -> {
                        if (!view.isSelected) {
                            selectBrushShape()
                            cancelMosaicSelectedPath()
                            ImageMarkAnalyticUtils.trackSecondFunTab("涂抹")
                        }
                    }
                    MarkTabType.MOSAIC_RECT -> {
                        if (!view.isSelected) {
                            selectRectShape()
                            cancelMosaicSelectedPath()
                            ImageMarkAnalyticUtils.trackSecondFunTab("矩形")
                        }
                    }
                    MarkTabType.MOSAIC_CIRCLE -> {
                        if (!view.isSelected) {
                            selectEllipseShape()
                            cancelMosaicSelectedPath()
                            ImageMarkAnalyticUtils.trackSecondFunTab("圆形")
                        }
                    }
                }
            }
        })
    }

    /**
     * The pager's height is set from calculateViewPagerHeight before layout, and the category
     * strip is bound to the pager so both scroll together.
     */
    private fun initStyleBar() {
        binding.vpResource.setFragment(this)
        binding.vpResource.layoutParams.height = calculateViewPagerHeight()
        binding.vpResource.requestLayout()

        binding.rvCategory.bindViewPager(binding.vpResource)
        binding.rvCategory.hideHeader()
    }

    private fun initToolBar() {
        binding.toolbar.setOnToolbarClickListener(object : MarkFloatToolbar.NoOpToolbarClickListener() {
            // Undo and redo can remove or bring back the mosaic element, so each is followed by
            // refreshAfterHistoryChange, which recreates the element if needed and resyncs the UI.
            override fun onUndoClick() {
                undo()
                refreshAfterHistoryChange()
            }

            override fun onRedoClick() {
                redo()
                refreshAfterHistoryChange()
            }

            override fun onDeleteClick() {
                deleteSelectedMosaicPath()
                refreshDeleteEnable()
                ImageMarkStatisticUtils.trackDrawAction(false, false)
            }

            // Notifies the element and the editor only when a path was actually deleted, then
            // syncs the AI button's selected state.
            private fun deleteSelectedMosaicPath() {
                val editor = getCurrentEditor()
                val element = editor.mosaicElement ?: return
                if (element.deleteSelectedPath()) {
                    element.notifyOnUpdate()
                    getCurrentEditor().notifyChanged()
                    mMosaicAiDelegate.syncAiMosaicSelected()
                }
            }

            private fun refreshAfterHistoryChange() {
                // Passing false makes a recreated element take the pager's current selection
                // rather than the saved style.
                addMosaicElementIfNotExist(false)
                reselectCurrentResourceBean()
                refreshToolBarButtonEnable()
                mMosaicAiDelegate.syncAiMosaicSelected()
            }
        })
    }

    private fun initTopBar() {
        mMosaicMenuHelpDelegate.showHelpOnFirstVisit()
        mMosaicAiDelegate.setupClickListener()
    }

    /**
     * Rebuilds the category list from the presenter and creates a new pager adapter over it.
     * Tapping an item goes to uploadPhoto; the add and manage hooks do nothing here.
     */
    private fun loadResourceDataList() {
        mCategoryList.clear()
        mCategoryList.addAll(presenter.getCategories())
        binding.rvCategory.data = mCategoryList

        val fm = childFragmentManager
        mAdapter = ImageMarkResourceFunction(
            this, fm, binding.vpResource, mCategoryList,
            object : ImageMarkResourcePresenter.ResourceCallback() {
                override fun getResourceType(): String {
                    return "mosaic"
                }

                override fun onItemClick(resource: ImageMarkResourceBean) {
                    uploadPhoto(resource)
                }

                override fun onAddClick() {

                }

                override fun onManageClick() {

                }

                // A prepared mosaic element is passed to the presenter; any other element type
                // clears the resource from the selection cache.
                override fun onElementChanged(resource: ImageMarkResourceBean, element: BaseElement) {
                    val presenter = presenter
                    if (element is MosaicElementModel) {
                        presenter.prepareResource(resource, element)
                    } else {
                        MarkSelectionCache.getInstance().deselect(resource)
                    }
                }
            })
        // 更新资源列表
        if (mAdapter != null) {
            binding.vpResource.setPagerAdapter(mAdapter!!, mActivityCallback)
        }
    }

    /**
     * Returns quietly on a null bean or before the adapter exists. The bean is marked current
     * first, so only its result passes the isSameAsCurrent check in onPrepareResourceComplete.
     */
    private fun loadResourceDetail(bean: ImageMarkResourceBean?, onLoaded: ((ImageMarkResourceBean) -> Unit)? = null) {
        if (bean == null) return
        if (mAdapter == null) return

        mAdapter?.setCurrentBean(bean)
        ImageMarkResourceDataManager.getInstance()
            .loadAndApply(
                mActivity,
                bean,
                object : ImageMarkResourcePresenter.ResourceCallback() {
                    override fun getResourceType(): String {
                        return "mosaic"
                    }

                    // In this callback onAddClick shows the loading dialog, and onManageClick
                    // dismisses it and hands the loaded bean to onLoaded.
                    override fun onAddClick() {
                        showLoadingDialog()
                    }

                    override fun onManageClick() {
                        dismissLoadingDialog()
                        onLoaded?.invoke(bean)
                    }

                    // A non-mosaic element ends the load through onManageClick on the UI thread,
                    // which still runs onLoaded.
                    override fun onElementChanged(resource: ImageMarkResourceBean, element: BaseElement) {
                        val presenter = presenter
                        if (element is MosaicElementModel) {
                            presenter.prepareResource(resource, element)
                        } else {
                            runOnUiThread { onManageClick() }
                        }
                    }
                }
            )

    }

    private fun openStyleMenu() {
        // The menu is made visible in the animation's completion block; the brush-size panel
        // appears only for the brush shape, since rectangles and ellipses have no stroke width.
        MosaicStyleAnimator.show(binding.llMosaicStyle) {
            binding.llMosaicStyle.visibility = View.VISIBLE
            val type = getCurrentShapeType()
            when (type) {
                "mosaicBrush" -> setBrushSizeViewVisibility(View.VISIBLE)
                else -> setBrushSizeViewVisibility(View.GONE)
            }
            binding.vgAdjust.flBottomAdjust.isSelected = true
        }
    }

    /**
     * Delete is enabled only when a mosaic element exists and one of its paths is selected.
     */
    private fun refreshDeleteEnable() {
        val mosaicElementModel = getMosaicElementModel()
        binding.toolbar.setDeleteEnabled(
            (mosaicElementModel != null) && (mosaicElementModel.hasPathSelected()))
    }

    private fun refreshToolBarButtonEnable() {
        refreshUndoRedoEnable()
        refreshDeleteEnable()
    }

    /**
     * Undo follows the editor's isEditing() and redo follows canUndo(); it is called after each
     * history save and after each undo or redo.
     */
    private fun refreshUndoRedoEnable() {
        binding.toolbar.setUndoEnabled(getCurrentEditor().isEditing())
        binding.toolbar.setRedoEnabled(getCurrentEditor().canUndo())
    }

    /**
     * 马赛克都删除了，就移除
     */
    private fun removeMosaicElementIfEmpty() {
        // The editor drops the element only when it has no paths left, so an empty mosaic layer is
        // not kept after the panel closes.
        val element = getCurrentEditor().mosaicElement
        if (element != null && element.isEmpty) {
            getCurrentEditor().removeElementWithAction(element)
        }
    }

    private fun reselectCurrentResourceBean() {
        // Looks up the category item that matches the element's current style and highlights it; a
        // null result changes only the pager, not the adjust button image.
        val findResource = MarkResourceFinder.findResource(mCategoryList, getMosaicElementModel())
        selectResourceItem(findResource)
    }

    private fun restoreLastShape() {
        // Unknown or empty saved values fall back to the brush. The brush size is restored
        // afterwards, whichever shape was chosen.
        when (MosaicSettings.getShape()) {
            "mosaicRect" -> selectRectShape()
            "mosaicEllipse" -> selectEllipseShape()
            else -> selectBrushShape()
        }
        mMosaicBrushWidthDelegate.initBrushSize()
    }

    /**
     * 保存最后的样式
     */
    private fun saveCurrentStyle() {
        // 遍历资源，找到当前选中的
        val findCurrentSelectResource = findCurrentSelectResource()
        // Saves the shape string, the brush slider progress and the selected resource, which may
        // be null, for the next applyLastResource and restoreLastShape.
        MosaicSettings.saveBrushState(
            getCurrentShapeType(),
            mMosaicBrushWidthDelegate.getBrushSizeProgress(),
            findCurrentSelectResource
        )
    }

    private fun selectBrushShape() {
        setBrushSizeViewVisibility(View.VISIBLE)
        binding.bottomShapeTab.selectTab(MarkTabType.MOSAIC_BRUSH)
    }

    /**
     * Rectangle and ellipse hide the brush-size panel and may show the one-time shape guide.
     */
    private fun selectEllipseShape() {
        setBrushSizeViewVisibility(View.GONE)
        binding.bottomShapeTab.selectTab(MarkTabType.MOSAIC_CIRCLE)
        showMosaicShapeGuide()
    }

    private fun selectRectShape() {
        setBrushSizeViewVisibility(View.GONE)
        binding.bottomShapeTab.selectTab(MarkTabType.MOSAIC_RECT)
        showMosaicShapeGuide()
    }

    private fun selectResourceItem(selectedItem: ImageMarkResourceBean?) {
        binding.vpResource.selectResourceItem(selectedItem)
        selectedItem?.let {
            setAdjustBtnState(it)
        }
    }

    private fun setAdjustBtnState(resource: ImageMarkResourceBean) {
        // Custom tiles show their own picture on the adjust button; built-in resources show their
        // preview.
        val url = if (resource.isCustom) resource.picture else resource.preview
        ImageLoader.getInstance().load(url, binding.vgAdjust.ivAdjustCurStyle)
    }

    private fun setBrushSizeViewVisibility(visibility: Int) {
        mMosaicBrushWidthDelegate.setBrushPanelVisibility(visibility)
    }

    /**
     * Attaches the style callback that new paths query and the gesture listener; it must run on
     * every element this panel uses, whether reused or newly created.
     */
    private fun setElementCallbacks(targetElement: MosaicElementModel?) {
        targetElement ?: return
        targetElement.setPathStyleCallback(mPathStyleCallback)
        targetElement.setElementEventListener(object : ElementEventListener.ElementEventAdapter<MosaicElementModel>() {
            // Touching the canvas collapses the style menu and fades the AI button.
            override fun onGestureStart() {
                // 开始触摸时收起样式菜单，并隐藏AI按钮引导
                closeStyleMenu()
                mMosaicAiDelegate.fadeAiMosaicBtn(false)
                mMosaicAiDelegate.dismissAiBtnGuide()
            }

            override fun onSelect(element: MosaicElementModel) {
                super.onSelect(element)
                // 涂抹笔迹被选中了
                mMosaicAiDelegate.fadeAiMosaicBtn(true)
            }

            // Tapping a stroke switches the tabs to that stroke's shape. For a brush stroke, its
            // pixel width is turned back into slider progress using the element's globalScale
            // before the brush tab is selected.
            override fun onClick(element: MosaicElementModel, px: Float, py: Float) {
                refreshDeleteEnable()

                // 点击一个笔迹，切换到当前笔迹的样式
                getMosaicElementModel()?.run {
                    selectedPath?.run {
                        when (type) {
                            "mosaicBrush" -> {
                                // 恢复画笔的宽度，再设置到UI上
                                val size = StrokeWidthUtils.widthToProgress(
                                    strokeWidth,
                                    targetElement.globalScale
                                )
                                mMosaicBrushWidthDelegate.setBrushSizeProgress(size)
                                selectBrushShape()
                            }
                            "mosaicRect" -> {
                                selectRectShape()
                            }
                            "mosaicEllipse" -> {
                                selectEllipseShape()
                            }
                        }
                    }

                }
            }
        })
    }

    /**
     * Goes on only while isShapeGuideShown() returns true and clears that flag at once, so the
     * guide appears at most once until the setting is set true again. It closes the style menu
     * first and, on API 21 and higher, raises its elevation one unit above the AI mosaic container
     * so it draws on top.
     */
    private fun showMosaicShapeGuide() {
        if (!MosaicSettings.isShapeGuideShown()) return
        MosaicSettings.setShapeGuideShown(false)

        closeStyleMenu()
        mMosaicShapeView.visibility = View.VISIBLE
        mMosaicShapeView.isClickable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMosaicShapeView.elevation = binding.llAiMosaic.elevation + 1.0f
        }

        ImageLoader.getInstance().load(
            R.drawable.photo_edit_mosaic_shape_guide_drag,
            mMosaicShapeView.findViewById<GifImageView>(R.id.gifIvMosaicShapeGuide)
        )
        mMosaicShapeView.findViewById<ImageView>(R.id.ivShapeGuideClose)
            .setOnClickListener { mMosaicShapeView.visibility = View.GONE }
    }

    /**
     * The element queries this when it creates a path: width is the slider progress scaled by the
     * element's globalScale, and type is the selected tab, so new strokes always follow the
     * current controls.
     */
    private val mPathStyleCallback = object : MosaicElementModel.PathStyleCallback {
        override fun getStrokeWidth(mosaicElement: MosaicElementModel): Float {
            return StrokeWidthUtils.toStrokeWidthPx(mMosaicBrushWidthDelegate.getBrushSizeProgress(), mosaicElement.globalScale)
        }

        override fun getPathType(): String {
            return getCurrentShapeType()
        }
    }

    private fun toggleStyleView(isShow: Boolean) {
        if (isShow) {
            openStyleMenu()
        } else {
            closeStyleMenu()
        }
    }

    /**
     * Needs a network connection and an attached activity. Only items with displayType 1 continue:
     * not logged in opens the login page, not VIP opens the recharge dialog, and otherwise the
     * picker opens. Each of these branches returns without waiting for its callback.
     */
    private fun uploadPhoto(resourceBean: ImageMarkResourceBean) {
        if (!NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
            ToastUtils.show(R.string.mark_no_network)
            return
        }

        if (mActivity == null) return
        if (resourceBean.displayType == 1) {
            if (!LoginUtil.isLogin2()) {
                LoginUtil.openLoginPage2(mActivity, "图片标记编辑器", object : GDMAccountCallbackListener {
                    override fun onCallbackSuccess() {

                    }

                    override fun onCallbackFail(code: Int, msg: String) {
                    }

                })
                return
            }
            if (!LoginUtil.isVip()) {
                val payBridge = ShadowManager.getPayBridge()
                payBridge.showVipRechargeDialog(mActivity!!,
                    "图片标记编辑器-马赛克",
                    object : GDMaterialCheckListener {
                        override fun onCheckMaterialSuccess(materialId: Int, paySuccess: Boolean) {
                        }

                        override fun onCheckMaterialFailure() {
                        }
                    })
                return
            }
            ImageMarkLauncher.openImagePicker(mActivity, object : ItemSelectListener {
                override fun onItemSelect(activity: Activity, list: MutableList<String>?, flag: Boolean, s: String) {
                    // Only the first picked path is cropped; the request code 559 must match the
                    // check in onActivityResult.
                    if (list.isNullOrEmpty()) {
                        return
                    }
                    QRCodeAvatarCropActivity.startFromFragment(this@MosaicMenuFragment,
                        list[0],
                        559,
                        60 * 100 * 60,
                        resources.getString(R.string.mark_crop_title))
                }

                override fun onItemUnSelect(activity: Activity, list: MutableList<String>, flag: Boolean, s: String) {
                }

            })
        }
    }

    /**
     * The bar height dimension is a float and is truncated by toInt().
     */
    override fun calculateBottomBarHeight(): Int {
        val resources = IxsatixApplication.getContext().resources
        val swidth = resources.getDimension(R.dimen.photo_edit_image_mark_home_bottom_bar_height)
        return swidth.toInt()
    }

    override fun closeStyleMenu() {
        // Leaves resource-delete mode before the hide animation; visibility and the adjust flag
        // are set only when the animation ends.
        exitDeleteResourceMode()
        MosaicStyleAnimator.hide(binding.llMosaicStyle) {
            binding.llMosaicStyle.visibility = View.GONE
            binding.vgAdjust.flBottomAdjust.isSelected = false
        }
    }

    override fun createPresenter(): MosaicMenuContract.Presenter {
        return MosaicMenuPresenter()
    }

    override fun getBinding(): FragmentMosaicMenuBinding = binding

    override fun getLayoutId(): Int {
        return R.layout.fragment_mosaic_menu
    }

    override fun getPanelViewId(): Int = R.id.ll_photo_edit_mosaic_menu_root

    /**
     * These lazy delegates are created on first access here, with this fragment as both arguments,
     * and then run inside the delegate manager's lifecycle.
     */
    override fun initDelegate(delegateManager: DelegateManager) {
        super.initDelegate(delegateManager)
        delegateManager.addDelegate(mMosaicMenuHelpDelegate)
        delegateManager.addDelegate(mMosaicBrushWidthDelegate)
        delegateManager.addDelegate(mMosaicAiDelegate)
    }

    override fun isDrawTypeMenu(): Boolean {
        return true
    }

    override fun isOnlySupportSingleMode(): Boolean {
        return true
    }

    override fun needRemove(): Boolean {
        return false
    }

    override fun needSaveHistory(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 559 is the request code that uploadPhoto passes to the crop screen; a missing intent or
        // a missing "avatar_path" extra ends handling.
        if (requestCode == 559) {
            if (data == null) return
            val imagePath = data.getStringExtra("avatar_path")
            imagePath ?: return
            // The "mosaic-" prefix with a random UUID gives each cropped tile its own record id,
            // which applyLastResource later matches against the saved record id.
            val recordId = "mosaic-" + UUID.randomUUID().toString()
            val bean = createCustomMosaicResourceBean(imagePath, recordId)
            CustomMarkDataManager().saveMosaic("mosaic", imagePath, bean)

            // A standard element carrying the tile's fill type, url, category type 2 and record id
            // stands in for a presenter-prepared element, so onPrepareResourceComplete can copy
            // its style.
            val element = MosaicElementModel()
            element.fillType = 0
            element.url = imagePath
            element.markCategoryType = 2
            element.recordId = bean.recordId
            // The adapter's current bean must be set before onPrepareResourceComplete, which
            // returns without doing anything unless the bean is current.
            mAdapter?.setCurrentBean(bean)
            onPrepareResourceComplete(bean, element)
            addCustomResource(bean)
            binding.vpResource.notifyCustomDataSetChanged()
            selectResourceItem(bean)
        }
    }

    override fun onBackPressed(): Boolean {
        // stepsUndo runs before the base class handles back.
        stepsUndo()
        return super.onBackPressed()
    }

    /**
     * A tap on an empty part of the painter closes the menu, deselects the selected path and turns
     * delete off.
     */
    override fun onClickPainter() {
        closeStyleMenu()
        getMosaicElementModel()?.run {
            selectedPath?.run {
                isSelected = false
            }
            refreshDeleteEnable()
        }
    }

    override fun onEnter() {
        super.onEnter()
        // Passing true makes a newly created element take the style saved in MosaicSettings.
        addMosaicElementIfNotExist(true)
        refreshToolBarButtonEnable()
        mMosaicAiDelegate.updateAiMosaicState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ImageMarkPack) {
        // Only packs and groups named "mosaic" are handled; the pager swaps its history or custom
        // resources for the event's list.
        if ("mosaic" != event.packName) return
        binding.vpResource.replaceHistoryResource(event.resources)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ImageMarkGroup) {
        if ("mosaic" != event.groupName) return
        binding.vpResource.replaceCustomResource(event.resources)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResourceLoadEvent) {
        if (!event.isLoaded) return
        // Only the category at index 1 matters here, and only once it has items and the earlier
        // restore found no resource; then applyLastResource is run again with the loaded data.
        if (mCategoryList.size < 2) return
        if (event.categoryId == mCategoryList[1].id) {
            val list = mCategoryList[1].list
            if (list.isEmpty()) return
            if (mIsDefaultResourceIsNull) {
                applyLastResource(mCategoryList)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MosaicAiRecognizeResultEvent) {
        //收到AI智能马赛克识别结果
        val bgElement = getCurrentEditor().backgroundElement ?: return
        // Recognition results for a different background image are ignored, so the AI button
        // reflects only the image now being edited.
        if (TextUtils.equals(event.bgUrl, bgElement.url)) {
            mMosaicAiDelegate.refreshAiMosaicBtn()
        }
    }

    override fun onFinish(cancel: Boolean) {
        // 重置智能马赛克状态
        mMosaicAiDelegate.resetAiMosaicBtn()

        // Runs in order: deselect, drop an empty element, save style, collapse UI, and only then
        // the base class finish.
        getCurrentEditor().let {
            it.selectElement(null)

            removeMosaicElementIfEmpty()

            // 保存当前样式
            saveCurrentStyle()

            // 收起菜单
            closeStyleMenu()
            hideMosaicShapeGuide()
        }
        super.onFinish(cancel)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back into view always starts with the style menu closed.
        if (!hidden) {
            closeStyleMenu()
        }
    }

    override fun onPrepareResourceComplete(resource: ImageMarkResourceBean, standardElement: MosaicElementModel) {
        // The selection cache is cleared for every result. Results for beans other than the
        // adapter's current one, or those arriving while finishing, are otherwise ignored.
        MarkSelectionCache.getInstance().deselect(resource)
        if (mAdapter != null && mAdapter!!.isSameAsCurrent(resource)) {
            if (isFinishing) return
            dismissLoadingDialog()
            getCurrentEditor().let {
                val element = it.mosaicElement
                if (element != null) {
                    // The prepared element is used only as a style source: its style is copied
                    // onto the live element, so existing paths stay on it. The background url is
                    // copied so the mosaic can sample the current image.
                    MosaicElementCopier.copyStyle(element, standardElement)
                    element.setMarkCategoryType(resource.categoryType)
                    val bg = it.backgroundElement
                    if (bg != null) {
                        element.backgroundUrl = bg.url
                    }
                    it.updateElement(element)
                    selectResourceItem(resource)
                    setLastUsedResource(resource)
                    setAdjustBtnState(resource)
                    ImageMarkStatisticUtils.trackMosaicStyleSwitch(
                        "choose_mosaic_style",
                        resource.markId.toString()
                    )
                }
            }
        }
    }

    /**
     * A failure for the current bean closes the loading dialog and shows the network-error toast;
     * stale failures only clear the cache.
     */
    override fun onPrepareResourceFailed(resource: ImageMarkResourceBean) {
        MarkSelectionCache.getInstance().deselect(resource)
        if (mAdapter != null && mAdapter!!.isSameAsCurrent(resource)) {
            if (isFinishing) return
            dismissLoadingDialog()
            ToastUtils.show(R.string.network_error)
        }
    }

    override fun onSaveHistory() {
        refreshUndoRedoEnable()
    }

    /**
     * Only a non-null history resource is added to the pager's history list.
     */
    override fun onSaveResourceHistory(lastResource: ImageMarkResourceBean, historyResource: ImageMarkResourceBean?) {
        super.onSaveResourceHistory(lastResource, historyResource)
        if (historyResource == null) return
        binding.vpResource.insertHistoryResource(historyResource)
    }

    override fun setupData() {
        // The shape and brush size are restored before the categories load, so getCurrentShapeType
        // already returns the saved shape when the base class setup runs.
        restoreLastShape()
        loadResourceDataList()
        super.setupData()
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        // The binding must be bound here before the init calls, since each of them reads it and
        // the lateinit field would throw if read earlier.
        binding = FragmentMosaicMenuBinding.bind(rootView)
        initTopBar()
        initToolBar()
        initStyleBar()
        initBottomBar()
    }
}
