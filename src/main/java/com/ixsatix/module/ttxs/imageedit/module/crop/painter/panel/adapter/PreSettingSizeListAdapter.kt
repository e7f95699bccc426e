/*
 * Binds each preset size row. A row shows the name, a selected or normal icon, and the text width
 * x height unit. For example, realWidthStr 1080 and realHeightStr 1920 give "1080 x 1920 "
 * followed by the unit. A tap on a row is forwarded to the listener only when validateSize accepts
 * its dimensions.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.adapter

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.ItemPreSettingSizeListLayoutBinding

class PreSettingSizeListAdapter(
    mActivity: FragmentActivity,
    listener: BasePhotoSizeListAdapter.PhotoSizeListener?
): BasePhotoSizeListAdapter<ItemPreSettingSizeListLayoutBinding>(
    mActivity,
    R.layout.item_pre_setting_size_list_layout,
    listener)  {

    private var selectedIndex: Int = -1

    override fun convertBinding(
        vb: ItemPreSettingSizeListLayoutBinding,
        helper: BaseViewHolder,
        item: PainterSizeInfoBean
    ) {
        super.convertBinding(vb, helper, item)
        vb.llSizeList.visibility = View.VISIBLE
        vb.ivPreSettingSizeListTitle.text = item.name
        vb.ivPreSettingSizeListSelect.setImageDrawable(if (item.isSelected) getAppDrawable(
                R.drawable.photo_edit_pre_setting_size_selected
            ) else getAppDrawable(R.drawable.photo_edit_pre_setting_size_normal)
        )
        vb.ivPreSettingSizeListSize.text = String.format(
            "%s x %s %s",
            item.realWidthStr,
            item.realHeightStr,
            item.unit
        )
        // The top padding is 20 dp on every row. The last row also gets 20 dp at the bottom, so
        // the list ends with the same spacing it starts with.
        vb.llSizeList.setPadding(DensityUtils.dpToPx(getAppContext(),22f),
            DensityUtils.dpToPx(getAppContext(),20f),
            0,
            if (helper.layoutPosition == itemCount-1) DensityUtils.dpToPx(getAppContext(),20f) else 0
        )
        (vb.llRootView).setOnClickListener(View.OnClickListener { v ->
            if (validateSize(item, isToast = false, isTriggerListener = false)
            ) {//检验不通过
                return@OnClickListener
            }
            // onSizeItemClick always fires before onSizeItemSelected. Both receive the same bean,
            // and the second also receives the row's current layout position.
            listener?.onSizeItemClick(item)
            listener?.onSizeItemSelected(helper.layoutPosition, item)
        })
    }

}
