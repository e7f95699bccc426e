/*
 * Backs the template picker list: each template resource row shows a preview image scaled to the
 * list's fixed height, a selected or unselected frame, a VIP or paid badge and a loading overlay.
 * Taps are debounced and passed to the listener as positions. The owner then calls selectByMarkId
 * or selectResource, which move the single selected flag and refresh only the affected rows
 * through payload binds. Rows are looked up by mark ID, preferring a category match, or by
 * equality and then isTheSame.
 */
package com.ixsatix.module.ttxs.imageedit.module.template

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.brucetoo.activityanimation.widget.MaterialProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.imageloader.transformation.CropTransformation
import com.ixsatix.foundations.sdk.imageloader.transformation.RoundCornerTransformation
import com.ixsatix.module.common.debug.DebugManager
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.function.ProgressBarHelper
import com.ixsatix.module.ttxs.photoedit.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions

/**
 * desc：模版选择列表的Adapter
 */
class TemplateResourceAdapter(private val fragment: TemplateMenuFragment, private val listener: (Int) -> Unit) :
    BaseQuickAdapter<ImageMarkResourceBean, BaseViewHolder>(emptyList()) {
    /**
     * Time of the last accepted tap. It is updated even when the tapped item is already selected,
     * so that tap still restarts the 800 ms window.
     */
    private var lastClickTime: Long = 0
    /**
     * Fixed row height in pixels, read once from resources. Every preview size and crop decision
     * is scaled against it.
     */
    private val resourceListHeight: Int
    /**
     * Adapter data index of the currently selected item, or -1. updateSelection clears this row
     * before marking a new one.
     */
    private var lastSelectedPosition = -1

    init {
        resourceListHeight = fragment.resources.getDimensionPixelSize(R.dimen.photo_edit_template_resource_list_height)

        // Row type comes from each item's displayType, and only type 0 has a layout registered.
        multiTypeDelegate = DisplayTypeResolver()
        multiTypeDelegate
            .registerItemType(0, R.layout.item_template_resource)
        setOnItemClickListener { _, _, position ->
            handleItemClick(position)
        }
        setOnItemLongClickListener { _, _, position ->
            getItem(position)?.markId?.let { markId ->
                copyMarkId(markId)
            }
            // Returning false leaves the long press unconsumed.
            false
        }
    }

    /**
     * 计算预览图尺寸
     */
    private fun calculatePreviewSize(previewWidth: Int, previewHeight: Int): Pair<Int, Int> {
        // Height-to-width ratio. Any missing or zero dimension falls back to 1, which lands in the
        // normal branch and gives a square of resourceListHeight.
        val previewRatio = if (previewWidth > 0 && previewHeight > 0) {
            previewHeight.toFloat() / previewWidth.toFloat()
        } else {
            1f
        }
        val width: Int
        val height: Int
        when {

            // Very tall preview: the width is capped at height/1.6 and the height is scaled by the
            // same factor. With a list height of 200 and a 100x300 preview, the width is 125 and
            // the height is 375, so convert later crops it to 200.
            previewRatio > 2.2f -> {
                // 比例过大, 苛刻限制图片宽高
                val maxHeight = resourceListHeight
                val maxWidth = maxHeight / (16f / 10f)
                val maxRatio = if (maxWidth > 0) maxWidth / previewWidth else 1f
                width = maxWidth.toInt()
                height = (previewHeight * maxRatio).toInt()
            }
            // Very wide preview: with a list height of 200 and a 400x100 preview, the width is
            // 200/0.64 = 312 and the height is 100*0.78125 = 78, so no crop is needed.
            previewRatio < 0.64f -> {
                // 比例过小, 苛刻限制图片宽高
                val minHeight = resourceListHeight
                val minWidth = minHeight / 0.64f
                val minRatio = if (minWidth > 0) minWidth / previewWidth else 1f
                width = minWidth.toInt()
                height = (previewHeight * minRatio).toInt()
            }
            else -> {
                // 其它正常比例, 限制高度
                width = (if (previewWidth > 0 && previewHeight > 0) {
                    (previewWidth / previewHeight.toFloat()) * resourceListHeight.toFloat()
                } else {
                    resourceListHeight.toFloat()
                }).toInt()
                height = resourceListHeight
            }
        }
        return Pair(width, height)
    }

    /**
     * Prefers an item whose mark ID and category both match. Otherwise it falls back to the first
     * item with the same mark ID.
     */
    private fun findResource(materialId: Long, categoryId: String?): ImageMarkResourceBean? {
        return data.firstOrNull { it.markId == materialId && it.categoryId == categoryId }
            ?: data.firstOrNull { it.markId == materialId }
    }

    /**
     * Looks for an equal item first, then for one that isTheSame considers equivalent.
     */
    private fun findSameResource(resource: ImageMarkResourceBean): ImageMarkResourceBean? {
        return data.firstOrNull { it == resource }
            ?: data.firstOrNull { it.isTheSame(resource) }
    }

    /**
     * Makes the same choice as findResource in a single pass: it returns at the first category
     * match and otherwise remembers the first mark ID match, or -1.
     */
    fun indexOfResource(materialId: Long, categoryId: String?): Int {
        var sameMarkIndex = -1
        for ((index, item) in data.withIndex()) {
            if (item.markId == materialId) {
                if (categoryId == item.categoryId) {
                    return index
                }
                if (sameMarkIndex == -1) {
                    sameMarkIndex = index
                }
            }
        }
        return sameMarkIndex
    }

    fun indexOfResource(resource: ImageMarkResourceBean): Int {
        return findSameResource(resource)?.let(data::indexOf) ?: -1
    }

    /**
     * Ignores taps within 800 ms of the previous accepted tap and taps on the already selected
     * item, so the listener only fires for a new choice.
     */
    private fun handleItemClick(position: Int) {
        val item = getItem(position) ?: return
        val currentTimeMillis = System.currentTimeMillis()
        // 频繁操作过滤
        if (currentTimeMillis - lastClickTime < 800) {
            return
        }
        lastClickTime = currentTimeMillis
        if (item.isSelected) {
            return
        }
        listener(position)
    }

    /**
     * Returns lastSelectedPosition. When resource is null, only the previous row is cleared. A
     * resource not found in data sets the position to -1. It always clears
     * fragment.willUseResource.
     */
    private fun updateSelection(resource: ImageMarkResourceBean?): Int {
        //反馈素材的选中状态
        if (lastSelectedPosition in 0 until data.size) {
            data[lastSelectedPosition].isSelected = false
            // 仅更新选中状态
            notifyItemChanged(lastSelectedPosition, PAYLOAD_SINGLE_SELECTED)
        }
        lastSelectedPosition = -1
        if (resource != null) {
            resource.isSelected = true
            val position = data.indexOf(resource)
            lastSelectedPosition = position
            if (position != -1) {
                // 仅更新选中状态
                notifyItemChanged(position, PAYLOAD_SINGLE_SELECTED)
            }
        }
        fragment.willUseResource = null
        return lastSelectedPosition
    }

    /**
     * 根据素材ID进行选中
     */
    fun selectByMarkId(materialId: Long, categoryId: String? = null): Int {
        val resource = findResource(materialId, categoryId)
        return updateSelection(resource)
    }

    /**
     * 根据素材进行选中
     */
    fun selectResource(resource: ImageMarkResourceBean): Int {
        val sameResource = findSameResource(resource)
        return updateSelection(sameResource)
    }

    /**
     * Copies the mark ID and shows a toast only outside the release environment and with debugging
     * enabled.
     */
    private fun copyMarkId(markId: Long) {
        if (!EnvironmentManager.getInstance().isReleaseEnvironment() && DebugManager.get().isDebugEnabled()) {
            Toast.makeText(mContext, "素材ID:$markId" + "已经复制!", Toast.LENGTH_SHORT).show()
            StringUtils.copyToClipboard(mContext, markId.toString() + "")
        }
    }

    /**
     * The progress bar is configured once per created holder rather than on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        val pbLoading = holder.getView<MaterialProgressBar>(R.id.pb_image_mark_resource_loading)
        ProgressBarHelper.setup(mContext, pbLoading)
        return holder
    }

    /**
     * Full bind: sizes the ImageView before loading, so Glide targets the computed dimensions.
     */
    override fun convert(helper: BaseViewHolder, item: ImageMarkResourceBean) {
        val imageView = helper.getView<ImageView>(R.id.iv_image_mark_resource)
        // 预览图固定高度, 根据宽高比计算真实宽度
        val (previewWidth, previewHeight) = calculatePreviewSize(item.previewWidth, item.previewHeight)
        // 处理ImageView的宽高
        val imageHeight = resourceListHeight.coerceAtMost(previewHeight)
        val lp = imageView.layoutParams
        lp.width = previewWidth
        lp.height = imageHeight
        imageView.requestLayout()

        // 圆角半径
        val rounding = com.scwang.smartrefresh.layout.e.b_2.b(if (item.isSelected) 6f else 4f)
        // 预览图过高时截取顶部并加圆角
        val requestOptions = if (previewHeight >= resourceListHeight) {
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    CropTransformation(
                        previewWidth,
                        imageHeight,
                        CropTransformation.CropType.TOP
                    ),
                    RoundCornerTransformation(mContext, rounding, 0, 0)
                )
            )
        } else RequestOptions()

        // The preview address gets a processing query appended.
        val previewUrl =
            item.preview + "?x-oss-process=image/resize,h_320/format,webp"

        // The same background drawable stands in while loading, on error and for a null URL.
        Glide.with(mContext)
            .asBitmap()
            .load(previewUrl)
            .placeholder(R.drawable.photo_edit_image_mark_resource_bg)
            .error(R.drawable.photo_edit_image_mark_resource_bg)
            .fallback(R.drawable.photo_edit_image_mark_resource_bg)
            .apply(requestOptions)
            .into(imageView)

        // 更新选中状态
        helper.setVisible(R.id.view_select, item.isSelected)
        helper.setVisible(R.id.view_frame, !item.isSelected)

        val ivVipTag = helper.getView<ImageView>(R.id.iv_image_mark_custom_vip)
        // VIP takes precedence over the paid badge. Otherwise the badge is hidden so a recycled
        // row does not keep a stale badge.
        if (item.isVipMark) {
            ivVipTag.visibility = View.VISIBLE
            Glide.with(mContext)
                .load(R.drawable.icon_vip_logo)
                .into(ivVipTag)
        } else if (item.isPriceMark) {
            ivVipTag.visibility = View.VISIBLE
            Glide.with(mContext)
                .load(R.drawable.icon_pay_logo)
                .into(ivVipTag)
        } else {
            ivVipTag.visibility = View.GONE
        }


        updateLoading(helper, item)
    }

    /**
     * 更新加载状态
     */
    private fun updateLoading(holder: BaseViewHolder, item: ImageMarkResourceBean) {
        val flLoading = holder.getView<View>(R.id.fl_image_mark_resource_loading)
        flLoading.visibility = if (item.isShowLoading) View.VISIBLE else View.GONE
    }

    /**
     * Sent as a notify payload to refresh only the loading overlay of a row.
     */
    data class LoadingModel(val isShow: Boolean = false)

    /**
     * An empty payload list means a full bind through convert. Any payload, including the
     * selection string, takes the partial path, which always refreshes the selection frame.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            // Payload positions include headers, so the header count is subtracted to index into
            // data.
            val item = getItem(position - headerLayoutCount) ?: return
            payloads.forEach {
                if (it is LoadingModel) {
                    updateLoading(holder, item)
                }
            }
            holder.setVisible(R.id.view_select, item.isSelected)
            holder.setVisible(R.id.view_frame, !item.isSelected)
        }

    }

    companion object {
        /**
         * Payload sent by updateSelection to request a selection-only refresh.
         */
        private const val PAYLOAD_SINGLE_SELECTED = "selected"
    }
}
