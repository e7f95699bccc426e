/*
 * Binds each material in a highlight page's grid. Each cell gets a rounded, stroked background, a
 * VIP badge and a circular bordered icon. The icon sits on a background color taken from the
 * preview and loads its image at a fixed square size. A click listener is optional and is read
 * while binding, so it must be set before the cells are bound to take effect.
 */
package com.pelvivia.pelvivia.ui.home.adapter.main

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.pelvivia.pelvivia.ext.setResLogo
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.focoplatform.utils.shape.ShapeBuilder

/**
 * 亮点二级分类PagerItem适配器
 */
class HighLightPagerItemAdapter(private val items: List<ResourcesBean>?) :
    RecyclerView.Adapter<HighLightPagerItemAdapter.HighLightPagerItemHolder>() {

    /**
     * 69dp is converted to pixels once, with the application context, and reused as the square
     * load size for every icon.
     */
    private val iconSize: Int = DensityUtils.dp2px(IxsatixApplication.getContext(), 69f)

    private var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighLightPagerItemHolder {
        return HighLightPagerItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_highlight_pager_content, parent, false)
        )
    }


    override fun onBindViewHolder(holder: HighLightPagerItemHolder, position: Int) {
        val bindItem = items!![position]

        // The listener is checked only at bind time, so cells bound before setOnClickListener get
        // no click handler until they are rebound. The position captured in the lambda is the one
        // from that bind.
        if (clickListener != null) {
            holder.itemView.setOnClickListener {
                clickListener?.onItemClick(it, position)
            }
        }

        // 圆角描边背景
        holder.itemView.findViewById<View>(R.id.root_icon)?.apply {
            // A new rounded, stroked drawable is built on every bind rather than shared between
            // cells.
            val cornerRun = ShapeBuilder(this.context)
                    .setCornerRadius(66f, true)
                    .setStroke(R.color.c_dedede, 1f, true)
                    .createDrawable()
            this.background = cornerRun
        }

        // Without a preview, the badge, icon background and image are cleared and the method stops
        // after the cell background, so the border step is skipped.
        if (bindItem.preview == null) {
            holder.vipIcon.setImageDrawable(null)
            holder.icon.setBackgroundColor(Color.TRANSPARENT)
            holder.icon.setImageDrawable(null)
            return
        }
        bindItem.let {
            holder.vipIcon.setResLogo(it)
        }

        holder.icon.setCircle(true)
        holder.icon.setBorderWidth(
            DensityUtils.dp2px(
                holder.icon.context,
                0.5f
            )
        )
        holder.icon.setBorderColor(
            ContextCompat.getColor(
                holder.icon.context,
                R.color.gray_e4e4e4
            )
        )
        // A non-empty hex string goes to Color.parseColor, which throws on text it cannot read; an
        // empty one falls back to an opaque light gray.
        if (StringUtils.isNotEmpty(bindItem.preview.hex)) {
            holder.icon.setBackgroundColor(Color.parseColor(bindItem.preview.hex))
        } else {
            holder.icon.setBackgroundColor(Color.argb(255, 232, 232, 232))
        }

        val scaleType = ImageView.ScaleType.CENTER_CROP
        val iconUrl = bindItem.preview.url

        // The image is requested at iconSize by iconSize pixels and center-cropped to fill the
        // circle.
        ImageLoader.loadImage(holder.icon, iconUrl, iconSize, iconSize, scaleType)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The icon and badge views are looked up once per holder and reused on each bind.
     */
    inner class HighLightPagerItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: IxsatixImageView
        val vipIcon: ImageView

        init {
            icon = itemView.findViewById(R.id.iv_icon)
            vipIcon = itemView.findViewById(R.id.iv_vip)
        }

    }

    fun setOnClickListener(onClickListener: OnItemClickListener?) {
        this@HighLightPagerItemAdapter.clickListener = onClickListener
    }
}
