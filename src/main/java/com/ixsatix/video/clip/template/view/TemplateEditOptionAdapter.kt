/*
 * Binds each EditOption row: the title and icon come from description and iconRes, and enable
 * turns both views on or off. bindRemind then sets the badges: the VIP logo follows isVIP, and the
 * remind text view is hidden and then filled from remindStatus as a new-function or VIP-limited
 * tag. Badge strings are read through the Context passed in.
 */
package com.ixsatix.video.clip.template.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.model.RemindStatus

/**
 * [EditOption]列表的Adapter。
 * UI使用以下的基础属性:
 * * description
 * * iconRes
 * * enable
 *
 * [EditOption]中的其余有效属性如下:
 * * isVIP = true 显示Vip小图标
 * * remindStatus.isNew = true 显示新功能提示
 * * remindStatus.isVipLimited = true 显示vip权益提示
 */
class TemplateEditOptionAdapter(
    private val resourceContext: Context,
    layoutResId: Int
) : BaseQuickAdapter<EditOption, BaseViewHolder>(layoutResId) {

    // 需要提醒的用户状态
    private fun BaseViewHolder.bindRemind(item: EditOption) {
        // The tag is hidden first because row views are reused; without this, a recycled row would
        // keep the previous item's tag.
        getView<TextView>(R.id.remindTv).visibility = View.INVISIBLE

        val vipLogo = getView<ImageView>(R.id.iv_vip_logo)
        vipLogo.visibility = if (item.isVIP) View.VISIBLE else View.GONE

        // A null remindStatus leaves the tag hidden. When both flags are true, isNew is checked
        // first, so only the new-function tag shows.
        item.remindStatus?.apply {
            when {
                this.isNew -> showNewFunctionRemind(getView<TextView>(R.id.remindTv), this)
                this.isVipLimited -> showVipLimitedRemind(getView<TextView>(R.id.remindTv), this)
            }
        }
    }

    private fun showVipLimitedRemind(remindTv: TextView, newStatus: RemindStatus) {
        if (newStatus.isVipLimited) {
            remindTv.setBackgroundResource(R.drawable.ic_vip_limited)
            remindTv.text = resourceContext.resources.getString(R.string.remind_vip_limited)
        }
        // The tag shows only when isVipLimited holds; otherwise it stays invisible and keeps its
        // layout space.
        remindTv.visibility = if (newStatus.isVipLimited) View.VISIBLE else View.INVISIBLE
    }

    private fun showNewFunctionRemind(remindTv: TextView, newStatus: RemindStatus) {
        if (newStatus.isNew) {
            remindTv.setBackgroundResource(R.drawable.ic_new_function)
            remindTv.text = resourceContext.resources.getString(R.string.remind_new)
            remindTv.visibility = View.VISIBLE
        } else {
            showVipLimitedRemind(remindTv, newStatus)
        }
    }

    override fun convert(helper: BaseViewHolder, item: EditOption) {
        helper.setText(R.id.titleView, item.description)
            .setImageResource(R.id.iconView, item.iconRes)
            .setEnabled(R.id.titleView, item.enable)
            .setEnabled(R.id.iconView, item.enable)
        helper.bindRemind(item)
    }
}
