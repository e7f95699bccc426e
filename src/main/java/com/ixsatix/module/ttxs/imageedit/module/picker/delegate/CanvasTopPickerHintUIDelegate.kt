/*
 * Runs the top area of the canvas picker: a horizontal strip of chosen items and a title bar whose
 * confirm text shows the count. Picked photos arrive through onSelectionChanged as type 1 items,
 * and blank canvases arrive through addPreSizeFormImageSelectEvent as type 2 items. Both go into
 * imagesSelectAdapter, and requestRefresh then updates the confirm text and the empty hint.
 * Clicking an item removes it from RecognizeResult, the strip and the canvas map, while confirming
 * sends all paths to a callback or back as the activity result. SelectionManager state is copied
 * in saveSelectionSnapshot and restored in onResume, and initViews must run before any method that
 * touches the adapter.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.delegate

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.data.PickerItem
import com.ixsatix.module.imagepicker.module.picker.ui.ImagePickerListFragment
import com.ixsatix.module.imagepicker.view.FixLinearLayoutManager
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.module.picker.adapter.CommonImagesSelectAdapter
import com.ixsatix.module.ttxs.imageedit.module.picker.adapter.PhotoImageSelectAdapter
import com.ixsatix.module.ttxs.imageedit.module.picker.vm.CanvasPainterViewModel
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.ActivityCreateCanvasBinding
import lib.picker.core.edit.module.feature.canvas.helper.RecognizeResult
import lib.picker.core.select.manager.PickerManager
import lib.picker.core.select.manager.SelectionManager
import org.json.JSONArray
import org.json.JSONObject

class CanvasTopPickerHintUIDelegate(activity: FragmentActivity, theVM: CanvasPainterViewModel) :
    PhotoUIViewBindingDelegate<ActivityCreateCanvasBinding, CanvasPainterViewModel>(
        activity,
        theVM
    ), ImagePickerListFragment.PickCallback, CommonImagesSelectAdapter.SelectListener {
    /**
     * Lazy, so pickerConfig is read on first use; initViews calls init() on it before any
     * selection arrives.
     */
    private val selectionHelper: RecognizeResult by lazy { RecognizeResult(theVM.pickerConfig) }
    /**
     * Set only in initViews; a callback that arrives earlier would throw.
     */
    private lateinit var imagesSelectAdapter: PhotoImageSelectAdapter
    private var savedSelectionIndexMap: Map<String, Int> = HashMap()
    private var savedSelectionPaths: ArrayList<String> = ArrayList()
    /**
     * Stays false until the first snapshot, so onResume restores nothing before then.
     */
    private var hasSelectionSnapshot = false
    private var selectionSessionId: Long = 0L

    private fun rightClickAction() {
        // CanvasPickerVMDelegate observes this event and reports every canvas still pending.
        viewModel.markCanvasBtnEvent.postEvent()
        val list: ArrayList<String> = ArrayList()
        val selectedTabPosition = JSONArray()
        // Paths and tab tags follow the adapter's order, which is the order items were added.
        val selectItems: MutableList<PickerItem> = imagesSelectAdapter.data
        for (selectItem in selectItems) {
            list.add(selectItem.mediaFile.path)
            //处理打点上报
            val tabTag = JSONObject()
            //1 相册 2 画布
            tabTag.put("tab_nm", if (selectItem.type == 2) "空白画布" else "手机相册")
            selectedTabPosition.put(tabTag)
        }
        ImageMarkStatisticUtils.onMarkCanvasBtnClick(selectedTabPosition)

        val pickerCallback = viewModel.pickerConfig.pickerCallback
        // A configured callback takes precedence; only without one is the list returned under
        // "selectItems" and the activity finished.
        if (pickerCallback != null) {
            pickerCallback.onPicked(theActivity, list)
        } else {
            val data = Intent()
            //把返回数据存入Intent
            data.putStringArrayListExtra("selectItems", list)
            //设置返回数据
            theActivity.setResult(Activity.RESULT_OK, data)
            theActivity.finish()
        }
    }

    private fun initTitleBar() {
        vb.pickerTitle.setRightTextSize(13)
        //左界面显示
        val hintText = viewModel.pickerConfig.leftText
        val isBack = viewModel.pickerConfig.isShowLeftIcon
        // The left area is hidden only when there is neither text nor an icon.
        if (TextUtils.isEmpty(hintText) && !isBack) {
            vb.pickerTitle.setShowLeft(false)
        } else {
            vb.pickerTitle.setShowLeft(true)
            if (!TextUtils.isEmpty(hintText)) {
                vb.pickerTitle.setLeftText(hintText)
            } else {
                vb.pickerTitle.setShowLeftText(false)
            }
            vb.pickerTitle.setShowLeftIcon(isBack)
        }
        //中间界面
        val titleText = viewModel.pickerConfig.titleText
        if (TextUtils.isEmpty(titleText)) {
            vb.pickerTitle.setShowCenter(false)
        } else {
            vb.pickerTitle.setTitleText(titleText)
        }
        //右侧界面

        if (viewModel.pickerConfig.isShowRight) {
            // -1 means no custom confirm text. The format takes the selected count and then
            // maxCount, and the count starts at 0 here.
            val pickersTitle = if (viewModel
                    .pickerConfig.confirmTextRes == -1
            ) R.string.picker_confirm_msg else viewModel.pickerConfig.confirmTextRes
            vb.pickerTitle.setRightText(
                String.format(
                    getAppString(pickersTitle),
                    0,
                    viewModel.pickerConfig.maxCount
                )
            )
        } else {
            vb.pickerTitle.setShowRight(false)
        }

        val emptyHint = viewModel.pickerConfig.emptyHintText
        if (!TextUtils.isEmpty(emptyHint)) {
            vb.tvSelectedPhotosEmptyHint.text = viewModel.pickerConfig.emptyHintText
        }

        vb.pickerTitle.setLeftClick { theActivity.onBackPressed() }
        vb.pickerTitle.setRightClick {
            rightClickAction()
        }
    }

    fun checkCanAddMore(): Boolean {
        // Counts photos and canvases together. With maxCount 9 and 9 items this returns false and
        // shows the limit toast.
        val determineAdd = imagesSelectAdapter.getItemCount() < viewModel.pickerConfig.maxCount
        if (!determineAdd) {
            val format =
                String.format(
                    getAppString(R.string.picker_select_image_max),
                    viewModel.pickerConfig
                        .maxCount
                )
            ToastHelper.show(format)
        }
        return determineAdd
    }

    fun getSelectedCount(): Int {
        return imagesSelectAdapter.data.size
    }

    override fun onSelectedDataChanged() {
        updateConfirmButton()
        updateEmptyHint()
    }

    private fun updateEmptyHint() {
        // With no items, the hint replaces the strip.
        if (getSelectedCount() <= 0) {
            vb.tvSelectedPhotosEmptyHint.visibility = View.VISIBLE
            vb.rvSelectedPhotos.visibility = View.GONE
        } else {
            vb.tvSelectedPhotosEmptyHint.visibility = View.GONE
            vb.rvSelectedPhotos.visibility = View.VISIBLE
        }
    }

    private fun requestRefresh() {
        onSelectedDataChanged()
    }

    private fun updateConfirmButton() {
        val selectedSize: Int = getSelectedCount()
        if (viewModel.pickerConfig.isShowRight) {
            // Confirm is disabled while nothing is selected.
            vb.pickerTitle.setRightTextEnable(selectedSize > 0)
            val pickersTitle =
                if (viewModel.pickerConfig.confirmTextRes == -1)
                    R.string.picker_confirm_msg
                else
                    viewModel.pickerConfig.confirmTextRes
            vb.pickerTitle.setRightText(
                String.format(
                    getAppString(pickersTitle),
                    selectedSize,
                    viewModel.pickerConfig.maxCount
                )
            )
        }
    }

    override fun onPositionChanged(position: Int) {
        vb.rvSelectedPhotos.smoothScrollToPosition(position)
    }

    override fun onItemClick(view: View?, position: Int) {

        // getItem can return null, and then nothing happens.
        val pick = imagesSelectAdapter.getItem(position)
        pick?.let {
            val removeMedia = pick.mediaFile
            //update selector
            val remove = selectionHelper.removeSelection(removeMedia.path)
            if (remove.isNotEmpty()) {
                (viewModel.pickerDelSelectEvent as MutableLiveData<CharSequence>).postValue(remove)
            }
            //移除最底层的选择数据
            if (imagesSelectAdapter.data.isEmpty()
                || imagesSelectAdapter.data.size <= position
                || position <= -1
            ) {
                return
            }
            try {
                val selectMediaBean = imagesSelectAdapter.data[position]
                // Posting the media lets CanvasPickerVMDelegate drop the canvas entry that has the
                // same path; for a photo no entry matches.
                viewModel.delPreSizeFormImageSelectEvent.postValue(selectMediaBean.mediaFile)
                imagesSelectAdapter.removeMedia(selectMediaBean.mediaFile)
                requestRefresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onSelectionChanged(
        path: String,
        mediaFile: MediaFile,
        checked: Boolean
    ): Boolean {
        // Unchecking is never blocked by the limit; checking at the limit returns false before the
        // helper or the strip change.
        if (checked && !checkCanAddMore()) {
            return false
        }
        //是否可选
        val selectable =
            selectionHelper.updateSelection(theActivity, path, mediaFile, checked)
        // The strip follows checked, while selectable from the helper is only handed back to the
        // caller.
        if (checked) {
            imagesSelectAdapter.addItem(PickerItem(mediaFile, 1))
        } else {
            imagesSelectAdapter.removeMedia(mediaFile)
        }
        requestRefresh()
        return selectable
    }

    override fun onResume() {
        super.onResume()
        val pickerManager = PickerManager.getInstance()
        // Runs on every resume, so the shared singleton holds this screen's config again.
        pickerManager.updateConfig(viewModel.pickerConfig)
        //更新序号关系
        if (hasSelectionSnapshot) {
            val selector = SelectionManager.getInstance()
            selector.restoreSelection(
                savedSelectionIndexMap, savedSelectionPaths,
                viewModel.pickerConfig.maxCount,
                selectionSessionId
            )

        }

        // Refreshes the confirm text and the empty hint for the current adapter contents.
        onSelectedDataChanged()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.addPreSizeFormImageSelectEvent.observe(theActivity, {
            it?.let { selfSelectedMedia ->
                if (checkCanAddMore()) {
                    // Type 2 marks a blank canvas, which rightClickAction reports as the canvas
                    // tab.
                    val pickerItem = PickerItem(selfSelectedMedia, 2)
                    imagesSelectAdapter.addItem(pickerItem)
                    requestRefresh()
                } else {
                    viewModel.delPreSizeFormImageSelectEvent.postValue(selfSelectedMedia)
                }
            }
        })
    }

    override fun onCreateViewExtra() {
        super.onCreateViewExtra()
    }

    override fun initViews() {
        super.initViews()
        selectionHelper.init()
        // Created before the title bar is set up, because later refreshes read the adapter.
        imagesSelectAdapter = PhotoImageSelectAdapter(this)
        vb.rvSelectedPhotos.run {
            layoutManager = FixLinearLayoutManager(
                theActivity, LinearLayoutManager.HORIZONTAL,
                false
            )
            setNestedScrollingEnabled(false)
            setHasFixedSize(true)
            adapter = imagesSelectAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View, parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The first item gets a 12dp left inset and the others 3dp, and each item has
                    // a 3dp right inset, so neighbours sit 6dp apart.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = DensityUtils.dp2px(
                            appContext,
                            12f
                        )
                    } else {
                        outRect.left = DensityUtils.dp2px(
                            appContext,
                            3f
                        )
                    }
                    outRect.right = DensityUtils.dp2px(
                        appContext,
                        3f
                    )
                }
            })
        }

        initTitleBar()

    }

    override fun saveSelectionSnapshot() {
        super.saveSelectionSnapshot()
        hasSelectionSnapshot = true
        // Copies are taken so that later changes to the singleton leave the snapshot unchanged.
        savedSelectionIndexMap = HashMap(SelectionManager.getInstance().selectedIndexMap)
        savedSelectionPaths = ArrayList(SelectionManager.getInstance().selectedPaths)
        selectionSessionId =  SelectionManager.getInstance().sessionId
    }

    override fun releaseCache() {
        super.releaseCache()
        PickerManager.getInstance().release()
        // Clears both singletons; an exception from clearing the image loader's memory cache is
        // only printed.
        SelectionManager.getInstance().clear()
        try {
            PickerManager.getInstance().imageLoader.clearMemoryCache()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
