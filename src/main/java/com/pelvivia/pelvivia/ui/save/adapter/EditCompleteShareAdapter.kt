/*
 * Binds share-target rows to an icon and a title, and tags each row for impression tracking. Each
 * bind builds a tracking type from the material id, the editor type, a fixed page label and the
 * item title. That type is then attached as exposure data keyed by the item's key.
 */
package com.pelvivia.pelvivia.ui.save.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.save.EditCompleteShareActivity
import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.ExposureAnalytics

class EditCompleteShareAdapter(
    private val materialId: String,
    private val editorType: String,
    data: MutableList<ShareItem>,
) : BaseQuickAdapter<ShareItem, BaseViewHolder>(R.layout.item_edit_share, data) {

    override fun convert(helper: BaseViewHolder, item: ShareItem) {
        // This is rebuilt on every bind, so recycled rows always carry the current item's title.
        val viewType = ExposureAnalytics.TrackingEvents.ExposureTracker.buildShareEnd(
            materialId,
            "作品导出分享页",
            editorType,
            item.title
        )
        (helper.itemView as? ExposureDataReceiver)?.apply {
            exposureData = ExposureData(
                EditCompleteShareActivity::class.java.simpleName,
                item.key,
                viewType
            )
        }
        helper.getView<ImageView>(R.id.edit_share_icon).setImageResource(item.iconRes)
        helper.getView<TextView>(R.id.edit_share_text).text = item.title
    }
}
