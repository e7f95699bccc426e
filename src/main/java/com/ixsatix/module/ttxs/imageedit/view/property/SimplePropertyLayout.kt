/*
 * Supplies the default property list: a plain, non-reversed LinearLayoutManager along the list's
 * orientation and a TextImageButtonItemAdapter whose item layout comes from getItemLayoutId.
 * Subclasses change the item layout by overriding getItemLayoutId. The item_layout_id XML
 * attribute, applied in init once the adapter exists, overrides either choice.
 */
package com.ixsatix.module.ttxs.imageedit.view.property

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton
import com.ixsatix.module.ttxs.imageedit.view.property.adapter.TextImageButtonItemAdapter
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 普通的菜单属性布局
 * - item 布局可通过属性 item_layout_id 指定
 */
@SuppressLint("CustomViewStyleable")
open class SimplePropertyLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePropertyLayout<MarkTabLayoutItem>(context, attrs, defStyleAttr) {

    /**
     * 创建列表使用的线性布局管理器
     * @return 按列表方向排列的 LayoutManager
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, recyclerViewOrientation, false)
    }

    /**
     * 创建列表使用的适配器
     * @return 使用 [getItemLayoutId] 布局的适配器
     */
    protected final override fun createAdapter(): TextImageButtonItemAdapter {
        // Final, so every subclass gets this adapter type, which the init block depends on; the
        // layout id is read only once, when the adapter is created.
        return TextImageButtonItemAdapter(getItemLayoutId())
    }

    /**
     * item 的布局
     * @return @LayoutRes int layoutId
     */
    @LayoutRes
    protected open fun getItemLayoutId(): Int {
        return R.layout.item_element_property_layout_phone
    }

    /**
     * 获取指定 类型的 [TextImageButton] 实例
     * @param type 按钮类型
     * @return [TextImageButton] 实例 找不到对应类型的按钮返回空
     */
    open fun getTextImageButton(type: Int): TextImageButton? {
        // The safe cast yields null both when no view matches the type and when the match is not a
        // TextImageButton.
        return super.findViewByType(type) as? TextImageButton
    }

    init {
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.SimplePropertyLayout)
            val layoutId = array.getResourceId(
                R.styleable.SimplePropertyLayout_item_layout_id, 0
            )
            // getResourceId returns 0 when the attribute is absent, so 0 keeps the default layout.
            // A nonzero id is applied only if an adapter already exists and it is a
            // TextImageButtonItemAdapter.
            if (layoutId != 0) {
                mRecyclerView.adapter?.apply {
                    (this as? TextImageButtonItemAdapter)?.setLayoutResId(layoutId)
                }
            }
            array.recycle()
        }
    }
}
