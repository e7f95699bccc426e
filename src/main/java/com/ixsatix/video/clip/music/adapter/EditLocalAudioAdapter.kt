/*
 * Binds local audio items into list rows. Each row shows the file name without its extension, a
 * default cover image, the item's formatted duration and a chosen or unchosen mark. Selection is
 * kept in selectedItems and read only when a row is bound, so a change to it shows once that row
 * is bound again.
 */
package com.ixsatix.video.clip.music.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ixsatix.foundations.uikit.adapter.ComRecyclerViewAdapter
import com.ixsatix.foundations.uikit.adapter.RecyclerViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.getFileNameWithoutExtension
import com.ixsatix.video.clip.music.model.LocalAudioItem

class EditLocalAudioAdapter(context: Context?, musicResources: List<LocalAudioItem>?) :
        ComRecyclerViewAdapter<LocalAudioItem>(context, musicResources, R.layout.item_music_local_child) {

    /**
     * A row is marked chosen when contains finds its item here, so matching depends on
     * LocalAudioItem equality.
     */
    val selectedItems = mutableListOf<LocalAudioItem>()

    override fun convert(holder: RecyclerViewHolder?, item: LocalAudioItem?, position: Int) {

        holder?.setText(R.id.tv_music_name, item?.path?.let { getFileNameWithoutExtension(it) })

        val status = holder?.getView<ImageView>(R.id.iv_music_status)

        val imgView = holder?.getView<com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView>(R.id.iv_music)
        // The cover is set on every bind so a reused row never keeps an image from an earlier
        // item.
        imgView?.setImageResource(R.drawable.img_music_img_nor)

        status?.setImageResource(if (selectedItems.contains(item)) R.drawable.ic_music_choose else R.drawable.ic_music_unchoose)
        val tvDuration = holder?.getView<TextView>(R.id.tv_duration)
        tvDuration?.text = item?.formattedDuration()
    }
}
