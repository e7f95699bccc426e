/*
 * Binds MarkTabLayoutItem rows of a selectable adapter in one of two ways: icon items get only their
 * image and report taps and completion through longPressListener, while rows whose item view is a
 * TextImageButton get image, title, badges, enabled state and selection. The row layout can be
 * changed at runtime, which asks for a full rebind.
 */
package com.ixsatix.module.ttxs.imageedit.view.property.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.photoedit.R

class TextImageButtonItemAdapter(
    @LayoutRes layoutResId: Int
) : ItemSelectableAdapter<MarkTabLayoutItem>(layoutResId) {

    override fun bindItem(holder: BaseViewHolder, item: MarkTabLayoutItem, position: Int) {
        if (item.isIcon) {
            holder.setImageResource(R.id.ivIcon, item.iconRes)
            // The callbacks look the item up again by position when the event fires and pass -1 as
            // the id if no item is found there.
            ItemTapHelper(holder.itemView, object : ItemTapCallback {
                override fun onTap() {
                    longPressListener?.onItemTap(holder.itemView, getItem(position)?.id ?: -1, position)
                }

                override fun onComplete() {
                    longPressListener?.onItemComplete(holder.itemView, getItem(position)?.id ?: -1, position)
                }
            })
        } else if (holder.itemView is TextImageButton) {
            val button = holder.itemView as TextImageButton
            val imageUrl = item.imageUrl
            // A null or blank URL falls back to the local icon resource.
            if (imageUrl.isNullOrBlank()) {
                button.setImageResource(item.iconRes)
            } else {
                button.setImageUrl(imageUrl)
            }
            button.setText(item.title)
            button.setRetDotVisibility(if (item.showRedDot) View.VISIBLE else View.GONE)
            button.setVipVisibility(if (item.isVip) View.VISIBLE else View.GONE)
            button.isEnabled = item.enabled
            // Disabled buttons are dimmed to 30% opacity; enabled ones are fully opaque.
            button.alpha = if (button.isEnabled) 1f else 0.3f
            // Selection state comes from the base adapter, so it is refreshed on every bind.
            button.isSelected = isSelected(position)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setLayoutResId(@LayoutRes resId: Int) {
        // Setting the same id does nothing, and an empty list skips the notify.
        if (resId != mLayoutResId) {
            mLayoutResId = resId
            if (data.isNotEmpty()) {
                notifyDataSetChanged()
            }
        }
    }
}
