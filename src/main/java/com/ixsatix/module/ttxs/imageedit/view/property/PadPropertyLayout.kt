/*
 * A property layout using the pad item layout that drops items whose types are listed in
 * hiddenTypeIds before handing the data to SimplePropertyLayout.
 */
package com.ixsatix.module.ttxs.imageedit.view.property

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.photoedit.R

class PadPropertyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimplePropertyLayout(context, attrs, defStyleAttr) {

    private val hiddenTypeIds = listOf(110, 111, 112, 113, 114, 115)

    override fun getItemLayoutId() = R.layout.item_element_property_layout_pad

    private fun removeHiddenItems(list: MutableList<MarkTabLayoutItem>) {
        list.iterator().also { iterator ->
            while (iterator.hasNext()) {
                if (iterator.next().type in hiddenTypeIds) {
                    iterator.remove()
                }
            }
        }
    }

    override fun setItemData(data: MutableList<MarkTabLayoutItem>) {
        // Items are removed in place, so the caller's list loses them too.
        removeHiddenItems(data)
        super.setItemData(data)
    }
}
