/*
 * Shows filter resources as a grid of preview tiles, each tinted with its preview's average colour
 * and given a title colour that stays readable on it. Clicks are debounced and go either to
 * delete-mode toggling or to a coroutine in the view model's scope that loads and applies the
 * resource. While it runs, a loading overlay shows on the tile, and the tile is marked selected
 * only if it is still the view model's current resource when the load ends. Partial rebinds use
 * two payloads: LoadingModel and the string "selected". Both are handled by the payload branch of
 * onBindViewHolder.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope

import app.hook.toast.compat.ToastCompat
import com.brucetoo.activityanimation.widget.MaterialProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.core.ClipboardUtils
import com.ixsatix.foundations.sdk.ext.BitmapUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.module.common.debug.DebugManager
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.function.ProgressBarHelper
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.photoedit.R

/**
 * Each bean carries its own UI flags (isSelected, isShowLoading, isDeleteChecked), and the view
 * model reads and writes those same flags. The adapter therefore changes the beans first and then
 * refreshes the rows they belong to.
 */
class ImageFilterResourceAdapter(
    private val viewModel: ImageFilterViewModel
) : BaseQuickAdapter<ImageMarkResourceBean, ImageFilterResourceAdapter.FilterViewHolder>(
    R.layout.item_image_filter_resource
) {

    /**
     * Used as a notify payload that only triggers a rebind of the loading overlay. The overlay
     * itself reads item.isShowLoading, not isShow.
     */
    data class LoadingModel(val isShow: Boolean = false)

    /**
     * This sits in the adapter, not the holder, so the 200 ms debounce applies across all tiles
     * together.
     */
    private var lastClickTime: Long = 0
    /**
     * A value of -1 means nothing has been selected through updateSelection yet. The value is an
     * adapter position and can go stale if data changes.
     */
    private var lastSelectedPosition: Int = -1

    /**
     * The map comes from the view model on first use, so cached colours are shared with it and
     * outlive this adapter. Keys are the full processed preview URLs.
     */
    private val averageColorMap: MutableMap<String, Int> by lazy {
        viewModel.getPreviewAverageColorMap()
    }

    private val itemWidthPx: Int by lazy {
        mContext.resources.getDimensionPixelSize(R.dimen.photo_edit_filter_resource_item_width)
    }

    private val itemHeightPx: Int by lazy {
        mContext.resources.getDimensionPixelSize(R.dimen.photo_edit_filter_resource_item_width)
    }

    /**
     * Each view is looked up lazily on first access. The init block touches them right away, so
     * the lookups happen during construction.
     */
    inner class FilterViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val ivResource: ImageView by lazy {
            itemView.findViewById(R.id.iv_image_mark_resource)
        }
        val vSelectBorder: View by lazy {
            itemView.findViewById(R.id.view_select_border)
        }
        val flAverageColor: FrameLayout by lazy {
            itemView.findViewById(R.id.fl_average_color)
        }
        val tvTitle: TextView by lazy {
            itemView.findViewById(R.id.tv_image_filter_title)
        }
        val flLoading: FrameLayout by lazy {
            itemView.findViewById(R.id.fl_image_mark_resource_loading)
        }
        val pbLoading: MaterialProgressBar by lazy {
            itemView.findViewById(R.id.pb_image_mark_resource_loading)
        }
        val ivDeleteCheck: ImageView by lazy {
            itemView.findViewById(R.id.iv_image_mark_delete_check)
        }
        val ivCustomVip: ImageView by lazy {
            itemView.findViewById(R.id.iv_image_mark_custom_vip)
        }
        var imageTarget: CustomTarget<Bitmap>? = null

        init {
            initViews()
            initEvents()
        }

        /**
         * Overlays start hidden because a fresh holder has not been bound yet. clipToOutline makes
         * the tile's content clip to the outline of its background.
         */
        private fun initViews() {
            vSelectBorder.visibility = View.GONE
            flLoading.visibility = View.GONE
            ivDeleteCheck.visibility = View.GONE
            itemView.clipToOutline = true
        }

        private fun initEvents() {
            itemView.setOnClickListener {
                handleItemClick()
            }

            itemView.setOnLongClickListener {
                handleItemLongClick()
            }
        }

        /**
         * The position is checked before the item is read, because layoutPosition can be -1 or
         * past the end while the list is changing.
         */
        private fun handleItemClick() {
            if (!isPositionValid(layoutPosition)) return

            val item = getItem(layoutPosition) ?: return
            val currentTime = System.currentTimeMillis()

            // Example: clicks at 1000 ms and 1150 ms are 150 ms apart, so the second is dropped
            // and lastClickTime stays at 1000.
            if (currentTime - lastClickTime < 200) return
            lastClickTime = currentTime

            if (viewModel.isDeleteMode()) {
                handleClickInDeleteMode(item)
            } else {
                handleClickInNormalMode(layoutPosition)
            }
        }

        private fun isPositionValid(position: Int): Boolean {
            return position >= 0 && position < data.size
        }

        /**
         * Only the flag is flipped and the row redrawn here. The view model never learns which
         * item changed.
         */
        private fun handleClickInDeleteMode(item: ImageMarkResourceBean) {
            item.isDeleteChecked = !item.isDeleteChecked
            notifyItemChanged(layoutPosition)
            // The recent-resources value is written back unchanged, so anything watching it
            // receives the same list again and can recount the checked items.
            viewModel.getRecentResources().value = viewModel.getRecentResources().value
        }

        /**
         * Returns true for a stale position, which consumes the long press. In delete mode it
         * returns false, so the debug ID copy is the only effect.
         */
        private fun handleItemLongClick(): Boolean {
            if (!isPositionValid(layoutPosition)) return true

            // 显示并复制素材ID
            getItem(layoutPosition)?.let { showAndCopyResourceID(it.markId) }

            if (viewModel.isDeleteMode()) {
                return false
            }

            val item = data[layoutPosition]
            // Only recent items can start delete mode. The pressed item is pre-checked before the
            // mode flag flips, so the rebinds that follow show it ticked.
            if (item.isRecent) {
                data[layoutPosition].isDeleteChecked = true
                viewModel.getDeleteMode().value = true
                return true
            }
            return false
        }

        /**
         * 显示并复制资源ID（条件：非正式环境且开启调试时）
         *
         * @param id 资源id
         */
        private fun showAndCopyResourceID(id: Long) {
            // The toast and the clipboard copy only happen outside the production environment and
            // with debugging turned on.
            val manager = EnvironmentManager.getInstance()
            if (!manager.isProduction() && DebugManager.get().isDebugEnabled()) {
                ToastCompat.show(Toast.makeText(mContext, "素材ID:$id" + "已经复制!", Toast.LENGTH_SHORT))
                ClipboardUtils.copyText(mContext, "" + id)
            }
        }
    }

    // 清除当前选中项
    fun clearSelection() {
        // Only the first selected item is cleared, then the loop stops. This assumes at most one
        // item is selected. lastSelectedPosition is left unchanged.
        for (item in data) {
            if (item.isSelected) {
                val index = indexOfResource(item)
                item.isSelected = false
                notifyItemChanged(index, "selected")
                break
            }
        }
    }

    fun indexOfMarkId(markId: Long) = data.indexOfFirst {
        it.markId == markId
    }

    /**
     * Returns the first item matching both markId and categoryId, or else the first with just the
     * markId, or -1. Example: markId 7 at index 2 (category "a") and index 5 (category "b").
     * Asking for "b" returns 5, asking for "c" returns 2.
     */
    fun indexOfByIds(markId: Long, categoryId: String?): Int {
        var firstIndex = -1
        data.forEachIndexed { index, bean ->
            if (bean.markId == markId) {
                if (categoryId == bean.categoryId) return index
                if (firstIndex == -1) firstIndex = index
            }
        }
        return firstIndex
    }

    /**
     * Equality is tried first and isTheSame is the fallback. The index then comes from
     * data.indexOf, so it points at the first element equal to the match.
     */
    fun indexOfResource(resource: ImageMarkResourceBean): Int {
        var result = data.firstOrNull { it == resource }
        if (result == null) {
            result = data.firstOrNull { it.isTheSame(resource) }
        }
        return if (result != null) data.indexOf(result) else -1
    }

    /**
     * Only the flags are reset here and no rows are refreshed. The caller must redraw the list to
     * show the change.
     */
    fun clearDeleteChecks() {
        for (bean in data) bean.isDeleteChecked = false
    }

    /**
     * In delete mode the selection border is always hidden, even on the selected item, so the
     * check mark is the only indicator.
     */
    override fun convert(holder: FilterViewHolder, item: ImageMarkResourceBean) {
        if (viewModel.isDeleteMode()) {
            holder.ivDeleteCheck.visibility = View.VISIBLE
            holder.ivDeleteCheck.isSelected = item.isDeleteChecked
            holder.vSelectBorder.visibility = View.GONE
        } else {
            holder.ivDeleteCheck.visibility = View.GONE
            holder.vSelectBorder.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        }

        bindImage(holder, item)
        bindVipMark(holder, item)
        bindLoadingState(holder, item)
    }

    /**
     * The progress bar style is applied once per created holder, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        ProgressBarHelper.applyStyle(mContext, holder.pbLoading)
        return holder
    }

    private fun bindImage(holder: FilterViewHolder, item: ImageMarkResourceBean) {
        val defaultColor = ContextCompat.getColor(mContext, R.color.transparent)
        // The background is reset to transparent first so a recycled tile never shows the previous
        // item's colour while the new image loads.
        holder.flAverageColor.setBackgroundColor(defaultColor)
        holder.tvTitle.text = item.title

        // The same suffixed URL is the key for averageColorMap, so each preview's colour is
        // computed at most once.
        val url = item.preview + "?x-oss-process=image/resize,h_200/format,webp"
        val targetSize = itemWidthPx

        val iv = holder.ivResource
        holder.imageTarget?.let { Glide.with(mContext).clear(it) }
        holder.imageTarget = Glide.with(mContext).b()
            .load(url)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .g0(R.drawable.photo_edit_image_mark_resource_bg)
            .k(R.drawable.photo_edit_image_mark_resource_bg)
            .m(R.drawable.photo_edit_image_mark_resource_bg)
            .into(object : CustomTarget<Bitmap>(targetSize, itemHeightPx) {
                // Recycled bitmaps are skipped because they cannot be drawn or sampled for a
                // colour.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (resource.isRecycled) return

                    iv.setImageBitmap(resource)
                    holder.flAverageColor.visibility = View.VISIBLE

                    // The colour is computed once per URL and reused. The title colour is always
                    // derived from the cached value.
                    if (averageColorMap[url] == null) {
                        averageColorMap[url] = BitmapUtils.getAverageColor(resource)
                    }
                    averageColorMap[url]?.let {
                        holder.flAverageColor.setBackgroundColor(it)
                        holder.tvTitle.setTextColor(getContrastText(it))
                    }
                }

                // On clear the bitmap is removed from the ImageView so it is no longer drawn.
                override fun onLoadCleared(placeholder: Drawable?) {
                    iv.setImageDrawable(placeholder)
                }
            })
    }

    private fun rgbComponents(color: Int) = intArrayOf(
        Color.red(color),
        Color.green(color),
        Color.blue(color)
    )

    /**
     * Weighted brightness from 0 to about 252.7, since the weights add up to 0.991. Pure white
     * scores 76.2 + 147.4 + 29.1 = 252.7, which is 192 or more, so the text is semi-transparent
     * black. Mid grey (128,128,128) scores about 126.8, so the text is white.
     */
    private fun getContrastText(backgroundColor: Int): Int {
        val rgb = rgbComponents(backgroundColor)
        val luminance = 0.299 * rgb[0] + 0.578 * rgb[1] + 0.114 * rgb[2]
        return if (luminance < 192) {
            Color.parseColor("#FFFFFF")
        } else {
            Color.parseColor("#80000000")
        }
    }

    /**
     * A VIP mark takes precedence over a price mark when both are set. With neither set, the badge
     * is hidden so a recycled row cannot keep an old badge.
     */
    private fun bindVipMark(holder: FilterViewHolder, item: ImageMarkResourceBean) {
        val iv = holder.ivCustomVip
        when {
            item.isVipMark -> {
                iv.visibility = View.VISIBLE
                Glide.with(mContext).load(R.drawable.icon_vip_logo).into(iv)
            }
            item.isPriceMark -> {
                iv.visibility = View.VISIBLE
                Glide.with(mContext).load(R.drawable.icon_pay_logo).into(iv)
            }
            else -> {
                iv.visibility = View.GONE
            }
        }
    }

    private fun bindLoadingState(holder: FilterViewHolder, item: ImageMarkResourceBean) {
        holder.flLoading.visibility = if (item.isShowLoading) View.VISIBLE else View.GONE
    }

    /**
     * Same lookup as indexOfResource, but returns the bean itself instead of its index.
     */
    private fun findResource(resource: ImageMarkResourceBean): ImageMarkResourceBean? {
        var result = data.firstOrNull { it == resource }
        if (result == null) {
            result = data.firstOrNull { it.isTheSame(resource) }
        }
        return result
    }

    /**
     * An item matching both IDs is preferred. If none exists, the first item with the same markId
     * is used, whatever its category.
     */
    private fun findResourceByIds(materialId: Long, categoryId: String?): ImageMarkResourceBean? {
        var result = data.firstOrNull { it.markId == materialId && it.categoryId == categoryId }
        if (result == null) {
            result = data.firstOrNull { it.markId == materialId }
        }
        return result
    }

    /**
     * A position of -1, such as from a failed ID lookup, returns right away.
     */
    fun handleClickInNormalMode(position: Int) {
        if (position < 0 || position >= data.size) return

        val item = data[position]
        // Re-clicking the selected tile or a tile that is still loading does nothing, which
        // prevents a second load of the same resource.
        if (item.isSelected || item.isShowLoading) return

        // 1. 记录点击的素材
        viewModel.getClickedResource().value = item
        viewModel.onResourceClick(item)

        CoroutineExt.launch(viewModel.viewModelScope) {
            if (item.isRecent) viewModel.getRecentClickedPosition().value = position else viewModel.getCategoryClickedPosition().value = position

            // The flag is set before the notify because the payload rebind reads
            // item.isShowLoading, not the LoadingModel value.
            item.isShowLoading = true
            notifyItemChanged(position, LoadingModel(true))

            // 2. 异步加载数据
            val loadedData = CoroutineExt.runInBackground { viewModel.loadResourceDetail(item) }
            // This runs on the main scope after the background load. It is called even when
            // loadedData is null, and the nulls are passed through.
            val result = viewModel.applyResource(loadedData?.bean, loadedData?.model)

            // The flag is cleared whether or not applying worked. The captured position is reused,
            // so it may point elsewhere if the list changed during the load.
            item.isShowLoading = false
            notifyItemChanged(position, LoadingModel(false))

            // 3. 应用成功后通知结果
            if (result?.model != null) {
                // A result is only published when it has a model.
                viewModel.getAppliedResult().value = result
            }

            // 4. 仍是当前素材时更新选中状态
            val res = result?.bean
            // The tile is only selected if no later click has changed the current resource during
            // the load, so a slow load cannot take the selection.
            if (res != null && viewModel.getCurrentResource() == res) {
                selectResource(res)
            }
        }
    }

    // 通过 ID 选中
    fun selectByIds(markId: Long, categoryId: String?) {
        // This goes through the full click path, so an item that is already selected or still
        // loading is left alone.
        handleClickInNormalMode(indexOfByIds(markId, categoryId))
    }

    // 选中指定资源
    fun selectResource(resource: ImageMarkResourceBean) = updateSelection(findResource(resource))

    // 通过 ID 选中
    fun selectResourceByIds(markId: Long, categoryId: String? = null) =
        updateSelection(findResourceByIds(markId, categoryId))

    /**
     * The previous selection is found by its stored position, not by searching. If item is null,
     * only that deselection happens, and the old position is returned.
     */
    private fun updateSelection(item: ImageMarkResourceBean?): Int {
        if (lastSelectedPosition >= 0 && lastSelectedPosition < data.size) {
            data[lastSelectedPosition].isSelected = false
            notifyItemChanged(lastSelectedPosition, "selected")
        }

        item?.let {
            it.isSelected = true
            // 重置对应列表中的加载与选中状态
            val targetList = if (it.isRecent) viewModel.getCategoryResources().value else viewModel.getRecentResources().value
            // The list that is reset is the other one: category resources when the item is recent,
            // and recent resources otherwise. This is done through the view model, not this
            // adapter's data.
            targetList?.forEach { res ->
                res.isShowLoading = false
                res.isSelected = false
            }

            // If the item is not in data, the stored position becomes -1 and no row is refreshed.
            lastSelectedPosition = data.indexOf(it)
            if (lastSelectedPosition != -1) {
                notifyItemChanged(lastSelectedPosition, "selected")
            }
        }
        return lastSelectedPosition
    }

    override fun onBindViewHolder(
        holder: FilterViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Any payload updates the border from isSelected. LoadingModel also rebinds the loading
        // overlay, and the "selected" payload needs nothing more.
        if (payloads.isNotEmpty()) {
            // The adapter position includes header rows, so the header count is subtracted to get
            // the data index.
            val item = getItem(position - headerLayoutCount) ?: return
            for (payload in payloads) {
                when (payload) {
                    is LoadingModel -> {
                        bindLoadingState(holder, item)
                    }
                }
            }
            holder.setVisible(R.id.view_select_border, item.isSelected)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    companion object {
    }
}
