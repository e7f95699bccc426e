/*
 * An item-click listener whose handler does nothing, used where only child clicks on items are
 * handled.
 */
package com.ixsatix.video.clip.edit.view.panel.zoom

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal object NoopItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) = Unit
}
