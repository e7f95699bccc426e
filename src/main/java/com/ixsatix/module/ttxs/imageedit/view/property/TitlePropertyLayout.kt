/*
 * Lays out a title-bar property row where every item gets an equal share of the list width, with
 * an optional confirm button at the end. Init reads item_enable_show_confirm (default true). When
 * it is set, an equal-width Space goes before the list and an ImageView after it, so the list is
 * flanked by two blocks of the same size. The layout manager starts with one span per current
 * item, and setItemData keeps spanCount equal to the item count. For example, 4 items in a 1080 px
 * list with no exposed ratio or size each get 1080 / 4 = 270 px.
 */
package com.ixsatix.module.ttxs.imageedit.view.property

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.LinearGridLayoutManager
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 标题栏菜单属性的容器
 * - 一屏平分显示全部 item
 * - 可在末尾显示确认按钮 开头放置等宽的占位
 */
internal class TitlePropertyLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimplePropertyLayout(context, attrs, defStyleAttr) {

    /**
     * 确认按钮点击事件
     * - 标题栏支持确认按钮
     * - 可以使用 [setOnConfirmClickListener] 设置监听
     */
    private var confirmClickListener: View.OnClickListener? = null

    /**
     * 初始化视图
     */
    init {
        var showConfirm = true
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.TitlePropertyLayout).apply {
                showConfirm = getBoolean(
                    R.styleable.TitlePropertyLayout_item_enable_show_confirm, true
                )
                recycle()
            }
        }
        if (showConfirm) {
            addConfirmButton()
        }
    }

    /**
     * 添加确认按钮
     */
    private fun addConfirmButton() {

        // 占位OutlineView
        val placeholderOutlineView = Space(context)
        var layoutParams = LinearLayout.LayoutParams(
            placeholderOutlineView.resources.getDimensionPixelSize(
                R.dimen.photo_edit_title_bar_confirm_width
            ), LinearLayout.LayoutParams.MATCH_PARENT
        )
        placeholderOutlineView.layoutParams = layoutParams
        // Index 0 puts the placeholder before all existing children, matching the confirm button's
        // width at the other end.
        addView(placeholderOutlineView, 0)

        // 布局
        val confirmOutlineView = ImageView(context)
        val width =
            confirmOutlineView.resources.getDimensionPixelSize(R.dimen.photo_edit_title_bar_confirm_width)
        layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
        confirmOutlineView.layoutParams = layoutParams
        confirmOutlineView.setImageResource(R.drawable.mark_confirm_normal_ic)
        val horizontalPadding = DensityUtils.dp2px(confirmOutlineView.context, 14f)
        val verticalPadding = DensityUtils.dp2px(confirmOutlineView.context, 22f)
        confirmOutlineView.setPadding(
            horizontalPadding, verticalPadding, horizontalPadding, verticalPadding
        )
        // The listener is looked up at tap time and receives the ImageView itself; after
        // setOnConfirmClickListener(null), taps do nothing.
        confirmOutlineView.setOnClickListener { confirmClickListener?.onClick(confirmOutlineView) }
        // Added without an index, so the button becomes the last child, after the list.
        addView(confirmOutlineView)
    }

    /**
     * 创建布局管理器
     * - 一屏显示的个数等于 item 个数
     *
     * @return LinearGridLayoutManager
     */
    override fun createLayoutManager(): LinearGridLayoutManager {
        // The item count here may be 0. A spanCount of 0 leaves item sizes untouched until
        // setItemData supplies a positive count.
        return LinearGridLayoutManager(
            context, recyclerViewOrientation, getItemData().size
        )
    }

    /**
     * 返回标题栏的item布局id
     *
     * @return 布局id
     */
    override fun getItemLayoutId(): Int {
        return R.layout.item_element_property_layout_title
    }

    /**
     * 设置确定按钮点击事件监听器
     *
     * @param listener 监听器 可为空
     */
    fun setOnConfirmClickListener(listener: View.OnClickListener?) {
        this.confirmClickListener = listener
    }

    /**
     * 设置数据
     * - 重写这个方法 是为了适配item个数
     */
    override fun setItemData(data: MutableList<MarkTabLayoutItem>) {
        super.setItemData(data)
        val layoutManager =
            mRecyclerView.layoutManager as? LinearGridLayoutManager ?: return
        // Relayout happens only when the count changes. For example, going from 3 to 4 items
        // shrinks each item from width / 3 to width / 4, while an empty list sets spanCount to 0
        // so sizes are no longer forced.
        if (data.size != layoutManager.spanCount) {
            layoutManager.spanCount = data.size
            layoutManager.requestLayout()
        }
    }
}
