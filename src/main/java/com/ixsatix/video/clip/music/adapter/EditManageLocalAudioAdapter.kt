/*
 * Binds CMS entries into the same local audio row layout, taking the shown name and the selection
 * key from each entry's loaded data. A row is marked chosen when its key is in selectedKeys. The
 * duration text comes from the entry's preview.
 */
package com.ixsatix.video.clip.music.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.getFileNameWithoutExtension
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsStatus

class EditManageLocalAudioAdapter(items: List<CmsEntity>?) :
        BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_music_local_child, items) {

    /**
     * Keys of the chosen entries, compared against each bound entry's loaded data key.
     */
    val selectedKeys = arrayListOf<String>()

    override fun convert(helper: BaseViewHolder?, item: CmsEntity?) {
        // Every bound item must be non-null with a Loaded status, or this cast throws.
        val statusLoaded = item?.status as CmsStatus.Loaded
        val key = statusLoaded.data.key
        // The shown name is the key's file name without its extension, with the text local_audio_
        // removed.
        helper?.setText(R.id.tv_music_name, getFileNameWithoutExtension(key).replace("local_audio_", ""))

        val status = helper?.getView<ImageView>(R.id.iv_music_status)

        val imgView = helper?.getView<com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView>(R.id.iv_music)
        imgView?.setImageResource(R.drawable.img_music_img_nor)
        status?.setImageResource(if (selectedKeys.contains(key)) R.drawable.ic_music_choose else R.drawable.ic_music_unchoose)

        // The preview duration is divided by 1000 before formatting, so 125000 becomes 125. A
        // missing preview or a zero value shows 00:00.
        helper?.getView<TextView>(R.id.tv_duration)?.text = (item.preview?.duration ?: 0L).let {
            if (it == 0L) "00:00" else TimeFormatter.formatDuration((it / 1000).toInt()).toString()
        }
    }
}
