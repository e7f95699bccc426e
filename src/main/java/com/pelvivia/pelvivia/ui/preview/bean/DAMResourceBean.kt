/*
 * Adapts a DAM resource to the preview interface, reading its preview and business sub-objects and
 * falling back to fixed defaults when either is missing; no share info, duration, group or mask is
 * supplied.
 */
package com.pelvivia.pelvivia.ui.preview.bean

import android.graphics.Color
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import com.ixsatix.shadowinterface.beans.share.ShareInfoBean

/**
 * 模板实体类
 */
class DAMResourceBean(val resourcesBean: ResourcesBean) : IShowPreView {
    override fun getTemplateId() = resourcesBean.sourceId.toInt()

    override fun getTemplateType() = resourcesBean.type

    override fun getTemplateTitle() = resourcesBean.title?: ""

    override fun getImageTemplateUrl(): String? = resourcesBean.preview?.url

    override fun getVideoTemplateUrl(): String? = resourcesBean.preview?.video

    /**
     * An absent or unparseable hex string falls back to an opaque light gray of 232, 232, 232.
     */
    override fun getPreLoadColor(): Int {
        try {
            resourcesBean.preview?.hex?.let {
                return Color.parseColor(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Color.argb(255, 232, 232, 232)
    }

    override fun getPreViewHeight() = resourcesBean.preview?.height ?: 0

    override fun getPreviewWidth() = resourcesBean.preview?.width ?: 0

    /**
     * A missing preview or a zero dimension gives portrait 9:16, which also avoids dividing by
     * zero; 1080 by 1920 gives 0.5625.
     */
    override fun getAspectRatio(): Float {
        if (resourcesBean.preview == null || resourcesBean.preview?.width == 0 || resourcesBean.preview?.height == 0) {
            return 9f / 16f
        }
        return resourcesBean.preview!!.width.toFloat() / resourcesBean.preview!!.height.toFloat()
    }

    override fun getShareInfoBean(): ShareInfoBean? = null

    override fun getVideoDuration(): Long = 0

    /**
     * Elvis binds tighter than the comparisons, so this reads (price ?: 0) > 0 and (userOverRole
     * ?: 0) == 0: priced and not covered by a role.
     */
    override fun isPayRes() = resourcesBean.business?.price ?: 0 > 0 && resourcesBean.business?.userOverRole ?: 0 == 0

    override fun isVipRes() = resourcesBean.business?.userOverRole ?: 0 > 0

    /**
     * True when the vip flag is nonzero or the resource has a positive price.
     */
    override fun isVipTemplate() = resourcesBean.business?.vip ?: 0 != 0 || resourcesBean.business?.price ?: 0 > 0

    override fun isRecommend(): Boolean  = false

    override fun getGroupId() = 0

    override fun getMaskNumber() = 0

    override fun getUserOverRole() = resourcesBean.business?.userOverRole ?: 0

    override fun getTemplateModifiedAt() = resourcesBean.updatedAt ?: 0L
}
