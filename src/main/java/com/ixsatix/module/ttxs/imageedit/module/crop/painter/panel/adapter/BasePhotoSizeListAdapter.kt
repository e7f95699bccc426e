/*
 * Provides a base list adapter for painter size presets built on PainterSizeInfoBean rows.
 * Subclasses bind the rows. This base checks custom dimensions against a fixed range, finds the
 * selected row, and moves the selection by name. Results go back through PhotoSizeListener. For a
 * custom size, that happens only when a check passes and the caller asks for it.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.adapter

import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.module.photo.foundation.basic.adapter.BasePhotoQuickAdapter
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean
import com.ixsatix.module.ttxs.photoedit.R

abstract class BasePhotoSizeListAdapter<VM : ViewBinding>(
    mActivity: FragmentActivity,
    layoutResId: Int,
    val listener: PhotoSizeListener?): BasePhotoQuickAdapter<VM, PainterSizeInfoBean, BaseViewHolder>(
    mActivity,
    layoutResId,
    null
) {

    /**
     * 校验是否超出限制
     * @return true 超出限制  false 未超出限制
     */
    fun validateSize(item: PainterSizeInfoBean, isToast: Boolean, isTriggerListener: Boolean): Boolean {
        val realWidth :Int = item.unitRealWidth
        val realHeight :Int = item.unitRealHeight
        // The minimum is checked first, so a size that breaks both limits only gets the minimum
        // message. For example, 80 x 200 is rejected here. 6000 x 300 passes this check and is
        // rejected below. 1080 x 1920 passes both checks and returns false.
        if (realWidth < 100f  || realHeight < 100f) {
            if (isToast) {
                ToastHelper.show(getAppString(R.string.photo_pre_setting_size_min_value))
            }
            return true
        }
        if (realWidth > 5000 || realHeight > 5000) {
            if (isToast) {
                ToastHelper.show(getAppString(R.string.photo_pre_setting_size_max_value))
            }
            return true
        }

        // The listener is notified only for sizes inside 100 to 5000 on both sides, and only when
        // the caller opts in.
        if(isTriggerListener){
            listener?.onCustomSizeChanged(realWidth,realHeight)
        }
        return false

    }

    interface PhotoSizeListener {

        fun onSizeItemClick(bean: PainterSizeInfoBean)

        fun onCustomSizeChanged(realWidth: Int, realHeight: Int)

        fun onSizeItemSelected(position: Int, bean: PainterSizeInfoBean)
    }

    /**
     * Returns the first row flagged as selected, or null when none is selected or the list is
     * empty.
     */
    fun getSelectedItem(): PainterSizeInfoBean? {
        for (bean in data) {
            if (bean.isSelected) {
                return bean
            }
        }
        return null
    }

    /**
     * Selects rows by name, not by identity, and clears every other row before doing a full
     * refresh.
     */
    fun selectItem(item: PainterSizeInfoBean) {
        var isChanged = false
        data.forEachIndexed { _, painterSizeInfoBean ->
            if(painterSizeInfoBean.name == item.name && !isChanged){
                if(!painterSizeInfoBean.isSelected){
                    isChanged = true
                }
                painterSizeInfoBean.isSelected = true
            }else{
                painterSizeInfoBean.isSelected = false
            }
        }
        notifyDataSetChanged()
    }
}
