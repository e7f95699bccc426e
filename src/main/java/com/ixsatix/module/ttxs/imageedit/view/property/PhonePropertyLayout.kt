/*
 * Builds the phone-style property bar: a fixed close arrow at the start, followed by the item list
 * inherited from the simple layout, sized so a set number of items fill one screen. Construction
 * adds the close icon first. It then reads the PhonePropertyLayout attributes and pushes span
 * count, exposed ratio and exposed size into the list's LinearGridLayoutManager before requesting
 * a new layout. Taps on the icon go to whichever listener is stored when the tap happens.
 */
package com.ixsatix.module.ttxs.imageedit.view.property

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.module.ttxs.imageedit.common.guide.TriangleGuideView
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.LinearGridLayoutManager
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 手机端属性栏布局
 * - 默认一屏展示 5 个 item 额外露出半个 item
 */
internal open class PhonePropertyLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimplePropertyLayout(context, attrs, defStyleAttr) {

    /**
     * 界面指示引导视图 从窗口移除时关闭
     */
    private var guideView: TriangleGuideView? = null

    /**
     * 左侧的关闭按钮
     * - 可通过属性 item_close_icon_visible 隐藏
     */
    private val closeIcon: ImageView

    /**
     * 关闭按钮的点击监听器
     */
    private var closeClickListener: View.OnClickListener? = null

    init {

        // 布局
        closeIcon = ImageView(context)
        closeIcon.setPadding(dpToPx(14), dpToPx(16), dpToPx(14), dpToPx(16))
        closeIcon.setImageResource(R.drawable.element_property_close_arrow)
        // The lambda reads closeClickListener at tap time rather than capturing it, so a listener
        // set later through setOnCloseClickListener still gets the click; with none set the tap
        // does nothing.
        closeIcon.setOnClickListener { closeClickListener?.onClick(it) }
        var layoutParams: LinearLayout.LayoutParams
        run {
            layoutParams = LinearLayout.LayoutParams(dpToPx(64), LinearLayout.LayoutParams.MATCH_PARENT)
        }
        // Index 0 puts the icon ahead of every child the parent already added, so it sits at the
        // start of the bar with a fixed 64dp width and full height.
        addView(closeIcon, 0, layoutParams)

        // 属性
        var spanSize = 5
        // With the default span of 5 and ratio of 0.5, a 1080 px wide list gives items of 1080 /
        // 5.5 ≈ 196 px, leaving half an item showing. Because a nonzero ratio takes precedence in
        // LinearGridLayoutManager, item_extra_exposed_size only matters when the ratio attribute
        // is set to 0.
        var extraExposedRatio = 0.5f
        var extraExposedSize = 0
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.PhonePropertyLayout)
            val closeIconVisible = array.getBoolean(
                R.styleable.PhonePropertyLayout_item_close_icon_visible, true
            )
            // This call relies on closeIcon having been assigned above; GONE removes the icon's
            // 64dp from the row.
            if (!closeIconVisible) {
                setCloseIconVisible(GONE)
            }
            spanSize =
                array.getInteger(R.styleable.PhonePropertyLayout_item_span_size, spanSize)
            extraExposedRatio = array.getFloat(
                R.styleable.PhonePropertyLayout_item_extra_exposed_ratio, extraExposedRatio
            )
            extraExposedSize = array.getDimensionPixelSize(
                R.styleable.PhonePropertyLayout_item_extra_exposed_size, extraExposedSize
            )
            array.recycle()
        }
        val layoutManager: RecyclerView.LayoutManager? = mRecyclerView.layoutManager
        // Only a LinearGridLayoutManager uses these values; createLayoutManager below returns one,
        // while a subclass returning another manager type gets none of them applied.
        if (layoutManager is LinearGridLayoutManager) {
            layoutManager.spanCount = spanSize
            layoutManager.extraExposedRatio = extraExposedRatio
            layoutManager.extraExposedSize = extraExposedSize
            layoutManager.requestLayout()
        }
    }

    override fun onDetachedFromWindow() {
        guideView?.dismiss()
        super.onDetachedFromWindow()
    }

    override fun createLayoutManager(): LinearGridLayoutManager {
        val gridLayoutManager = LinearGridLayoutManager(
            context, recyclerViewOrientation, 5
        )
        return gridLayoutManager
    }

    fun setCloseIconVisible(visible: Int) {
        closeIcon.visibility = visible
    }

    override fun setItemData(data: MutableList<MarkTabLayoutItem>) {
        super.setItemData(data)
    }

    fun setOnCloseClickListener(listener: View.OnClickListener) {
        this.closeClickListener = listener
    }

    companion object
}
